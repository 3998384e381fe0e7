/*
 * Drives the add-goods screen from the main menu through to submission. A bare submit is refused
 * first. A category is then picked, the fields are filled and the form is sent. The result is
 * checked in the returned intent and in the local ptype, ptypebarcode, ptypeunit and ptypeprice
 * tables, joined by the returned typeid. Each test logs in, points the app at a CompanyServer of
 * its own through YewucaogaoTest.ownServer, and @After switches the address back.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** 新增商品: InsertPtype, then UpdateWltCYDatabase brings the new goods into the local database. */
@RunWith(RobolectricTestRunner.class)
public class AddPTypeTest {
	/**
	 * Set only after login; if a test fails before ownServer it stays null, and
	 * YewucaogaoTest.stop then does nothing.
	 */
	CompanyServer server;

	@After
	public void stop() throws Exception {
		YewucaogaoTest.stop(server);
	}

	@Test
	public void new_goods_reach_the_server_and_the_local_database() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		server = YewucaogaoTest.ownServer();
		// Menu group 2, item 新增商品; the intent it starts is rebuilt into the activity under test so
		// the screen gets the same extras.
		index.onClickItemCallbacks(2, "新增商品");
		final AddPType add = Robolectric.buildActivity(AddPType.class, shadowOf(index).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.btnsubmit).performClick();
		// An empty form is refused with this alert, which names the category rather than any other
		// empty field.
		assertEquals("请选择类别!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ShadowActivity shadow = shadowOf(add);
		add.findViewById(R.id.btnselPType).performClick();
		Intent pick = shadow.getNextStartedActivity();
		// The picker is chosen by the baobiao extra; the Ptype handed back with typeid 00001
		// becomes the parent of the new goods.
		assertEquals("PTypeClass", pick.getStringExtra("baobiao"));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("ptype", new Ptype("P01", "饮料", "00001", "2", "00000", "1")));
		((TextView) add.findViewById(R.id.edtUserCode)).setText("P0103");
		((TextView) add.findViewById(R.id.edtFullName)).setText("橙汁");
		((TextView) add.findViewById(R.id.edtBarCode)).setText("6900000000042");
		((TextView) add.findViewById(R.id.edtUnit1)).setText("瓶");
		((CheckBox) add.findViewById(R.id.selectUnit2)).setChecked(true); // unit 2 from the list
		((Spinner) add.findViewById(R.id.unit_spinner2)).setSelection(1);
		// Lets the spinner's selection callback run on the main looper, so unit 2 takes its name
		// from list entry 1 before the rate is typed.
		AppSession.idle();
		((TextView) add.findViewById(R.id.edtUnitRate)).setText("12");
		// Opens the price section; the retail price field is filled only after this click.
		add.findViewById(R.id.btnptypeprice).performClick();
		((TextView) add.findViewById(R.id.edtretailprice)).setText("4");
		add.findViewById(R.id.btnsubmit).performClick();
		// Submission completes asynchronously, so the toast and result are read only after the
		// activity finishes.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("新增商品成功！", ShadowToast.getTextOfLatestToast());
		String typeid = shadow.getResultIntent().getStringExtra("typeid");
		// The new typeid is the parent's 00001 plus five more characters, ten in all.
		assertTrue(typeid.startsWith("00001") && typeid.length() == 10);

		// One row per unit of the goods, each joined to its barcode, with the retail price as a
		// subquery; ordering by unitid_ puts unit 2 last.
		Cursor c = SDatabase.getDatabase().rawQuery("select p.fullname, p.parid, b.fullbarcode, u.unitname, u.unitrate, p.barcode,"
				+ " (select price from ptypeprice where ptypeid_=p.typeid_ and pricetype='RetailPrice')"
				+ " from ptype p join ptypebarcode b on b.ptypeid_=p.typeid_ join ptypeunit u on u.ptypeid_=p.typeid_"
				+ " where p.typeid_=? order by u.unitid_", new String[] { typeid });
		// Two rows: unit 1 typed as 瓶 and unit 2 picked from the list.
		assertEquals(2, c.getCount());
		c.moveToLast();
		// The last row is unit 2: 箱 at rate 12, the barcode found both in ptypebarcode and on
		// ptype, and retail price 4.
		assertEquals("橙汁|00001|6900000000042|箱|12|6900000000042|4", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|"
				+ c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5) + "|" + c.getString(6));
		SDatabase.closeMainDB(c);
	}

	/** Units 2 and 3 typed with their rates are kept; a rate with no unit is still refused */
	@Test
	public void typedUnitsAreKeptWithTheirRates() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		server = YewucaogaoTest.ownServer();
		index.onClickItemCallbacks(2, "新增商品");
		final AddPType add = Robolectric.buildActivity(AddPType.class, shadowOf(index).getNextStartedActivity()).setup().get();
		add.findViewById(R.id.btnselPType).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("ptype", new Ptype("P01", "饮料", "00001", "2", "00000", "1")));
		((TextView) add.findViewById(R.id.edtUserCode)).setText("P0104");
		((TextView) add.findViewById(R.id.edtFullName)).setText("可乐");
		((TextView) add.findViewById(R.id.edtUnit1)).setText("瓶");
		((TextView) add.findViewById(R.id.edtUnitRate)).setText("6");
		add.findViewById(R.id.btnsubmit).performClick();
		// A unit 2 rate typed while the unit 2 name is empty is refused with this alert.
		assertEquals("请输入单位2!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		((TextView) add.findViewById(R.id.edtUnit2)).setText("箱");
		((TextView) add.findViewById(R.id.edtUnit3)).setText("件");
		((TextView) add.findViewById(R.id.edtUnitRate3)).setText("24");
		// The same form with units 2 and 3 named and rated now goes through.
		add.findViewById(R.id.btnsubmit).performClick();
		AppSession.waitFor(() -> add.isFinishing());
		// group_concat over the units ordered by unitid_ glues name to rate per unit and joins the
		// units with commas, e.g. 瓶 at rate 1 gives 瓶1.
		Cursor c = SDatabase.getDatabase().rawQuery("select group_concat(unitname||unitrate) from (select * from ptypeunit"
				+ " where ptypeid_=? order by unitid_)", new String[] { shadowOf(add).getResultIntent().getStringExtra("typeid") });
		c.moveToNext();
		// Unit 1 is stored at rate 1; units 2 and 3 keep the 6 and 24 typed.
		assertEquals("瓶1,箱6,件24", c.getString(0));
		SDatabase.closeMainDB(c);
	}
}
