/*
 * Covers the order-query and business-draft screens and provides helpers used across this package.
 * upload posts a bill straight to the server through WebServce and returns its code. openBill
 * walks from the main menu through the query screen and the bill list to that bill. ownServer and
 * stop switch WebServce.address to a fresh CompanyServer and back through the static shared field,
 * so a server must be running before upload.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** 订单查询 / 业务草稿: the server's bill list, one bill, copying an order to a bill, printing. */
@RunWith(RobolectricTestRunner.class)
public class YewucaogaoTest {

	/** a bill for 上海百货 as the app uploads it; each line {ptypeid, name, unitid, unit, rate, qty, price, serials} */
	static String upload(String type, String typeid, String[]... lines) throws Exception {
		// One random id is the bill id; its first 8 characters are the bill code that openBill
		// searches for.
		String id = UUID.randomUUID().toString(), today = Functional.sdf5.format(new Date());
		// The header is fixed except for the id, bill type and typeid, today's date twice, and the
		// code.
		Woolinte_BillIndex h = new Woolinte_BillIndex(id, "00001", "admin", "00001", "管理员", type, typeid, today, today,
				"0000100001", "00001", "", "00001", "00001", "", "0", "00001", "现金", "0", "00001", "", "0", id.substring(0, 8), "", "");
		List<Woolinte_BillIndex_List> rows = new ArrayList<Woolinte_BillIndex_List>();
		for (String[] l : lines) {
			// Lines are numbered from 1 in order; the unit id and the price each fill two columns,
			// e.g. {…, 2, 箱, 24, 3, 36, ""} is unit 2 箱 at rate 24, quantity 3, price 36.
			rows.add(new Woolinte_BillIndex_List(id, String.valueOf(rows.size() + 1), l[0], l[1], "00001", "", l[2], l[2], l[3],
					l[4], l[5], l[6], "1", l[6], "", "0", l[7], "", "", "", "", ""));
		}
		Bundle up = new Bundle();
		// The whole bill goes as one JSON string in the WoolinteValue entry.
		up.putString("WoolinteValue", JSON.toJSONString(new Woolinte_BillIndexRoot(id, h, rows)));
		// Any first answer other than SUC fails the test here, before any screen is opened.
		assertEquals("SUC", WebServce.SELECT("UpLoadWoolinteBillServer", up).get(0));
		// The same 8 characters set as the code on the header.
		return id.substring(0, 8);
	}

