/*
 * Drives the virtual inventory screen through a query, a category, a goods row and its warehouse
 * panel, reading rows from first_body and last_body. The second test inserts goods until one
 * category holds a full page of 20 and opens the warehouses of one goods. It then returns to the
 * goods list and fires an idle scroll at its end, and expects the list still to hold exactly the
 * 20 goods. The third test logs in without cost permission and checks that prices and totals stay
 * masked as * after a re-sort.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 虚拟库存, by goods (统计) and by warehouse (分布). */
@RunWith(RobolectricTestRunner.class)
public class VirtualInventoryTest {

	@Test
	public void statisticsByQuantityThenDrillDownToTheWarehouses() throws Exception {
		ReportSession.login(true);
		VirtualInventory v = Robolectric.buildActivity(VirtualInventory.class).setup().get();
		v.query.performClick();
		// Waits for the screen's background work to end before the main looper runs, which is what
		// makes the empty check below meaningful.
		ReportSession.workersEnd(VirtualInventory.class);
		assertTrue(ReportSession.data(v.first_body).isEmpty()); // the rows reach the list on the main thread only
		List<Map<String, ?>> rows = ReportSession.rows(v.first_body, 2);
		// The first two rows come back in ascending quantity order.
		assertTrue(Functional.ObjectToDouble(rows.get(0).get("Qty")) <= Functional.ObjectToDouble(rows.get(1).get("Qty")));
		// The row position is looked up by name, because the order follows quantity.
		v.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "零食")), 0);
		rows = ReportSession.rows(v.first_body, 1);
		assertEquals("苏打饼干", rows.get(0).get("FullName"));

		v.first_body.performItemClick(null, 0, 0); // goods: its warehouses
		assertEquals(View.VISIBLE, v.findViewById(R.id.virtualinventory_distribution).getVisibility());
		ReportSession.named(ReportSession.rows(v.last_body, 1), "主仓库");
	}

	@Test
	public void aFullPageOfGoodsTakesNoRowOfTheLeafTappedAfterwards() throws Exception {
		ReportSession.login(true);
		// Eighteen inserts, 饮料3 to 饮料20, join 矿泉水 and 绿茶 to make 20 goods under parent 00001.
		for (int i = 3; i <= 20; i++) { // 饮料: 20 goods, a full page
			Bundle b = new Bundle();
			b.putString("WoolinteValue", "{\"FullName\":\"饮料" + i + "\",\"parid\":\"00001\"}");
			WebServce.SELECT("InsertPtype", b);
		}
		VirtualInventory v = Robolectric.buildActivity(VirtualInventory.class).setup().get();
		v.show0.setChecked(true);
		v.query.performClick();
		List<Map<String, ?>> rows = ReportSession.rows(v.first_body, 2);
		v.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "饮料")), 0);
		rows = ReportSession.rows(v.first_body, 20);
		v.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "矿泉水")), 0); // its warehouses
		ReportSession.rows(v.last_body, 1);
		v.findViewById(R.id.statistics_button).performClick(); // back to the goods, down to the last row
		v.first_body.measure(0, 0);
		// A height of 100000 pixels lays every row out at once, so the end of the list is on
		// screen when the idle scroll state arrives.
		v.first_body.layout(0, 0, 480, 100000);
		// Calls the list's scroll listener directly, as a user stopping at the bottom would, which
		// may ask for the next page.
		shadowOf(v.first_body).getOnScrollListener().onScrollStateChanged(v.first_body, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ReportSession.workersEnd(VirtualInventory.class);
		AppSession.idle();
		// Still 20: the scroll after returning must add neither the warehouse rows of the goods
		// tapped earlier nor anything beyond the 20 goods.
		assertEquals(20, ReportSession.data(v.first_body).size());
	}

	@Test
	public void withoutCostPermissionPricesAndTotalsAreMaskedWhateverTheOrder() throws Exception {
		// false logs in without the cost right; the masking must hold for the first query and
		// again after re-sorting.
		ReportSession.login(false);
		VirtualInventory v = Robolectric.buildActivity(VirtualInventory.class).setup().get();
		v.query.performClick();
		List<Map<String, ?>> rows = ReportSession.rows(v.first_body, 2);
		assertEquals("*", rows.get(1).get("Total"));
		assertEquals("*", v.zongjine.getText().toString());

		v.findViewById(R.id.selectsort).performClick(); // 排序: 金额, 降序
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.sumsort).performClick();
		pop.getContentView().findViewById(R.id.isdesc).performClick();
		pop.getContentView().findViewById(R.id.item_popupwindows_finish).performClick();
		rows = ReportSession.rows(v.first_body, 2);
		// After sorting by amount in descending order, the top row's price is still masked.
		assertEquals("*", rows.get(0).get("Price"));
	}
}
