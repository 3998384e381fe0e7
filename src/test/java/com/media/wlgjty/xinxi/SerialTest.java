/*
 * Checks the serial-stock and serial-track screens against a purchase bill holding SN-1 and SN-2.
 * The bill is uploaded in @Before to a CompanyServer of the test's own. Both screens fill their
 * lists asynchronously; rows waits for an adapter, whose items are maps keyed by column name.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wulianguanjia.R;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** 序列库存 (GetSerialStock) and 序列跟踪 (GetSerialTrackOnLine), after a purchase with two serial numbers. */
@RunWith(RobolectricTestRunner.class)
public class SerialTest {
	CompanyServer server;

	@Before
	public void start() throws Exception {
		// The server must run before upload, which posts to the address ownServer has just set.
		server = YewucaogaoTest.ownServer();
		// One line for goods 0000100001, quantity 2, with its two serials joined by a comma; the
		// bill is dated today.
		YewucaogaoTest.upload("Buy", "34", new String[] { "0000100001", "矿泉水", "1", "瓶", "1", "2", "1", "SN-1,SN-2" });
	}

	@After
	public void stop() throws Exception {
		YewucaogaoTest.stop(server);
	}

	/**
	 * Waits only until some adapter is set; an empty result still returns and fails at the count
	 * check instead.
	 */
	static ListAdapter rows(final ListView list) throws Exception {
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list.getAdapter();
	}

	@Test
	public void serial_stock_of_a_goods_in_a_warehouse() throws Exception {
		GetSerialStock stock = Robolectric.buildActivity(GetSerialStock.class).setup().get();
		stock.findViewById(R.id.button_go).performClick();
		// Querying with no goods picked is refused by toast.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

		ShadowActivity shadow = shadowOf(stock);
		// Tapping the goods field starts a picker; receiveResult answers it with a Ptype whose
		// typeid matches the uploaded line.
		stock.findViewById(R.id.editText1).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ptype", new Ptype("P0101", "矿泉水", "0000100001", "0", "00001", "2")));
		// The warehouse picker answers with fullname and typeid.
		stock.findViewById(R.id.editText2).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("fullname", "主仓库").putExtra("typeid", "00001"));
		// The field shows the picked goods by name, not by id.
		assertEquals("矿泉水", ((TextView) stock.findViewById(R.id.editText1)).getText().toString());
		stock.findViewById(R.id.button_go).performClick();

		ListAdapter rows = rows((ListView) stock.findViewById(R.id.listview));
		// One row per serial number: the two from the upload.
		assertEquals(2, rows.getCount());
		Map<?, ?> row = (Map<?, ?>) rows.getItem(1);
		assertEquals("SN-2", row.get("Serial"));
		assertEquals("在库", row.get("State"));
		// InKtypeTime is today in Functional.sdf5 format, the same format upload uses for the bill
		// date.
		assertEquals(Functional.sdf5.format(new Date()), row.get("InKtypeTime"));
	}

	@Test
	public void serial_track_lists_the_bills_of_a_serial_number() throws Exception {
		GetSerialTrack track = Robolectric.buildActivity(GetSerialTrack.class).setup().get();
		track.findViewById(R.id.button_go1).performClick();
		// An empty serial is refused at once.
		assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());

		((TextView) track.findViewById(R.id.editText1)).setText("SN-0");
		track.findViewById(R.id.button_go1).performClick();
		// The not-found toast arrives asynchronously, so the test polls for it.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "无此序列号!".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		((TextView) track.findViewById(R.id.editText1)).setText("SN-1");
		track.findViewById(R.id.button_go1).performClick();
		ListAdapter rows = rows((ListView) track.findViewById(R.id.listview));
		// SN-1 appears only on the uploaded purchase, so there is exactly one row.
		assertEquals(1, rows.getCount());
		Map<?, ?> row = (Map<?, ?>) rows.getItem(0);
		assertEquals("进货单", row.get("BillName"));
		// upload puts the same customer on every bill, shown here by its full name.
		assertEquals("上海百货", row.get("BFullName"));
		assertEquals(Functional.sdf5.format(new Date()), row.get("BillDate"));
	}
}