	/** from the main menu item through 查询 to the list, then the bill with this code */
	static YewucaogaoList openBill(IndexActivity index, String item, String code) throws Exception {
		index.onClickItemCallbacks(2, item);
		Yewucaogao1 query = Robolectric.buildActivity(Yewucaogao1.class, shadowOf(index).getNextStartedActivity()).setup().get();
		// The search button on the query screen starts the bill list.
		query.findViewById(R.id.sousuo).performClick();
		final Yewucaogao2 bills = Robolectric.buildActivity(Yewucaogao2.class, shadowOf(query).getNextStartedActivity()).setup().get();
		final ListView list = (ListView) bills.findViewById(R.id.listview);
		// The bill list loads asynchronously; the rows are read only once its adapter exists.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		// Every row is checked against BillCode; if codes repeat, the last match wins.
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (code.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("BillCode"))) {
				row = i;
			}
		}
		// null means the bill is absent from this list, which the draft test uses to show orders
		// are left out.
		if (row < 0) {
			return null;
		}
		shadowOf(list).performItemClick(row);
		final YewucaogaoList bill = Robolectric.buildActivity(YewucaogaoList.class, shadowOf(bills).getNextStartedActivity()).setup().get();
		// The bill's goods list loads separately, so the test waits again.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) bill.findViewById(R.id.listview_)).getAdapter() != null;
			}
		});
		return bill;
	}

	CompanyServer server;

	/** a stand-in of the test's own (same seed), the app pointed at it: what the test stores stays out of the shared one */
	static CompanyServer ownServer() throws Exception {
		// Port 0 and a new temp directory give each call a separate server on a free port.
		CompanyServer server = CompanyServer.start(0, Files.createTempDirectory("company").toFile());
		// Saves the current address so stop can restore it.
		shared = WebServce.address;
		WebServce.address = "http://127.0.0.1:" + server.port() + "/AndroidWebSevice.asmx";
		return server;
	}

	/**
	 * Shared by every test that uses ownServer and stop; it holds one saved address.
	 */
	static String shared;

	/** @After: the own stand-in stopped, the app pointed back where it was */
	static void stop(CompanyServer server) throws Exception {
		// With no server started nothing is restored, since ownServer changed nothing.
		if (server != null) {
			server.stop();
			WebServce.address = shared;
		}
	}

	/** logged in, then the bills go to a stand-in of this test's own */
	IndexActivity loggedIn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// ownServer runs after login, so only what follows uses the new address.
		server = ownServer();
		return index;
	}

	@After
	public void stop() throws Exception {
		stop(server);
	}

	@Test
	public void an_order_is_printed_and_copied_to_a_sales_bill() throws Exception {
		IndexActivity index = loggedIn();
		// Unit 2 箱 at rate 24, quantity 3, price 36.
		String code = upload("SaleOrder", "8", new String[] { "0000100001", "矿泉水", "2", "箱", "24", "3", "36", "" });
		final YewucaogaoList bill = openBill(index, "订单查询", code);
		assertEquals("上海百货", ((TextView) bill.findViewById(R.id.bType)).getText().toString());
		assertEquals(1, ((ListView) bill.findViewById(R.id.listview_)).getAdapter().getCount());

		bill.findViewById(R.id.btnPrint).performClick();
		Intent print = shadowOf(bill).getNextStartedActivity();
		assertEquals(BTPrinterDemo.class.getName(), print.getComponent().getClassName());
		// Header lines end with \n\r, and the code line must match exactly.
		assertTrue(print.getStringArrayListExtra("biaotou").contains("单据编号:" + code + "\n\r"));
		// Each goods line joins the name, Bar: and the barcode.
		assertTrue(print.getStringArrayListExtra("billlist").contains("矿泉水Bar:6900000000110"));
		// Quantity 3 at 36 gives 108.00, formatted to two places.
		assertEquals("108.00", print.getStringExtra("price_all"));

		// Quoting the order finishes this screen and starts a sales bill.
		bill.findViewById(R.id.OrderBillQuote).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bill.isFinishing();
			}
		});
		Intent copy = shadowOf(bill).getNextStartedActivity();
		// The SaleOrder is copied into a Sale bill for the same customer.
		assertEquals("Sale", ((BillType) copy.getParcelableExtra("bill")).getBillType());
		assertEquals("0000100001", copy.getStringExtra("btypeid"));
		SalesNew sale = Robolectric.buildActivity(SalesNew.class, copy).setup().get();
		// Lets the sales screen load the copied lines before the totals are read.
		AppSession.idle();
		assertEquals("3", ((TextView) sale.findViewById(R.id.zongshuliang)).getText().toString());
		// The totals carry over: quantity 3 and amount 108, here without decimals.
		assertEquals("108", ((TextView) sale.findViewById(R.id.zongjine)).getText().toString());
	}

	@Test
	public void a_draft_shows_the_serial_numbers_of_its_goods() throws Exception {
		IndexActivity index = loggedIn();
		String order = upload("SaleOrder", "8", new String[] { "0000100002", "绿茶", "1", "瓶", "1", "1", "2.5", "" });
		// Two lines; only the first has serials, SN-A and SN-B.
		String draft = upload("CusStockQty", "1003", new String[] { "0000100001", "矿泉水", "1", "瓶", "1", "2", "1.5", "SN-A,SN-B" },
				new String[] { "0000100002", "绿茶", "1", "瓶", "1", "1", "2.5", "" });
		// The draft list must not show the order.
		assertNull(openBill(index, "业务草稿", order));
		YewucaogaoList bill = openBill(index, "业务草稿", draft);
		final ListView goods = (ListView) bill.findViewById(R.id.listview_);
		// The quote-to-bill button is hidden for drafts.
		assertEquals(View.GONE, bill.findViewById(R.id.OrderBillQuote).getVisibility());

		shadowOf(goods).performItemClick(0);
		// A progress dialog shows while the serials load; the test waits for the next dialog that
		// is not one.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
			}
		});
		ViewGroup serials = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.xuliehao_list);
		// One row per serial, in upload order: SN-A then SN-B.
		assertEquals(2, serials.getChildCount());
		assertEquals("SN-B", ((TextView) serials.getChildAt(1).findViewById(R.id.xuliehao_name)).getText().toString());

		shadowOf(goods).performItemClick(1);
		// The second line has no serials, so a toast appears instead of a dialog.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "该商品无序列号".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}
