/*
 * Changes a password through the AtyPassWord screen and checks the toast each attempt raises,
 * together with the PassWord column of zhang's local Woolinte_User row. submit() clears old
 * toasts, fills the three fields, clicks submit and waits for the next toast. The test logs in
 * first so the screen shows the user name. The finally block sets the server password back to 456
 * so later logins still work.
 */
package com.media.wlgjty.xitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MainActivity;
import com.media.wulianguanjia.R;

/** Change password: the server first, then the local user. */
@RunWith(RobolectricTestRunner.class)
public class AtyPassWordTest {

	static String submit(final AtyPassWord screen, String old, String new1, String new2) throws Exception {
		// Without the reset, a toast from the previous submit would end the wait at once.
		ShadowToast.reset();
		((TextView) screen.findViewById(R.id.edtoldpwd)).setText(old);
		((TextView) screen.findViewById(R.id.edtnewpwd)).setText(new1);
		((TextView) screen.findViewById(R.id.edtnewpwd2)).setText(new2);
		screen.findViewById(R.id.btnsubmit).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	static String localPassword() {
		Cursor c = SDatabase.getDatabase().rawQuery("select PassWord from Woolinte_User where LoginName='zhang'", null);
		// The result of moveToNext is not checked, so the row for zhang must exist.
		c.moveToNext();
		String p = c.getString(0);
		SDatabase.closeMainDB(c);
		return p;
	}

	@Test
	public void theNewPasswordIsStoredOnTheServerAndLocally() throws Exception {
		MainActivity main = AppSession.configured();
		AppSession.login(main, "zhang", "456");
		AtyPassWord screen = Robolectric.buildActivity(AtyPassWord.class).setup().get();
		assertEquals("zhang", ((TextView) screen.findViewById(R.id.TxtUserName)).getText().toString());
		try {
			assertEquals("新密码和确认密码不一致!", submit(screen, "456", "789", "78"));
			assertEquals("请输入新密码!", submit(screen, "456", "", ""));
			// The server rejects the wrong old password, and the local value still being 456 shows
			// the local row is only written after the server accepts.
			assertEquals("后台提交原密码验证错误！", submit(screen, "000", "789", "789"));
			assertEquals("456", localPassword());

			assertEquals("密码修改成功！", submit(screen, "456", "789", "789"));
			// A successful change also finishes the screen.
			assertTrue(screen.isFinishing());
			assertEquals("789", localPassword());
			// A fresh session logging in with the old password gets null back and an error toast,
			// so the stored password really changed.
			assertEquals(null, AppSession.login(AppSession.start().get(), "zhang", "456"));
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		} finally {
			// Reverts the server side from 789 to 456 for user 00002 even when an assertion fails;
			// the local row is not reverted here.
			Bundle b = new Bundle();
			b.putString("UserID", "00002");
			b.putString("OldPassWord", "789");
			b.putString("NewPassWord", "456");
			WebServce.SELECT("LogUpdatePwd", b);
		}
	}
}
