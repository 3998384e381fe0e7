/*
 * Fills the TodayReportsLogin form with one day and one checked box, takes the intent its search
 * button starts, and opens TodayReports with that intent. The helper then waits until the sale
 * count field is filled. One test uploads two sales to the server and reads the server's totals
 * for the day. The other saves three bills on the device and reads the unsubmitted totals.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 今日报表 — the form (TodayReportsLogin), then the day's counts from the server or the device. */
@RunWith(RobolectricTestRunner.class)
public class TodayReportsTest {

	/** the form filled for one day and one state box; the report it opens, once its figures are in */
	static TodayReports report(String day, int box) throws Exception {
		TodayReportsLogin form = Robolectric.buildActivity(TodayReportsLogin.class).setup().get();
		((TextView) form.findViewById(R.id.date_op)).setText(day); // what the date pickers write
		((TextView) form.findViewById(R.id.date_end)).setText(day);
		((CheckBox) form.findViewById(box)).setChecked(true);
		form.findViewById(R.id.find_report).performClick();
		// The form starts TodayReports, but Robolectric does not launch it, so the intent is taken
		// and the activity is built by hand.
		Intent next = shadowOf(form).getNextStartedActivity();
		final TodayReports today = Robolectric.buildActivity(TodayReports.class, next).setup().get();
		// An empty sale count means the figures have not arrived yet.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(today, R.id.sale_count).length() > 0;
			}
		});
		return today;
	}

	static String text(TodayReports today, int id) {
		return ((TextView) today.findViewById(id)).getText().toString();
	}

	@Test
	public void onlineTheServersFiguresOfTheDay() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R35-1", "Sale", "11", "2001-03-12", "0000100001", "0000100001", "3", "2", "6");
		ReportSession.upload("R35-2", "Sale", "11", "2001-03-12", "0000100002", "0000100002", "5", "3", "10");
		TodayReports today = report("2001-03-12", R.id.online_Check);
		// 8 is the quantities 3 + 5; 16 is the last upload arguments 6 + 10.
		assertEquals("8", text(today, R.id.sale_count));
		assertEquals("16", text(today, R.id.shoukuan_total));
		// No Buy bills were uploaded, so the purchase count reads 0.
		assertEquals("0", text(today, R.id.buy_count));
	}

	@Test
	public void onTheDeviceTheUnsubmittedBillsOfEachTypeAddUp() throws Exception {
		AppSession.configured(); // the company's database on the device
		ReportSession.saveLocal("L35-1", "Sale", "2001-03-13", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "0");
		ReportSession.saveLocal("L35-2", "Sale", "2001-03-13", "0000100002", "杭州商行", "0000100002", "绿茶", "5", "3", "0");
		ReportSession.saveLocal("L35-3", "SaleBack", "2001-03-13", "0000100001", "上海百货", "0000100001", "矿泉水", "1", "2", "1");
		TodayReports today = report("2001-03-13", R.id.show_1); // 未提交
		// 8 sums the quantities of the two Sale bills; the SaleBack bill leaves its own count
		// empty rather than 1.
		assertEquals("8", text(today, R.id.sale_count));
		assertEquals("", text(today, R.id.saleback_count));
	}
}
