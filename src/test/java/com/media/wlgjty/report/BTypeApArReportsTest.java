/*
 * Tests the receivable/payable report and the StockMXReports detail, using bills uploaded through
 * ReportSession. detail builds the detail screen and writes the date range into its date fields.
 * query resets toasts, clicks find, and waits until either a toast or data appears, then returns
 * at least atLeast rows. stockOf builds the intent for one product's stock in warehouse 00001. The
 * tests cover a drill-down to one customer's receivable bills, an employee filter being set and
 * cleared, and cost masking on the first and later pages.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 应收应付 by customer tree, its receivable detail, and the stock detail (StockMXReports). */
@RunWith(RobolectricTestRunner.class)
public class BTypeApArReportsTest {

	/**
	 * Dates are written straight into the fields, so no date picker dialog is involved.
	 */
	static StockMXReports detail(Intent intent, String day) {
		StockMXReports mx = Robolectric.buildActivity(StockMXReports.class, intent).setup().get();
		((TextView) mx.findViewById(R.id.date_op)).setText(day); // what the date pickers write
		((TextView) mx.findViewById(R.id.date_end)).setText(day);
		return mx;
	}

	static List<Map<String, ?>> query(final StockMXReports mx, int atLeast) throws Exception {
		// Clearing the last toast keeps a toast from an earlier query from ending the wait at
		// once.
		ShadowToast.reset();
		mx.findViewById(R.id.find_report).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Stopping on a toast as well as on data means an empty result does not wait until
				// the timeout. With atLeast 0, rows then returns at once.
				return ShadowToast.getLatestToast() != null || !ReportSession.data(list(mx)).isEmpty();
			}
		});
		return ReportSession.rows(list(mx), atLeast);
	}

	static ListView list(StockMXReports mx) {
		return (ListView) mx.findViewById(R.id.reports_stock_body);
	}

	static Intent stockOf(String ptype) {
		return new Intent(RuntimeEnvironment.getApplication(), StockMXReports.class).putExtra("code", "PTypeStock")
				.putExtra("PTypeID_", ptype).putExtra("KTypeID_", "00001").putExtra("KTypeName", "主仓库");
	}

	@Test
	public void customerTreeDownToACustomersReceivableBills() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R33-1", "Sale", "11", "2001-03-09", "0000100001", "0000100001", "5", "2", "0");
		BTypeApArReports apar = Robolectric.buildActivity(BTypeApArReports.class).setup().get();
		apar.findViewById(R.id.btncx).performClick();
		// workersEnd leaves the main queue unrun, so the list must still be empty here. This
		// proves the rows are handed to the list only through the main thread.
		ReportSession.workersEnd(BTypeApArReports.class);
		assertEquals(0, ReportSession.data(apar.first_body).size()); // the rows reach the list on the main thread only
		List<Map<String, ?>> rows = ReportSession.rows(apar.first_body, 2);
		assertEquals("供应商", rows.get(0).get("BTypeName")); // 应收, ascending
		assertEquals("华东客户", rows.get(1).get("BTypeName"));
		assertEquals("1", rows.get(0).get("Num")); // numbered as shown

		// Opening 华东客户 lists its two customers. Their order is not fixed, so the 上海百货 row is found
		// by its BTypeID_.
		apar.first_body.performItemClick(null, 1, 1);
		rows = ReportSession.rows(apar.first_body, 2);
		int shanghai = "0000100001".equals(rows.get(0).get("BTypeID_")) ? 0 : 1;
		assertEquals("上海百货", rows.get(shanghai).get("BTypeName"));
		apar.first_body.performItemClick(null, shanghai, 0); // a customer: its receivable bills
		Intent next = shadowOf(apar).getNextStartedActivity();
		assertEquals("BTypeApAr", next.getStringExtra("code"));
		assertEquals("0000100001", next.getStringExtra("BTypeID_"));

		rows = query(detail(next, "2001-03-09"), 1); // 应收 is checked
		assertEquals("R33-1", rows.get(0).get("BillCode"));
		// The sale adds 5 × 2 = 10, and the balance becomes 100 + 10 = 110.
		assertEquals("10", rows.get(0).get("Naddtotal"));
		assertEquals("110", rows.get(0).get("Nystotal")); // from seed.sql's opening 100
	}

	@Test
	public void aClearedEmployeeNoLongerFiltersTheStockDetail() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R33-2", "Sale", "11", "2001-03-10", "0000100002", "0000100002", "1", "3", "0");
		StockMXReports mx = detail(stockOf("0000100002"), "2001-03-10");
		// The picker is answered with employee 00002. With that filter, query(mx, 0) returns once
		// its wait ends and must find no rows.
		mx.findViewById(R.id.etype_name).performClick(); // 经手人: 张三, who sold nothing
		shadowOf(mx).receiveResult(shadowOf(mx).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("typeid", "00002").putExtra("fullname", "张三"));
		assertEquals(0, query(mx, 0).size());

		// Removing the filter brings back R33-2. Its one unit takes the 120 on hand down to 119.
		mx.findViewById(R.id.etype_delete).performClick();
		List<Map<String, ?>> rows = query(mx, 1);
		assertEquals("R33-2", rows.get(0).get("BillCode"));
		assertEquals("119", rows.get(0).get("Nystotal")); // from seed.sql's 120 on hand
	}

	@Test
	public void withoutCostPermissionLaterPagesAreMaskedToo() throws Exception {
		ReportSession.login(false);
		// Twenty-one purchase bills make one more row than the first page holds, since the first
		// query returns 20.
		for (int i = 1; i <= 21; i++) {
			ReportSession.upload("R33-P" + i, "Buy", "34", "2001-03-11", "0000200001", "0000200001", "1", "5", "0");
		}
		StockMXReports mx = detail(stockOf("0000200001"), "2001-03-11");
		assertEquals("*", query(mx, 20).get(19).get("CostPrice"));
		// jiazai loads the next page. The 21st row must be a real bill, with a non-empty BillCode,
		// and its cost must still be masked.
		mx.jiazai(); // scrolled to the end: the next page
		List<Map<String, ?>> rows = ReportSession.rows(list(mx), 21);
		assertNotEquals("", rows.get(20).get("BillCode"));
		assertEquals("*", rows.get(20).get("CostPrice"));
	}
}
