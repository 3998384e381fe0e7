/*
 * Checks that the contacts screen MyContacts lists the employees in the local Employee table who
 * have a phone. After that table changes and the screen is stopped and resumed, it lists the new
 * state. Tapping a row offers each comma-separated number of that employee and starts an
 * ACTION_CALL intent with a tel: URI for the one chosen.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

/** 通讯录 — the downloaded employees with a phone, each number dialled on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MyContactsTest {

	/**
	 * Each call inflates a fresh view for the position, so what is read is what the adapter binds
	 * now.
	 */
	static String cell(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsEmployeesAndDialsThePickedNumber() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		ActivityController<MyContacts> screen = Robolectric.buildActivity(MyContacts.class,
				GongsiTest.menu(index, "通讯录")).setup();
		MyContacts contacts = screen.get();
		ListView list = (ListView) contacts.findViewById(R.id.body);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("管理员", cell(list, 0, R.id.name));
		assertEquals("13800000001", cell(list, 0, R.id.phone));

		// 张三 gets a second number and no one has a phone for 管理员 any more: back on the screen
		SDatabase.getDatabase().execSQL("UPDATE Employee SET Tel=? WHERE TypeID_=?", new Object[] { "13800000002,021-5550009", "00002" });
		SDatabase.getDatabase().execSQL("UPDATE Employee SET Tel=? WHERE TypeID_=?", new Object[] { "", "00001" });
		// The assertions read the same ListView as before, so going back through restart must
		// refresh the adapter in place: the count falls from 2 to 1.
		screen.pause().stop().restart().resume();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("13800000002", cell(list, 0, R.id.phone));

		shadowOf(list).performItemClick(0);
		AlertDialog dial = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定拨打[张三]的电话吗？", shadowOf(dial).getTitle().toString());
		// The row shows only the first number, while the dialog lists every part of Tel split at
		// the comma.
		assertArrayEquals(new CharSequence[] { "13800000002", "021-5550009" }, shadowOf(dial).getItems());
		// Choosing item 1 dials the second number, which appears in the call's data as
		// "tel:021-5550009".
		shadowOf(dial).clickOnItem(1);
		Intent call = null;
		for (Intent i; (i = shadowOf(contacts).getNextStartedActivity()) != null;)
			call = i;
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-5550009", call.getDataString());
	}
}
