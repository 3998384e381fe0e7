/*
 * Tests the history picker HistoryReportsSale as it is opened from a sale bill. Its list loads
 * every sale of the month in pages, a picked row comes back to the bill as a line, and a page that
 * fails to load leaves the rows already shown in place. Sales are first uploaded to the server
 * through WebServce or ReportSession. The gate helper starts a local HTTP server that forwards a
 * set number of calls to AppSession.address() and closes every later exchange without a reply.
 * WebServce.address points at the gate for one test and is then set back.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.pick;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.report.ReportSession;
import com.media.wulianguanjia.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryReportsSaleTest {

	/** The customer's sales of the month, all pages once each, and a picked one comes back as a line */
	@Test
	public void customersSalesArePagedAndPickedIntoTheBill() throws Exception {
		SalesNew bill = BillSteps.newBill(BillSteps.list(AppSession.loggedIn(), "销售开单"));
		// this month's sales to 杭州商行: one bill of 21 lines, more than a page
		String id = "H" + System.nanoTime(), today = Functional.sdf5.format(new Date());
		List<Woolinte_BillIndex_List> lines = new ArrayList<Woolinte_BillIndex_List>();
		// Each line carries its own number i; the uniqueness check below relies on this so that a
		// page shown twice produces a duplicate row.
		for (int i = 1; i <= 21; i++)
			lines.add(new Woolinte_BillIndex_List(id, "" + i, "0000100002", "绿茶", "00001", "", "1", "1", "瓶", "1",
					"" + i, "2.37", "1", "2.37", "", "0", "", "", "", "", "", ""));
		Woolinte_BillIndex h = new Woolinte_BillIndex(id, "00001", "admin", "00001", "管理员", "Sale", "11", today,
				today, "0000100002", "00001", "", "00001", "00001", "", "0", "", "", "", "", "", "0", id, "", "");
		Bundle up = new Bundle();
		up.putString("WoolinteValue", JSON.toJSONString(new Woolinte_BillIndexRoot(id, h, lines)));
		// The first element of the upload's answer must be SUC before the picker is opened.
		assertEquals("SUC", WebServce.SELECT("UpLoadWoolinteBillServer", up).get(0));

		pick(bill, R.id.bTypename, "华东客户", "杭州商行");
		bill.findViewById(R.id.historyreport).performClick();
		ShadowActivity.IntentForResult r = shadowOf(bill).getNextStartedActivityForResult();
		final HistoryReportsSale history = Robolectric.buildActivity(HistoryReportsSale.class, r.intent).setup().get();
		final ViewGroup rows = (ViewGroup) history.findViewById(R.id.reports_last_body);
		// The list counts as loaded once it has at least 21 rows and keeps the same count across a
		// 300 ms sleep and an idle. Because 21 is more than a page, a second page must have been
		// fetched.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				int before = rows.getChildCount();
				Thread.sleep(300);
				AppSession.idle();
				return before >= 21 && rows.getChildCount() == before;
			}
		});
		// every sale of the month once: this bill's 21 lines all there, none twice
		int ours = 0;
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			String row = text(rows.getChildAt(i), R.id.ptypename) + " " + text(rows.getChildAt(i), R.id.qty) + " "
					+ text(rows.getChildAt(i), R.id.price);
			// Other sales of 绿茶 this month may be listed as well; only rows ending in price 2.37
			// are counted as this bill's.
			if (row.startsWith("绿茶 ") && row.endsWith(" 2.37")) {
				ours++;
				assertEquals("row " + row + " shown twice", true, seen.add(row));
			}
		}
		assertEquals(21, ours);

		rows.getChildAt(0).performClick();
		history.findViewById(R.id.queding).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.isFinishing();
			}
		});
		// The bill receives the picker's own result code and Intent, so the line arrives by the
		// same result path the app uses.
		shadowOf(bill).receiveResult(r.intent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		AppSession.idle();
		assertEquals("绿茶", text(bill, R.id.ptypename));
	}

	/** Two full pages shown, then the third fails to load: the rows stay */
	@Test
	public void aFurtherPageThatFailsLeavesTheRowsShown() throws Exception {
		AppSession.loggedIn();
		String today = Functional.sdf5.format(new Date());
		// The 40 uploaded sales fill two pages; gate(2) lets only the first two requests through,
		// so the third page fetch meets a closed connection.
		for (int i = 1; i <= 40; i++)
			ReportSession.upload("HF" + i, "Sale", "11", today, "0000100001", "0000100002", "" + i, "2", "0");
		HttpServer gate = gate(2);
		WebServce.address = "http://127.0.0.1:" + gate.getAddress().getPort() + "/AndroidWebSevice.asmx";
		HistoryReportsSale history = Robolectric.buildActivity(HistoryReportsSale.class,
				new Intent(RuntimeEnvironment.getApplication(), HistoryReportsSale.class).putExtra("BTypeID_", "0000100001")).setup().get();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "加载失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The address is set back and the gate is stopped before the row count is checked.
		WebServce.address = AppSession.address();
		gate.stop(0);
		// 40 rows remain after the 加载失败 toast: the two pages that loaded are still shown after the
		// failed third.
		assertEquals(40, ((ViewGroup) history.findViewById(R.id.reports_last_body)).getChildCount());
	}

	/** passes the first calls on to the stand-in and drops the connection of each after them */
	static HttpServer gate(final int calls) throws Exception {
		final AtomicInteger made = new AtomicInteger();
		final URL server = new URL(AppSession.address());
		// Port 0 lets the system choose a free port, which the caller reads back through
		// getAddress().
		HttpServer gate = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gate.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				// made counts every request; a request beyond calls skips the forward and only
				// reaches ex.close(), with no response headers sent.
				if (made.incrementAndGet() <= calls) {
					HttpURLConnection c = (HttpURLConnection) server.openConnection();
					c.setDoOutput(true);
					// Content-Type and SOAPAction are copied across so that the server reads the
					// forwarded SOAP request as it would a direct one.
					c.setRequestProperty("Content-Type", ex.getRequestHeaders().getFirst("Content-Type"));
					c.setRequestProperty("SOAPAction", ex.getRequestHeaders().getFirst("SOAPAction"));
					c.getOutputStream().write(ex.getRequestBody().readAllBytes());
					byte[] reply = c.getInputStream().readAllBytes();
					// The server's status and body are passed back unchanged, with the body length
					// sent as the content length.
					ex.sendResponseHeaders(c.getResponseCode(), reply.length);
					ex.getResponseBody().write(reply);
				}
				ex.close();
			}
		});
		gate.start();
		return gate;
	}
}
