/*
 * Tests the day summaries of goods and customers, built from bills saved on the device. Only
 * submitted bills (state 1) are counted, and each summary ends with a 合计： row. The goods summary
 * can be printed through BTPrinterDemo. A second test checks that a customer with only a
 * collection is listed, and that a sale saved with paymoney "0" adds nothing to Collection.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 当日商品 / 当日客户 — the submitted bills on the device summed, with a total row, and printed. */
@RunWith(RobolectricTestRunner.class)
public class PBtypeReportsTest {

	/**
	 * Waits until reports_pbtype_body holds at least atLeast data rows, then returns them.
	 */
	static List<Map<String, ?>> rows(PBtypeReports r, int atLeast) throws Exception {
		return ReportSession.rows((ListView) r.findViewById(R.id.reports_pbtype_body), atLeast);
	}

	/** 数据报表 → name (当日商品, 当日客户) in the main menu */
	static PBtypeReports open(IndexActivity index, String name) {
		// Built from the main-menu intent for the entry, so the screen gets the same extras the
		// menu passes.
		return Robolectric.buildActivity(PBtypeReports.class, AppSession.open(index, 3, name)).setup().get();
	}

	@Test
	public void goodsAndCustomerSummariesOfTheSubmittedBillsAndTheirPrint() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		ReportSession.saveLocal("L37-1", "Sale", "2001-03-14", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "1");
		ReportSession.saveLocal("L37-2", "Sale", "2001-03-14", "0000100002", "杭州商行", "0000100002", "绿茶", "5", "3", "1");
		ReportSession.saveLocal("L37-3", "SaleBack", "2001-03-14", "0000100001", "上海百货", "0000100001", "矿泉水", "1", "2", "1");
		// L37-4 has state "0", so its 9 bottles must appear in neither summary.
		ReportSession.saveLocal("L37-4", "Sale", "2001-03-14", "0000100001", "上海百货", "0000100001", "矿泉水", "9", "2", "0");

		PBtypeReports goods = open(index, "当日商品");
		List<Map<String, ?>> rows = rows(goods, 4);
		assertEquals(4, rows.size()); // three submitted lines and the total
		assertEquals("合计：", rows.get(3).get("PTypeName"));
		// The quantity total is 3 + 5 + 1 = 9: the return's single unit is added, not subtracted.
		assertEquals("9.00", rows.get(3).get("Qty"));
		goods.findViewById(R.id.dayin).performClick();
		Intent print = shadowOf(goods).getNextStartedActivity();
		assertEquals(BTPrinterDemo.class.getName(), print.getComponent().getClassName());
		assertEquals(8, print.getIntExtra("code", 0));
		assertEquals(16, print.getStringArrayListExtra("reportlist").size());

		rows = rows(open(index, "当日客户"), 3);
		assertEquals(3, rows.size());
		assertEquals("合计：", rows.get(2).get("BTypeName"));
		// SaleTotal is 3 × 2 + 5 × 3 = 21, and SaleBackTotal is 1 × 2 = 2. L37-4's 18 is left out.
		assertEquals("21.00", rows.get(2).get("SaleTotal"));
		assertEquals("2.00", rows.get(2).get("SaleBackTotal"));
	}

	@Test
	public void aCustomerWithOnlyACollectionIsListedAndAnUnpaidSaleCollectsNothing() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		ReportSession.saveLocal("L37-5", "Sale", "2001-03-15", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "1");
		ReportSession.saveLocal("L37-6", "CollectionBill", "2001-03-15", "0000100002", "杭州商行", "0000100001", "现金", "1", "50", "1");
		List<Map<String, ?>> rows = rows(open(index, "当日客户"), 1);
		// 上海百货 appears for its sale and 杭州商行 only for its collection. Collection totals 50, taken
		// from the collection bill alone.
		assertEquals(3, rows.size()); // 上海百货, 杭州商行 and the total
		assertEquals("50.00", rows.get(2).get("Collection"));
	}
}
