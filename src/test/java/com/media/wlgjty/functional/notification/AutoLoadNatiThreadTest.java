/*
 * Follows the audit reminder after login. Logging in starts AutoLoadNatiThread, a bill dated today
 * is uploaded through ReportSession, and interrupting the static autoLoadThread cuts its wait
 * short. The test polls until notification 100 appears and checks its title. It then builds
 * Shenhecaogao1 from the notification's saved intent and waits for the list adapter before looking
 * for the uploaded bill code among the rows.
 */
package com.media.wlgjty.functional.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.ListView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.report.ReportSession;
import com.media.wlgjty.shenhe.Shenhecaogao1;
import com.media.wulianguanjia.R;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** After login the hourly check for today's bills awaiting audit; its notification opens them. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoadNatiThreadTest {

	@Test
	public void theHourlyCheckNotifiesOfTodaysPendingBillsAndTheNotificationListsThem() throws Exception {
		IndexActivity index = AppSession.loggedIn(); // starts the check
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX); // the main menu's death penalty stays in this JVM
		// The bill date is today in Functional.sdf5's format, so the check counts this bill as
		// pending today.
		ReportSession.upload("R40-1", "Sale", "11", Functional.sdf5.format(new Date()), "0000100001", "0000100001", "1", "2", "0");
		((Thread) ReflectionHelpers.getStaticField(AutoLoadNatiThread.class, "autoLoadThread")).interrupt(); // the hour is up
		final NotificationManager nm = (NotificationManager) index.getSystemService(Context.NOTIFICATION_SERVICE);
		// The check runs on its own thread, so the test polls instead of idling the looper.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification(100) != null;
			}
		});
		Notification n = shadowOf(nm).getNotification(100);
		assertEquals("当前登录人有未审核单据", shadowOf(n).getContentTitle().toString());

		// The PendingIntent's saved intent is the one a tap on the notification would start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		final Shenhecaogao1 list = Robolectric.buildActivity(Shenhecaogao1.class, open).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.listview);
		// Rows can't be read until the list's adapter has been set.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
		List<Map<String, ?>> rows = ReportSession.rows(lv, 0);
		boolean listed = false;
		for (Map<String, ?> r : rows) {
			// Other pending bills may be listed as well, so R40-1 only needs to be among them.
			listed |= "R40-1".equals(r.get("BillCode"));
		}
		// The rows serve as the failure message, so a failure shows what was listed.
		assertTrue(rows.toString(), listed);
	}
}
