/*
 * Drives Check_On_Work from the main menu. It opens the attendance screen through GongsiTest.menu,
 * presses a row's sign button, and reads the outcome from toasts and the day's record line. A
 * successful sign-in finishes the screen, so signedIn() polls for isFinishing() and then checks
 * the success toast. Each later step builds a new screen from the same intent. The second test
 * pre-fills the "kaoqin" preferences with yesterday's record to show that the count starts over on
 * a new date.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.StrictMode;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.xundian.VisitSteps;
import com.media.wulianguanjia.R;

/** 考勤 — a sign-in of each type goes to the stand-in's Attendance; the day's limits hold. */
@RunWith(RobolectricTestRunner.class)
public class CheckOnWorkTest {

	static ListView types(Check_On_Work c) {
		return (ListView) c.findViewById(R.id.qiandaotype);
	}

	/** the sign button of the row at position */
	static void sign(Check_On_Work c, int position) {
		ListView list = types(c);
		// Inflates a fresh row from the adapter and clicks its button, so the row does not need to
		// be on screen.
		list.getAdapter().getView(position, null, list).findViewById(R.id.qiandao_btn).performClick();
	}

	/** the day's record line: time, user, type and count */
	static String hint(Check_On_Work c) {
		return ((TextView) c.findViewById(R.id.qiandao_tishi)).getText().toString();
	}

	static void signedIn(final Check_On_Work c) throws Exception {
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signsInTwiceADayAndRefusesOtherTypes() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Intent open = GongsiTest.menu(index, "考勤功能");
		Check_On_Work c = Robolectric.buildActivity(Check_On_Work.class, open).setup().get();
		ListView list = types(c);
		// There are three sign-in types, and row 0 is the normal sign-in.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("正常签到", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.qiandao_name)).getText());

		sign(c, 0);
		// Without a location fix the sign-in is refused with a toast.
		assertEquals("获取位置失败，请重试", ShadowToast.getTextOfLatestToast());

		VisitSteps.geocoderFinds(31.2352, 121.4801, "上海南京路1号");
		VisitSteps.phoneAt(31.2352, 121.4801);
		sign(c, 0);
		signedIn(c);

		c = Robolectric.buildActivity(Check_On_Work.class, open).setup().get();
		// After one normal sign-in the record line ends with user admin and a count of 1.
		assertTrue(hint(c).endsWith(" admin 正常考勤1次"));
		sign(c, 1);
		// Once one type has been signed today, a different type is refused.
		assertEquals("已经签过", ShadowToast.getTextOfLatestToast());
		sign(c, 0);
		signedIn(c);

		c = Robolectric.buildActivity(Check_On_Work.class, open).setup().get();
		assertTrue(hint(c).endsWith(" admin 正常考勤2次"));
		sign(c, 0);
		// Two normal sign-ins use up the day, so a third is refused.
		assertEquals("当天无签到次数", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yesterdaysSignInDoesNotCountToday() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// Yesterday is taken as yyyyMMdd digits read as one int, and 86,400,000 ms is one day.
		int yesterday = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L)));
		// This stores one normal sign-in by admin dated yesterday, and its riqi differs from
		// today's.
		index.getSharedPreferences("kaoqin", 0).edit().putInt("riqi", yesterday).putInt("type", 0).putInt("times", 1).putString("name", "admin").commit();
		Intent open = GongsiTest.menu(index, "考勤功能");
		Check_On_Work c = Robolectric.buildActivity(Check_On_Work.class, open).setup().get();
		VisitSteps.geocoderFinds(31.2352, 121.4801, "上海南京路1号");
		VisitSteps.phoneAt(31.2352, 121.4801);
		sign(c, 0);
		signedIn(c);

		c = Robolectric.buildActivity(Check_On_Work.class, open).setup().get();
		// The count restarts at 1, not 2, because the stored date was not today.
		assertTrue(hint(c), hint(c).endsWith(" admin 正常考勤1次"));
	}
}
