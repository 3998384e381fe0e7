/*
 * Covers lookups that a sale bill makes while it is being entered. These are serial numbers bought
 * in and then sold by serial, batches offered on a CM3 back end along with the cost each batch
 * keeps, and the receivable, stock and last price shown from the server. Each test builds bills
 * through BillSteps and compares the screen with values read back through BillSteps.server or the
 * local database. The two batch tests switch AppSession to a CM3 server with serve. In finally,
 * they write the earlier port back into the appsession.port system property.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.pick;
import static com.media.wlgjty.yewuludan.BillSteps.server;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LookupsTest {

	/** Serial numbers entered on a purchase are sold again by serial */
	@Test
	public void serialsBoughtInAreSoldBySerial() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// nanoTime keeps the serials new on each run, so stock left by earlier runs cannot answer
		// the GetSerial checks.
		String sn = "SN" + System.nanoTime();
		SalesNew buy = BillSteps.newBill(BillSteps.list(index, "进货开单"));
		pick(buy, R.id.bTypename, "供应商", "宁波食品厂");
		pick(buy, R.id.kType, "主仓库");
		pick(buy, R.id.eType, "管理员");
		((CheckBox) buy.findViewById(R.id.serial_cb)).setChecked(true);
		BillSteps.goods(buy, "饮料", "矿泉水");
		// With serial_cb checked, clicking the quantity field opens the serials dialog, where each
		// serial is typed and then added.
		buy.findViewById(R.id.shuliang).performClick(); // the serials dialog
		AlertDialog serials = (AlertDialog) ShadowDialog.getLatestDialog();
		for (String s : new String[] { sn + "a", sn + "b" }) {
			((EditText) serials.findViewById(R.id.editText_serial)).setText(s);
			serials.findViewById(R.id.button_add).performClick();
		}
		assertEquals(2, ((ViewGroup) serials.findViewById(R.id.xuliehao_body)).getChildCount());
		serials.dismiss();
		// Two serials were added, so the quantity reads 2; the line's count follows the number of
		// serials entered.
		assertEquals("2", text(buy, R.id.shuliang));
		((EditText) buy.findViewById(R.id.price_edit)).setText("1");
		buy.findViewById(R.id.savebiaoti).performClick();
		BillSteps.submit(buy);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// After the purchase, GetSerial with KtypeId 00001 finds serial a, and its row's KTypeID_
		// is 00001.
		assertEquals("00001", server("GetSerial", "KTypeID_", "KtypeId", "00001", "Serial", sn + "a"));

		Functional.setUserConfig(index, UserConfig.CK[3], "SalePrice1");
		SalesNew sale = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		pick(sale, R.id.bTypename, "华东客户", "上海百货");
		pick(sale, R.id.kType, "主仓库");
		pick(sale, R.id.eType, "管理员");
		((CheckBox) sale.findViewById(R.id.serial_cb)).setChecked(true);
		((EditText) sale.findViewById(R.id.serial_text)).setText(sn + "a");
		sale.findViewById(R.id.serial_go).performClick();
		ViewGroup lines = (ViewGroup) sale.findViewById(R.id.ptypeView);
		AppSession.waitFor(() -> lines.getChildCount() > 0); // the lookup answers from a thread of its own
		assertEquals("矿泉水", text(lines.getChildAt(0), R.id.p_name));
		// One serial stands for one unit, so the line shows 1 bottle.
		assertEquals("数量 1(瓶)", text(lines.getChildAt(0), R.id.p_count));
		BillSteps.submit(sale);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// After the sale, GetSerial no longer returns serial a, while serial b, which was never
		// sold, is still listed in 00001.
		assertNull(server("GetSerial", "KTypeID_", "KtypeId", "00001", "Serial", sn + "a"));
		assertEquals("00001", server("GetSerial", "KTypeID_", "KtypeId", "00001", "Serial", sn + "b"));
	}

	/** On a CM3 back end (the stand-in's company.edition, batches on) a sale offers the goods' batch and takes from it */
	@Test
	public void aSaleOnCM3TakesFromTheBatchItOffers() throws Exception {
		// The current port is saved as text before serve switches servers, so that finally can
		// restore it.
		String shared = String.valueOf(AppSession.port());
		AppSession.serve("CM3");
		try {
			SalesNew sale = BillSteps.newBill(BillSteps.list(AppSession.loggedIn(), "销售开单"));
			pick(sale, R.id.bTypename, "华东客户", "上海百货");
			pick(sale, R.id.kType, "主仓库");
			pick(sale, R.id.eType, "管理员");
			BillSteps.goods(sale, "零食", "苏打饼干");
			sale.findViewById(R.id.shuliang).performClick(); // the batch dialog
			// The batch dialog is filled in after a server call, so the wait lasts until the
			// latest dialog has a patch_text view.
			AppSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.patch_text) != null);
			AlertDialog batches = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("B2024-02", ((TextView) batches.findViewById(R.id.patch_text)).getText().toString());
			((EditText) batches.findViewById(R.id.qty_text)).setText("5");
			batches.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			BillSteps.line(sale, "5", "6.5");
			BillSteps.submit(sale);
			assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
			// GetGoodsNumber must report 55 for this product in warehouse 00001 after 5 are sold
			// from the offered batch.
			assertEquals("55", server("GetGoodsNumber", "Qty", "PTypeid", "0000200001", "KTypeid", "00001"));
		} finally {
			System.setProperty("appsession.port", shared);
		}
	}

	/** A line taken from two batches (the second bought in at 12.05) prints its whole quantity and keeps each batch's cost */
	@Test
	public void aLineFromTwoBatchesPrintsItsQuantityAndKeepsTheirCost() throws Exception {
		String shared = String.valueOf(AppSession.port());
		AppSession.serve("CM3");
		try {
			// zhang logs in against the configured address, because the 打印 step below needs a user
			// who may print before submitting.
			IndexActivity index = AppSession.login(AppSession.configured(), "zhang", "456"); // he may print before he submits
			Bundle buy = new Bundle();
			// A Buy bill of 3 at 12.05 in batch B2024-03 is uploaded first, which gives the sale a
			// second batch to draw from; the random UUID gives the bill a new number on each run.
			buy.putString("WoolinteValue", "{billNumberID:'" + UUID.randomUUID() + "',billndex:{billType:'Buy',kTypeID_:'00001'},"
					+ "billList:[{pTypeID_:'0000200001',pDAQty:3,pDAPrice:12.05,goodsnumber:'B2024-03'}]}");
			assertEquals("SUC", WebServce.SELECT("UpLoadWoolinteBillServer", buy).get(0));
			SalesNew sale = BillSteps.newBill(BillSteps.list(index, "销售开单"));
			pick(sale, R.id.bTypename, "华东客户", "上海百货");
			pick(sale, R.id.kType, "主仓库");
			pick(sale, R.id.eType, "管理员");
			BillSteps.goods(sale, "零食", "苏打饼干");
			sale.findViewById(R.id.shuliang).performClick(); // the batch dialog: 5 from B2024-02, 2 from B2024-03
			AppSession.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.patch_text) != null);
			AlertDialog batches = (AlertDialog) ShadowDialog.getLatestDialog();
			ViewGroup rows = (ViewGroup) batches.findViewById(R.id.goodsbatch_data);
			// Each batch row gets its quantity from its patch text: 5 for B2024-02 and 2 for any
			// other row. With the two batches, the line totals 7.
			for (int i = 0; i < rows.getChildCount(); i++)
				((EditText) rows.getChildAt(i).findViewById(R.id.qty_text))
						.setText("B2024-02".equals(text(rows.getChildAt(i), R.id.patch_text)) ? "5" : "2");
			batches.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			BillSteps.line(sale, "7", "6.5");
			sale.findViewById(R.id.dayin).performClick(); // saved, then the receipt screen
			BTPrinterDemo demo = Robolectric.buildActivity(BTPrinterDemo.class, shadowOf(sale).getNextStartedActivity()).setup().get();
			// The receipt text must contain 7袋, the line's whole quantity, and not just one
			// batch's share; the text itself serves as the failure message.
			assertTrue(text(demo, R.id.edit_text_out), text(demo, R.id.edit_text_out).contains("7袋"));
			// The local line of batch B2024-03 must keep 12.05, the price that batch was bought in
			// at, as its cost.
			assertEquals("12.05", local("select costprice from woolinte_billindex_list where goodsnumber='B2024-03'"));
		} finally {
			System.setProperty("appsession.port", shared);
		}
	}

	/** The customer's receivable, the warehouse's stock now and the customer's last price come from the server */
	@Test
	public void editorShowsStockAndLastPriceFromTheServer() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		Sales list = BillSteps.list(index, "销售开单");
		SalesNew first = BillSteps.newBill(list);
		// A first submitted sale of 1 at 1.5 gives the customer a receivable and a last price for
		// the second bill to show.
		BillSteps.fill(first, "1");
		BillSteps.submit(first);

		final SalesNew bill = BillSteps.newBill(list);
		pick(bill, R.id.bTypename, "华东客户", "上海百货");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(bill, R.id.yingshou_).length() > 0;
			}
		});
		// The receivable is compared with the server's ARTotal for the customer instead of a fixed
		// number, so sales made earlier in the run do not change what is expected.
		assertEquals(server("GetBTypeAPTotalReport", "ARTotal", "BTypeID_", "0000100001", "CountNub", "1"),
				text(bill, R.id.yingshou_));
		pick(bill, R.id.kType, "主仓库");
		pick(bill, R.id.eType, "管理员");
		((CheckBox) bill.findViewById(R.id.jishikucun_2)).setChecked(true);
		((CheckBox) bill.findViewById(R.id.CbxPriceTrackOnline)).setChecked(true);
		BillSteps.goods(bill, "饮料", "矿泉水");
		// Both checkboxes request live lookups; the wait lasts until the stock label reads 即时库存
		// and the price field is filled.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "即时库存".equals(text(bill, R.id.tvkc)) && text(bill, R.id.price_edit).length() > 0;
			}
		});
		assertEquals(server("GetStockAreaReport", "Qty", "KTypeID_", "00001", "PTypeID_", "0000100001"),
				text(bill, R.id.kucun));
		// 1.5 is the price from the first sale, which comes back as the customer's last price.
		assertEquals("1.5", text(bill, R.id.price_edit));

		// 虚拟库存 (user setting) shows the server's virtual stock instead
		Functional.setUserConfig(index, UserConfig.Billing_KEY[25], "true");
		// Billing_KEY[25] is switched on before this bill opens, so its stock label reads 虚拟库存.
		final SalesNew next = BillSteps.newBill(list);
		pick(next, R.id.kType, "主仓库");
		BillSteps.goods(next, "饮料", "矿泉水");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "虚拟库存".equals(text(next, R.id.tvkc));
			}
		});
		// The two values are compared as doubles, so the same quantity written in different forms
		// by the report and the screen still matches.
		assertEquals(Double.parseDouble(server("GetXNStockReport", "Qty", "KTypeID_", "00001", "PTypeID_", "0000100001")),
				Double.parseDouble(text(next, R.id.kucun)), 0);
	}
}
