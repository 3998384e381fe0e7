/*
 * Exercises MessageManager, the send-notice screen opened by the notices tab's add button. A
 * submit with nothing filled is refused with a toast. A recipient is picked twice through
 * SelectType, the date is set through the DatePickerDialog, and a filled submit finishes the
 * screen. The sent notice is then read back with WebServce GetComNotice and checked field by
 * field. The reopened notices tab lists it as unread until it is tapped.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.SelectType;
import com.media.wulianguanjia.R;

/** 发送通知 from the notices tab; the stand-in's GetComNotice and the tab then list it. */
@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {

	/** 收件人: SelectType over the users, the second one (zhang) picked */
	static void pickRecipient(MessageManager mm) {
		// The recipient field starts SelectType for a result. The test builds SelectType from that
		// intent, clicks position 1, and returns its result intent through receiveResult as if
		// SelectType had finished.
		mm.findViewById(R.id.edtrecipient).performClick();
		Intent pick = shadowOf(mm).getNextStartedActivityForResult().intent;
		SelectType users = Robolectric.buildActivity(SelectType.class, pick).setup().get();
		ListView list = (ListView) users.findViewById(R.id.listView5);
		shadowOf(list).performItemClick(1);
		shadowOf(mm).receiveResult(pick, Activity.RESULT_OK, shadowOf(users).getResultIntent());
	}

	@Test
	public void sendsANoticeThatIsListedAndMarkedRead() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Gongsi notices = GongsiTest.open(GongsiTest.menu(index, "通知信息"));
		notices.findViewById(R.id.btnAdd).performClick();
		final MessageManager mm = Robolectric.buildActivity(MessageManager.class,
				GongsiTest.lastStarted(notices)).setup().get();
		assertEquals("管理员", ((TextView) mm.findViewById(R.id.etAuthor)).getText().toString());

		mm.findViewById(R.id.sub).performClick();
		AppSession.idle();
		assertEquals("请输入标题和作者", ShadowToast.getTextOfLatestToast());
		assertFalse(mm.isFinishing());

		// Picking the same user twice gives the already-chosen toast, and the field still holds a
		// single "zhang," entry.
		pickRecipient(mm);
		pickRecipient(mm);
		assertEquals("zhang：已经选择!", ShadowToast.getTextOfLatestToast());
		assertEquals("zhang,", ((TextView) mm.findViewById(R.id.edtrecipient)).getText().toString());
		// dated before 2000-01-01 so no other test's notice poll announces it
		mm.findViewById(R.id.etDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 11 is December and the date set is 1999-12-30.
		date.updateDate(1999, 11, 30);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		// The screen fills the time field itself; the stored Time is expected to be the picked
		// date, this time and ":00", for example "1999-12-30 08:30:00" when the field reads 08:30.
		String time = ((TextView) mm.findViewById(R.id.etTime)).getText().toString();
		((EditText) mm.findViewById(R.id.title)).setText("放假通知");
		((EditText) mm.findViewById(R.id.body)).setText("周五放假");
		mm.findViewById(R.id.sub).performClick();
		// The submit completes asynchronously; the toast is read only after the screen is
		// finishing.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mm.isFinishing();
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		Bundle all = new Bundle();
		all.putString("CodeWord", "WltWord");
		Map<String, String> sent = null;
		// If several notices share the title, the last one listed is the one checked.
		for (Map<String, String> n : (List<Map<String, String>>) WebServce.SELECT("GetComNotice", all))
			if ("放假通知".equals(n.get("NoticeTitle")))
				sent = n;
		assertEquals("1999-12-30 " + time + ":00", sent.get("Time"));
		assertEquals("zhang", sent.get("ReciveName"));
		assertEquals("周五放假", sent.get("Content"));

		Gongsi reopened = GongsiTest.open(GongsiTest.menu(index, "通知信息"));
		ListView list = (ListView) reopened.findViewById(R.id.list);
		int i = 0;
		// Each pass inflates a fresh row for position i until the sent notice's title is found.
		while (!"放假通知".equals(GongsiTest.text(GongsiTest.row(reopened, i), R.id.mess)))
			i++;
		View row = GongsiTest.row(reopened, i);
		assertEquals("1999-12-30", GongsiTest.text(row, R.id.time));
		assertEquals("未读", GongsiTest.text(row, R.id.state));
		row.performClick();
		// The tapped view shows 已读, and so does a newly inflated view for the same position, so
		// the read state lives in the adapter's data and not only in the view.
		assertEquals("已读", GongsiTest.text(row, R.id.state));
		assertEquals("周五放假", GongsiTest.lastStarted(reopened).getStringExtra("mess"));
		assertEquals("已读", GongsiTest.text(list.getAdapter().getView(i, null, list), R.id.state));
	}
}
