/*
 * Starts a local HTTP server on a free port for each test, points WebServce at it and stores a
 * login in the user preferences. The test then uploads one sale bill through
 * UpLoadWoolinteBillServer and opens Reports with customer and goods ids in its intent. Reports
 * fills its rows asynchronously, so the test sleeps and idles the main looper until the list holds
 * more than its footer. It then checks the report name, the lower panel and the single row.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.WebServce;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.CompanyServer;

/** The sales report in the history mode SalesNew opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	CompanyServer server;

	@Before
	public void start() throws Exception {
		// Port 0 lets the server pick a free port, which port() reports for the address; the data
		// directory is new for each test.
		server = CompanyServer.start(0, Files.createTempDirectory("server").toFile());
		WebServce.address = "http://127.0.0.1:" + server.port() + "/AndroidWebSevice.asmx";
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("loginid", "admin").putString("typeid", "00001").commit();
		// the app's screens are always opened from a started one (Functional's default context)
		Robolectric.buildActivity(MyActivity.class).setup();
	}

	@After
	public void stop() throws Exception {
		// Stopping in @After frees the port even when the test fails.
		server.stop();
	}

	@Test
	public void historyModeListsTheCustomersSalesOfTheGoods() throws Exception {
		String today = Functional.sdf5.format(new Date());
		Woolinte_BillIndex h = new Woolinte_BillIndex("B1", "00001", "admin", "00001", "管理员", "Sale", "11",
				today, today, "0000100002", "00001", "", "00001", "00001", "", "0", "00001", "现金",
				"20", "00001", "", "0", "XS-1", "", "");
		List<Woolinte_BillIndex_List> lines = new ArrayList<Woolinte_BillIndex_List>();
		lines.add(new Woolinte_BillIndex_List("B1", "1", "0000100001", "矿泉水", "00001", "", "2", "2", "箱", "24",
				"2", "36", "1", "36", "", "0", "", "", "", "", "", ""));
		Bundle up = new Bundle();
		// The bill is sent as the JSON of the root object under the WoolinteValue key, and the
		// first reply element must read SUC before the report is opened.
		up.putString("WoolinteValue", JSON.toJSONString(new Woolinte_BillIndexRoot("B1", h, lines)));
		assertEquals("SUC", WebServce.SELECT("UpLoadWoolinteBillServer", up).get(0));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reports.class)
				.putExtra("BTypeID_", "0000100002").putExtra("PTypeID_", "0000100001").putExtra("code", 0);
		Reports reports = Robolectric.buildActivity(Reports.class, intent).setup().get();
		ListAdapter rows = reports.last_body.getAdapter();
		// Waits at most 100 × 50 ms, five seconds, and stops as soon as a second item appears.
		for (int i = 0; i < 100 && rows.getCount() == 1; i++) { // 1: the footer only
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("GetSaleDetailReport", reports.last_report_name);
		assertEquals(View.VISIBLE, reports.last_view.getVisibility());
		Map<?, ?> row = (Map<?, ?>) rows.getItem(0);
		assertEquals("0000100001", row.get("PTypeID_"));
		assertEquals("2", row.get("Qty"));
		// Two items: the uploaded line plus the footer.
		assertEquals(2, rows.getCount());
	}
}
