/*
 * Drives the message centre NotificationActivity. Broadcasts with the push service's action are
 * stored by the app's receiver in NotificationService and appear on the centre's pages: page 0 for
 * notices and page 1 for bill messages. Tapping a notice opens MsgInfoActivity. Tapping a bill
 * message whose customContent is JSON opens YewucaogaoList with those fields as extras. Clearing
 * after confirmation empties the store and starts the centre again. Opened with no one logged in,
 * the centre finishes and sends the user to MainActivity.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.xinxi.YewucaogaoList;
import com.media.wulianguanjia.R;

/** 消息中心 — the stored push messages on their three pages, their details, and 清空. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

	/**
	 * Empties the shadow's queue of started intents and returns the newest, or null if none was
	 * started.
	 */
	static Intent lastStarted(NotificationActivity n) {
		Intent last = null;
		for (Intent i; (i = shadowOf(n).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	/** a message as the push service delivers it to the app's push receiver */
	static void push(Context c, long id, String title, String content, String custom) {
		// With a null customContent the message is stored as a plain notice; a JSON customContent
		// makes it a bill message.
		c.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").putExtra("msgId", id)
				.putExtra("title", title).putExtra("content", content).putExtra("customContent", custom));
		// Idling runs the receiver on the main looper, so the message is stored before the next
		// step reads it.
		AppSession.idle();
	}

	@Test
	public void showsPushedMessagesOpensThemAndClearsAll() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// the store is one per process: drop the one an earlier test's application opened
		ReflectionHelpers.setStaticField(NotificationService.class, "instance", null);
		push(index, 41, "放假通知", "周五放假", null);

		NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class,
				GongsiTest.menu(index, "消息中心")).setup().get();
		ViewGroup titles = (ViewGroup) n.findViewById(R.id.title);
		// Child 2 of the title row is the approval-message tab; the test uses child 1 for bills
		// and fragment 0 for notices.
		assertEquals("审批消息", ((TextView) titles.getChildAt(2)).getText());

		// fragments holds one fragment per page; page 0 lists the notices.
		ListView notices = (ListView) n.fragments.get(0).getView().findViewById(R.id.list);
		View row = notices.getAdapter().getView(0, null, notices);
		assertEquals("周五放假", ((TextView) row.findViewById(R.id.push_content)).getText());
		shadowOf(notices).performItemClick(0);
		// The info screen is built from the intent the row click started, and it shows the push
		// msgId as "ID:" followed by the number.
		MsgInfoActivity info = Robolectric.buildActivity(MsgInfoActivity.class, lastStarted(n)).setup().get();
		assertEquals("ID:41", ((TextView) info.findViewById(R.id.title_id)).getText());
		assertEquals("放假通知", ((TextView) info.findViewById(R.id.title)).getText());
		assertEquals("周五放假", ((TextView) info.findViewById(R.id.content)).getText());

		// a bill message pushed while the centre is open shows on its page
		push(index, 42, "单据", "销售单待审核", "{\"IsBusiness\":\"Wooldraft\",\"BillTypeID\":\"11\",\"BillType\":\"Sale\",\"BillNumberID\":\"7\"}");
		// Clicking the second title switches to the bills page; idling lets that fragment create
		// its view before it is read.
		titles.getChildAt(1).performClick();
		AppSession.idle();
		ListView bills = (ListView) n.fragments.get(1).getView().findViewById(R.id.list);
		// position 0 is the list's header
		bills.performItemClick(null, 1, 1);
		Intent bill = lastStarted(n);
		assertEquals(YewucaogaoList.class.getName(), bill.getComponent().getClassName());
		assertEquals("Wooldraft", bill.getStringExtra("IsBusiness"));
		assertEquals("7", bill.getStringExtra("BillNumberID"));

		n.findViewById(R.id.btnqk).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertTrue(n.isFinishing());
		// After the clear the old centre finishes and a new NotificationActivity is started, so
		// the pages reopen empty.
		assertEquals(NotificationActivity.class.getName(), lastStarted(n).getComponent().getClassName());
		assertEquals(0, NotificationService.getInstance(n).getCount("通知消息"));
		assertEquals(0, NotificationService.getInstance(n).getCount("单据消息"));
	}

	@Test
	public void sendsToLoginWhenNoOneIsLoggedIn() {
		// No login happens first in this test, and the intent is empty.
		NotificationActivity n = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		assertTrue(n.isFinishing());
		assertEquals(MainActivity.class.getName(), lastStarted(n).getComponent().getClassName());
	}
}
