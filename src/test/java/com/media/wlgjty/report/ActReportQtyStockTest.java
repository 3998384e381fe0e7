/*
 * Tests the stock-on-hand screen against the configured device database. Rows must be numbered
 * from "1.", with positive quantities that never increase, and the unit text must be brown. A
 * warehouse chosen through the picker's result must narrow the list so that 矿泉水 comes first.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 有货库存 — the goods in stock on the device, most first, for all or one warehouse. */
@RunWith(RobolectricTestRunner.class)
public class ActReportQtyStockTest {

	/**
	 * Returns the text of the TextView with the given id inside row. It throws a
	 * ClassCastException if that id is not a TextView.
	 */
	static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void goodsInStockThenOneWarehousesStock() throws Exception {
		AppSession.configured(); // the company's database on the device
		ActReportQtyStock stock = Robolectric.buildActivity(ActReportQtyStock.class).setup().get();
		ViewGroup body = (ViewGroup) stock.findViewById(R.id.body);
		// Starting at Double.MAX_VALUE lets the first row pass the ordering check whatever its
		// quantity.
		double last = Double.MAX_VALUE;
		for (int i = 0; i < body.getChildCount(); i++) { // numbered, most first, none empty
			ViewGroup row = (ViewGroup) body.getChildAt(i);
			assertEquals((i + 1) + ".", text(row, R.id.txtnum));
			// Everything except digits and points is stripped before parsing, so a shown "12瓶"
			// parses as 12.
			double qty = Double.parseDouble(text(row, R.id.txtqty).replaceAll("[^0-9.]", ""));
			assertTrue(qty > 0 && qty <= last);
			last = qty;
		}
		TextView unit = (TextView) body.getChildAt(0).findViewById(R.id.txtunit);
		assertEquals(stock.getResources().getColor(R.color.brown), unit.getCurrentTextColor());

		stock.findViewById(R.id.edtstock).performClick(); // 仓库: 门店仓
		// The warehouse picker started by the click is answered with warehouse 00002 through
		// receiveResult.
		shadowOf(stock).receiveResult(shadowOf(stock).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("typeid", "00002").putExtra("fullname", "门店仓"));
		assertEquals("    矿泉水", text((ViewGroup) body.getChildAt(0), R.id.txtfullname)); // only there
	}
}
