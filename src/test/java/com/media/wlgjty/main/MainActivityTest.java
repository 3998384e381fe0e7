package com.media.wlgjty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

/** Start and login (online and offline) through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void theFirstStartShowsTheLoginScreenAndBeginsTheTrial() {
		MainActivity main = AppSession.start().get();
		assertTrue(main.findViewById(R.id.btnlogin).isShown());
		assertEquals("管家婆帐套", ((TextView) main.findViewById(R.id.zhangtao)).getText().toString());
		// the account set's database is copied into place before the screen reads it: no users
		// yet, and no dealer line (its settings are empty)
		assertEquals(0, ((Spinner) main.findViewById(R.id.etype_spinner)).getCount());
		assertEquals(View.GONE, main.findViewById(R.id.jingxiaoshang).getVisibility());
		// the next start is inside the 12-day trial the first one began
		AppSession.start();
		assertEquals("试用期还剩12天", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginOnlineLoadsTheUserAndHisRightsAndOpensTheMainMenu() throws Exception {
		MainActivity main = AppSession.configured();
		// the downloaded users fill the list
		assertEquals(2, ((Spinner) main.findViewById(R.id.etype_spinner)).getCount());
		assertNull(AppSession.login(main, AppSession.USER, "999"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

		IndexActivity index = AppSession.login(main, AppSession.USER, AppSession.PASSWORD);
		assertNotNull(index);
		assertTrue(main.isFinishing());
		assertEquals("00001", Functional.getUser(index).getELoginID());
		assertEquals("管理员", Functional.getUser(index).getEFullName());
		assertEquals("true", index.getSharedPreferences("limit", Context.MODE_PRIVATE).getString("BaiduSign", null));
		// the user's defaults row is made on his first login
		Cursor c = SDatabase.getAPPDataDB().rawQuery("select loginname from UserConfigDeploy where loginid=?",
				new String[] { "00001" });
		assertTrue(c.moveToNext());
		assertEquals("admin", c.getString(0));
		SDatabase.closeAPPDataDB(c);
	}

	@Test
	public void withTheServerUnreachableTheLocalUsersPasswordDecides() throws Exception {
		MainActivity main = AppSession.configured();
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		WebServce.address = "http://127.0.0.1:" + closed.getLocalPort() + "/AndroidWebSevice.asmx";
		assertNull(AppSession.login(main, "zhang", "123"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNotNull(AppSession.login(main, "zhang", "456"));
		assertEquals("张三", Functional.getUser(main).getEFullName());
	}
}
