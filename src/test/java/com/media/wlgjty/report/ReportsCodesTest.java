/*
 * Opens the Reports activity with a report code in its intent, writes one day into both date
 * fields, runs the query, then taps rows to move through the list levels and reads what
 * ReportSession.rows returns from first_body and last_body. The sales test uploads two sales and
 * one return on a single day, then opens codes 0, 1 and 2 for that day. The stock test opens code
 * 3 and follows a category and then a goods row to its warehouses, and from there to the
 * StockMXReports intent. Each test logs in through ReportSession before it opens a report.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sales reports (codes 0-2) and the stock report (code 3) as 数据报表 opens them. */
@RunWith(RobolectricTestRunner.class)
public class ReportsCodesTest {

	/**
	 * Builds the activity through setup so its views exist before the dates are written; the query
	 * click comes last so the query covers the day just set.
	 */
	static Reports open(int code, String day) {
		Reports r = Robolectric.buildActivity(Reports.class,
				new Intent(RuntimeEnvironment.getApplication(), Reports.class).putExtra("code", code)).setup().get();
		r.beginDate_edit.setText(day); // what the date pickers write
		r.endDate_edit.setText(day);
		r.query.performClick();
		return r;
	}

	@Test
	public void salesReportsSumTheDaysSalesLessReturnsAndDrillDownToTheBills() throws Exception {
		ReportSession.login(true);
		String day = "2001-03-05";
		ReportSession.upload("R30-1", "Sale", "11", day, "0000100001", "0000100001", "3", "2", "0");
		ReportSession.upload("R30-2", "Sale", "11", day, "0000100002", "0000100002", "5", "3", "0");
		ReportSession.upload("R30-3", "SaleBack", "45", day, "0000100001", "0000100001", "1", "2", "0");

		Reports goods = open(0, day);
		List<Map<String, ?>> rows = ReportSession.rows(goods.first_body, 1);
		assertEquals(1, rows.size()); // 零食 sold nothing: rows of 0 are left out
		assertEquals("饮料", rows.get(0).get("FullName"));
		// Quantity 7 is 3 + 5 sold less 1 returned; amount 19 is 3×2 + 5×3 − 1×2 = 6 + 15 − 2,
		// taken from the quantity and price arguments of the uploads.
		assertEquals("7.00", goods.zongshuliang.getText().toString());
		assertEquals("19.00", goods.zongjine.getText().toString());

		goods.first_body.performItemClick(null, 0, 0); // a category: one level down
		rows = ReportSession.rows(goods.first_body, 2);
		assertEquals("矿泉水", rows.get(0).get("FullName"));
		assertEquals("2", rows.get(0).get("Qty"));
		assertEquals("绿茶", rows.get(1).get("FullName"));

		goods.first_body.performItemClick(null, 0, 0); // goods: its sale lines
		rows = ReportSession.rows(goods.last_body, 1);
		assertEquals(View.VISIBLE, goods.last_view.getVisibility());
		// Only R30-1 is listed here; the return R30-3 of the same goods does not appear as a line.
		assertEquals(1, rows.size());
		assertEquals("R30-1", rows.get(0).get("BillCode"));
		assertEquals("3", rows.get(0).get("Qty"));

		// Codes 1 and 2 reuse the same day: the customer row carries the 19 total and the operator
		// row the 7 quantity, so both group the same net figures.
		rows = ReportSession.rows(open(1, day).first_body, 1);
		assertEquals("华东客户", rows.get(0).get("FullName"));
		assertEquals("19", rows.get(0).get("Total"));
		rows = ReportSession.rows(open(2, day).first_body, 1);
		assertEquals("管理员", rows.get(0).get("FullName"));
		assertEquals("7", rows.get(0).get("Qty"));
	}

	@Test
	public void stockReportShowsTheGoodsWarehousesAndOpensTheStockDetail() throws Exception {
		ReportSession.login(true);
		Reports stock = open(3, "2001-03-06");
		List<Map<String, ?>> rows = ReportSession.rows(stock.first_body, 2);
		assertEquals("零食", rows.get(1).get("FullName"));

		// Row 1 is 零食, the second category; tapping it replaces first_body with that category's
		// goods.
		stock.first_body.performItemClick(null, 1, 1);
		rows = ReportSession.rows(stock.first_body, 1);
		assertEquals("苏打饼干", rows.get(0).get("FullName"));
		stock.first_body.performItemClick(null, 0, 0);
		rows = ReportSession.rows(stock.last_body, 1);
		assertEquals("主仓库", rows.get(0).get("FullName"));

		stock.last_body.performItemClick(null, 0, 0);
		// The warehouse row starts StockMXReports instead of opening another level, and passes the
		// goods id, warehouse id and warehouse name as extras.
		Intent detail = shadowOf(stock).getNextStartedActivity();
		assertEquals(StockMXReports.class.getName(), detail.getComponent().getClassName());
		assertEquals("PTypeStock", detail.getStringExtra("code"));
		assertEquals("0000200001", detail.getStringExtra("PTypeID_"));
		assertEquals("00001", detail.getStringExtra("KTypeID_"));
		assertEquals("主仓库", detail.getStringExtra("KTypeName"));
	}
}
