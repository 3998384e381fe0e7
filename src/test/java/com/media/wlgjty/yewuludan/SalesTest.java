/*
 * Tests the sales bill list with three bills saved on the device at quantities 2, 3 and 4. It
 * refreshes the list, opens the first bill, deletes the second and uploads the two that are left.
 * Results are checked on the list rows and toasts, in the device database, and in the server's
 * bill report.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.server;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesTest {

	/** Bills saved on the device are listed, opened, deleted and uploaded together */
	@Test
	public void savedBillsAreListedOpenedDeletedAndUploaded() throws Exception {
		final Sales list = BillSteps.list(AppSession.loggedIn(), "销售开单");
		// BillSteps.fill prices each line at 1.5, so the totals are 3, 4.5 and 6.
		for (String qty : new String[] { "2", "3", "4" }) {
			SalesNew bill = BillSteps.newBill(list);
			BillSteps.fill(bill, qty);
			bill.findViewById(R.id.savechaodan).performClick();
			assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		}
		list.findViewById(R.id.button19).performClick(); // 刷新
		final ViewGroup rows = (ViewGroup) list.findViewById(R.id.salesView);
		// Row 0 is the quantity-2 bill, whose total is 2 × 1.5 = 3.
		assertEquals(3, rows.getChildCount());
		assertEquals("未提交", text(rows.getChildAt(0), R.id.textView14));
		assertEquals("上海百货", text(rows.getChildAt(0), R.id.btypename));
		assertEquals("3", text(rows.getChildAt(0), R.id.jine));

		// open the first: its line comes back in the entry screen
		rows.getChildAt(0).performClick();
		// button22 opens the row selected by the click above.
		list.findViewById(R.id.button22).performClick();
		SalesNew opened = BillSteps.open(shadowOf(list).getNextStartedActivity());
		assertEquals("数量 2(瓶)", text(opened, R.id.p_count));
		assertEquals("3", text(opened, R.id.zongjine));

		// delete the second
		rows.getChildAt(1).performClick();
		list.findViewById(R.id.button24).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle lets the list redraw after the delete, leaving 2 rows.
		AppSession.idle();
		assertEquals(2, rows.getChildCount());

		// tick both and upload them
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		list.findViewById(R.id.btnsubmit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The upload runs in the background, so the test waits until every row has left the list.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 0;
			}
		});
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", local("select count(*) from woolinte_billindex where state=0 and deleted='0'"));
		// The bill coded -003 is the third saved, at quantity 4: 4 × 1.5 = 6.
		String id = local("select billnumberid from woolinte_billindex where state=1 and billcode like '%-003'");
		assertEquals(6, Double.parseDouble(server("GetBusinessBillReport", "SumTotal", "BillNumberID", id)), 0);
		// the device's own stock: both uploaded bills go out, the deleted one does not
		assertEquals("-6", local("select sum(qty) from goodsstocks where isprivateadd='1'"));
	}
}
