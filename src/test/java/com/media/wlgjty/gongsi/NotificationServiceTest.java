/*
 * Checks NotificationService against its SQLite file XGNotification.db. Rows are written straight
 * into the notification table with SQL. getCount then counts one category, getScrollData pages a
 * category newest first by update_time and filters by a search string, and deleteAll empties every
 * category. A plain Application is configured, so only the store is exercised.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.media.wlgjty.entity.XGNotification;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The message centre's store counts and pages each category, newest first, and is cleared. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationServiceTest {

	@Test
	public void countsPagesNewestFirstByCategoryAndDeletesAll() {
		Context app = RuntimeEnvironment.getApplication();
		// The store is queried first so its database file and table exist, because the direct open
		// below uses OPEN_READWRITE without CREATE_IF_NECESSARY.
		NotificationService store = NotificationService.getInstance(app);
		assertEquals(0, store.getCount("单据消息"));
		// as the push receiver leaves them: 12 bill messages and one notice
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("XGNotification.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int i = 1; i <= 12; i++)
			db.execSQL("INSERT INTO notification (msg_id, category, content, update_time, json) VALUES (?,?,?,?,?)",
					new Object[] { "" + i, "单据消息", "单据" + i, String.format("2024-03-01 10:%02d:00", i), "{}" });
		db.execSQL("INSERT INTO notification (msg_id, category, content, update_time) VALUES ('13','通知消息','放假','2024-03-02 09:00:00')");
		db.close();

		assertEquals(12, store.getCount("单据消息"));
		// Newest first with 10 per page: page 1 holds 单据12 down to 单据3, and page 2 holds 单据2 and
		// 单据1, which is why index 1 of page 2 is 单据1.
		List<XGNotification> page1 = store.getScrollData(1, 10, "", "单据消息");
		assertEquals(10, page1.size());
		assertEquals("单据12", page1.get(0).getContent());
		assertEquals("2024-03-01 10:12:00", page1.get(0).getUpdate_time());
		List<XGNotification> page2 = store.getScrollData(2, 10, "", "单据消息");
		assertEquals(2, page2.size());
		assertEquals("单据1", page2.get(1).getContent());
		// Among the bill rows only number 5 contains the string "5", in its content, msg_id and
		// time alike, so the filtered page starts with 单据5.
		assertEquals("单据5", store.getScrollData(1, 10, "5", "单据消息").get(0).getContent());

		store.deleteAll();
		assertEquals(0, store.getCount("单据消息"));
		assertEquals(0, store.getCount("通知消息"));
	}
}
