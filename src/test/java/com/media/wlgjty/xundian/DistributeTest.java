/*
 * Shows that the goods of a 配货协议 agreement can start a sale to its customer or be handed back to
 * an open bill. The test inserts one agreement with two goods lines as downloaded rows. It opens
 * it from the list and lists its goods, and pickAll() ticks every not-yet-distributed row and
 * presses 选择. Opened from the menu, that choice starts SalesNew with both goods. Opened from a
 * bill with a customer ID, the list opens the single agreement itself for a result and finishes
 * with the picked quantities.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 配货协议 — an agreement's goods (AtyDistributeList, AtyDistribute) opened as a new sale (SalesNew), and picked from a bill. */
@RunWith(RobolectricTestRunner.class)
public class DistributeTest {

	/** ticks every goods row of 未配货 and presses 选择 */
	static void pickAll(AtyDistribute a) {
		// Notbody holds the rows shown after 未配货 is pressed.
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.Notbody);
		for (int i = 0; i < rows.getChildCount(); i++)
			((CheckBox) rows.getChildAt(i).findViewById(R.id.IsCheck)).setChecked(true);
		// Opened from the menu, this raises a dialog of bill kinds; opened for a result, the
		// screen finishes instead.
		a.findViewById(R.id.btnSelect).performClick();
	}

	@Test
	public void anAgreementsGoodsBecomeASaleToItsCustomer() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// the back office's agreement with 上海百货, as the download brings it
		VisitSteps.sql("insert into Woolinte_HttpBillindex (BillID, Billhttpname, BTypeID, ETypeID, BillDate, BillArriveDate, Comment)"
				+ " values ('PH01', '饮料配货', '0000100001', '00001', '2024-01-01', '2099-12-31', '季度')");
		// Two lines: goods 0000100001 at 36 with quantity 10, and goods 0000100002 at 2.5 with
		// quantity 24.
		VisitSteps.sql("insert into Woolinte_HttpBillindex_list (BillID, PTypeID, HttpPrice, HttpQty, Comment)"
				+ " values ('PH01', '0000100001', 36, 10, ''), ('PH01', '0000100002', 2.5, 24, '')");

		AtyDistributeList list = Robolectric.buildActivity(AtyDistributeList.class, AppSession.open(index, 4, "配货协议")).setup().get();
		list.findViewById(R.id.btnquery).performClick();
		ViewGroup found = (ViewGroup) list.findViewById(R.id.body);
		// The query lists the one agreement by its name.
		assertEquals("[饮料配货]", VisitSteps.texts(found, R.id.txtfullname).toString());
		found.getChildAt(0).performClick();
		AtyDistribute a = Robolectric.buildActivity(AtyDistribute.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("上海百货", ((TextView) a.findViewById(R.id.edtcusname)).getText().toString());
		a.findViewById(R.id.btndistributeptype).performClick();
		ViewGroup goods = (ViewGroup) a.findViewById(R.id.detailbody);
		assertEquals("[矿泉水, 绿茶]", VisitSteps.texts(goods, R.id.txtfullname).toString());
		TextView price = (TextView) goods.getChildAt(0).findViewById(R.id.txtprice);
		assertEquals("单价:36", price.getText().toString());
		// The price text is drawn in the brown colour resource.
		assertEquals(a.getResources().getColor(R.color.brown), price.getCurrentTextColor());

		// 未配货: no sale to the customer yet, so both; 选择 → 销售出库单 opens the sale with them
		a.findViewById(R.id.btnnotdistribute).performClick();
		pickAll(a);
		// Item 1 of the bill-kind dialog opens the sale.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent sale = shadowOf(a).getNextStartedActivity();
		assertEquals(SalesNew.class.getName(), sale.getComponent().getClassName());
		SalesNew bill = Robolectric.buildActivity(SalesNew.class, sale).setup().get();
		AppSession.idle();
		assertEquals("上海百货", ((TextView) bill.findViewById(R.id.bTypename)).getText().toString());
		// The sale gets one goods row per agreement line.
		assertEquals(2, ((ViewGroup) bill.findViewById(R.id.ptypeView)).getChildCount());

		// from a bill (配货协议 with its customer): the one agreement opens by itself, its goods go back to the bill
		AtyDistributeList fromBill = Robolectric.buildActivity(AtyDistributeList.class,
				new Intent(bill, AtyDistributeList.class).putExtra("BTypeID", "0000100001")).setup().get();
		// With a BTypeID extra the list does not wait for a click: it opens that customer's one
		// agreement for a result with request code 801.
		ShadowActivity.IntentForResult opened = shadowOf(fromBill).getNextStartedActivityForResult();
		assertEquals(801, opened.requestCode);
		AtyDistribute pick = Robolectric.buildActivity(AtyDistribute.class, opened.intent).setup().get();
		pickAll(pick);
		assertTrue(pick.isFinishing());
		// Hands the pick's result back to the list, which then finishes with RESULT_OK and passes
		// the quantities on as "counts" in row order.
		shadowOf(fromBill).receiveResult(opened.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertTrue(fromBill.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fromBill).getResultCode());
		assertEquals("[10, 24]", shadowOf(fromBill).getResultIntent().getStringArrayListExtra("counts").toString());
	}
}
