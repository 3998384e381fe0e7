/*
 * Covers the customer browser and the add-customer screen. Tapping a group replaces the list with
 * its members, and tapping a customer starts the details activity with the customer's fields as
 * extras. A customer added against the test's own CompanyServer must then appear under its group
 * in a new browser. The names and click helpers find rows by full name, so row order does not
 * matter.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.BtypeList;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** 客户信息 (the customer tree and a customer's details) and 新增客户 (AddNewBtype). */
@RunWith(RobolectricTestRunner.class)
public class DanweiTest {
	/**
	 * Only the add test starts a server; in the browsing test it stays null and stop does nothing.
	 */
	CompanyServer server;

	@After
	public void stop() throws Exception {
		YewucaogaoTest.stop(server);
	}

	/**
	 * Reads each adapter item as a BtypeList and collects its full name in adapter order; the list
	 * must already have an adapter.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((BtypeList) list.getAdapter().getItem(i)).getFullname());
		}
		return names;
	}

	static void click(ListView list, String name) {
		// Clicks the first row with this full name; later rows with the same name are never
		// reached.
		shadowOf(list).performItemClick(names(list).indexOf(name));
	}

	@Test
	public void a_customer_shows_its_receivable_and_payable() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		index.onClickItemCallbacks(2, "客户信息");
		Danwei danwei = Robolectric.buildActivity(Danwei.class, shadowOf(index).getNextStartedActivity()).setup().get();
		ListView list = (ListView) danwei.findViewById(R.id.list_btype);
		// The click on a group swaps the list's contents, so 上海百货 is looked up only afterwards.
		click(list, "华东客户");
		click(list, "上海百货"); // seed: ARTotal 100, APTotal 0 (other tests' bills may add to them)
		// Read straight from the local btype table, these are the values the details screen must
		// show.
		Cursor c = SDatabase.getDatabase().rawQuery("select artotal, aptotal from btype where fullname=?", new String[] { "上海百货" });
		c.moveToNext();
		String ar = c.getString(0), ap = c.getString(1);
		SDatabase.closeMainDB(c);
		// Different totals keep the 应收 and 应付 checks below from passing on the same value shown
		// twice.
		assertNotEquals(ar, ap);

		Intent details = shadowOf(danwei).getNextStartedActivity();
		assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("021-5550001", details.getStringExtra("dianhua"));
		assertEquals("王经理", details.getStringExtra("lianxiren"));
		CustomerDetailsActivity shown = Robolectric.buildActivity(CustomerDetailsActivity.class, details).setup().get();
		ViewGroup body = (ViewGroup) shown.findViewById(R.id.details_body);
		// The totals are the last three children of details_body, counted from the end so the rows
		// before them can vary.
		int n = body.getChildCount();
		assertEquals("应收：" + ar, ((TextView) body.getChildAt(n - 3)).getText().toString());
		assertEquals("应付：" + ap, ((TextView) body.getChildAt(n - 2)).getText().toString());
		// 合计 is receivable minus payable as a double, e.g. 100 and 0 give 合计：100.0.
		assertEquals("合计：" + (Double.parseDouble(ar) - Double.parseDouble(ap)), ((TextView) body.getChildAt(n - 1)).getText().toString());
	}

	@Test
	public void a_new_customer_is_added_on_the_server_and_locally() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		server = YewucaogaoTest.ownServer();
		index.onClickItemCallbacks(2, "新增客户");
		final DanweiAdd add = Robolectric.buildActivity(DanweiAdd.class, shadowOf(index).getNextStartedActivity()).setup().get();
		((TextView) add.findViewById(R.id.name)).setText("苏州超市");
		assertTrue(((TextView) add.findViewById(R.id.code)).getText().length() > 0); // made from the name
		add.findViewById(R.id.sureadd).performClick();
		// Here the missing category is reported by a toast, not by an alert as on the goods
		// screen.
		assertEquals("请选择类别!", ShadowToast.getTextOfLatestToast());

		ShadowActivity shadow = shadowOf(add);
		add.findViewById(R.id.select).performClick();
		Intent pick = shadow.getNextStartedActivity();
		// The category picker is SalesSelect; its result carries fullname and typeid.
		assertEquals(SalesSelect.class.getName(), pick.getComponent().getClassName());
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullname", "华东客户").putExtra("typeid", "00001"));
		((TextView) add.findViewById(R.id.dianhua)).setText("0512-5550009");
		add.findViewById(R.id.sureadd).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// The success toast is followed by RESULT_OK and the new typeid for the caller.
		assertEquals("新增用户成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		String typeid = shadow.getResultIntent().getStringExtra("typeid");
		// Same rule as for goods: parent 00001 plus five characters.
		assertTrue(typeid.startsWith("00001") && typeid.length() == 10);

		// A Danwei built without an intent must list the new customer under 华东客户.
		Danwei danwei = Robolectric.buildActivity(Danwei.class).setup().get();
		ListView list = (ListView) danwei.findViewById(R.id.list_btype);
		click(list, "华东客户");
		click(list, "苏州超市");
		Intent details = shadowOf(danwei).getNextStartedActivity();
		// The details intent carries the new typeid as btypeid and the phone typed before
		// submitting.
		assertEquals(typeid, details.getStringExtra("btypeid"));
		assertEquals("0512-5550009", details.getStringExtra("dianhua"));
	}
}
