/*
 * Checks auto sign-in from login to a recorded entry. Logging in schedules a repeating alarm, and
 * the test waits for it and checks its interval. It sets where the geocoder and the phone are,
 * fires the alarm's PendingIntent and waits for the success toast. autoSigns() counts today's
 * sign-ins whose Comment is 自动签到, so the count is compared before and after.
 */
package com.media.wlgjty.functional.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.StrictMode;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.xundian.VisitSteps;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** 自动签到 — the alarm MainActivity sets from the company's Timeset/TimeSpanSign, and the sign-in MyBroadcastReceiver sends when it goes off. */
@RunWith(RobolectricTestRunner.class)
public class AutoSignInTest {

	static int autoSigns() {
		int n = 0;
		for (Map<String, String> m : VisitSteps.signsToday())
			if ("自动签到".equals(m.get("Comment")))
				n++;
		return n;
	}

	@Test
	public void theAlarmSetAtLoginSignsInFromWhereThePhoneIs() throws Exception {
		AppSession.loggedIn(); // the company's settings: the whole day, every 30 minutes
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		final ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		AppSession.waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// 30 × 60 × 1000 = 1,800,000 ms is the expected repeat interval.
		assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());

		int before = autoSigns();
		// The geocoder's answer is set before the alarm fires, and the phone's position is
		// reported only after idle() has run the alarm's work.
		VisitSteps.geocoderFinds(31.2351, 121.4800, "上海南京路1号");
		alarm.operation.send(); // the alarm goes off
		AppSession.idle();
		VisitSteps.phoneAt(31.2352, 121.4801);
		AppSession.waitFor(() -> "自动签到成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one new automatic sign-in is expected, so a duplicate would also fail here.
		assertEquals(before + 1, autoSigns());
	}
}
