/*
 * Robolectric tests that drive the user settings screens through their views and then check what
 * was stored or opened. The default customer picked in the settings is written to the
 * UserConfigDeploy table and comes back after a fresh login. Ticked favourites become the home
 * grid, the shortcut list is edited and saved as one comma-separated value, and shortcut reports
 * resolve to the same activity and code as the main menu. The numeric keypad popups build and
 * evaluate their input. The helper find locates a view by its shown label, and names reads the
 * "name" entry of each list row.
 */
package com.media.wlgjty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.xitong.AboutVersion;
import com.media.wlgjty.yewuludan.Sales;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

/** User defaults, home favourites, shortcut menu and the numeric keypad. */
@RunWith(RobolectricTestRunner.class)
public class UserConfigTest {

	/**
	 * Depth-first search for the first TextView whose text equals text exactly; buttons and check
	 * boxes extend TextView, so they match too. It returns null when nothing matches, so a
	 * caller's performClick on the result then throws a NullPointerException.
	 */
	static View find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			// Children are searched in index order, so when two views share a label the one met
			// first in the tree wins.
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/**
	 * The picker's result is delivered by hand. The preferences are then cleared before the new
	 * login, so the values asserted at the end can only have come back from the database row.
	 */
	@Test
	public void aDefaultCustomerIsKeptForTheUserAndLoadedAtHisNextLogin() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// The settings activity is built from the intent AppSession.open gives for the menu entry,
		// so it starts with the same extras as when it is opened from the menu.
		UserConfig config = Robolectric.buildActivity(UserConfig.class, AppSession.open(index, 6, "用户配置")).setup().get();
		// Clicking the customer field starts SalesSelect instead of editing in place. No
		// SalesSelect runs here, so its reply is handed back through receiveResult.
		config.findViewById(R.id.kehuxuan).performClick();
		Intent pick = shadowOf(config).getNextStartedActivity();
		assertEquals("com.media.wlgjty.yewuludan.SalesSelect", pick.getComponent().getClassName());
		// what SalesSelect hands back for a customer row
		Intent row = new Intent().putExtra("fullname", "上海百货").putExtra("typeid", "0000100001")
				.putExtra("pricetype", "SalePrice1");
		shadowOf(config).receiveResult(pick, Activity.RESULT_OK, row);
		assertEquals("上海百货", ((EditText) config.findViewById(R.id.kehued)).getText().toString());
		// The picked typeid must reach the UserConfigDeploy row for loginid '00001', not just the
		// visible field.
		Cursor c = SDatabase.getAPPDataDB().rawQuery("select btypeid_,btypename from UserConfigDeploy where loginid='00001'", null);
		assertTrue(c.moveToNext());
		assertEquals("0000100001", c.getString(0));
		SDatabase.closeAPPDataDB(c);

		Intent logout = AppSession.open(index, 6, "注销");
		// With the "userconfig" preferences emptied, Billing_KEY entries 2 and 3 can be filled
		// only by reloading them during the login below.
		config.getSharedPreferences("userconfig", Context.MODE_PRIVATE).edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, logout).setup().get();
		AppSession.login(main, AppSession.USER, AppSession.PASSWORD);
		assertEquals("上海百货", Functional.getUserConfig(main).get(UserConfig.Billing_KEY[2]));
		assertEquals("0000100001", Functional.getUserConfig(main).get(UserConfig.Billing_KEY[3]));
	}

	@Test
	public void theHomePageShowsTheTickedFavourites() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// Opens the settings panel inside the home container. Each idle runs the work the clicks
		// posted, so the panel's views exist before they are clicked.
		index.findViewById(R.id.container).findViewById(R.id.config).performClick();
		AppSession.idle();
		View settings = index.findViewById(R.id.container);
		// Deselecting everything first leaves only the two entries ticked below. The saved string
		// lists them as group_name pairs joined by ", ".
		settings.findViewById(R.id.btnNoSelectAll).performClick();
		AppSession.idle();
		find(settings, "商品信息").performClick();
		find(settings, "关于").performClick();
		settings.findViewById(R.id.btnSave).performClick();
		AppSession.idle();
		assertEquals("信息查询_商品信息, 系统管理_关于",
				index.getSharedPreferences("functionconfig", 0).getString("config", null));
		GridView home = (GridView) index.findViewById(R.id.container).findViewById(R.id.gridView);
		// A count of 2 means the home grid shows exactly the saved favourites and nothing else.
		assertEquals(2, home.getAdapter().getCount());
		assertEquals(AboutVersion.class.getName(), AppSession.open(index, 0, "关于").getComponent().getClassName());
	}

	@Test
	public void theShortcutMenuIsEditedFromTheUsersSettings() throws Exception {
		UserConfig config = Robolectric.buildActivity(UserConfig.class, AppSession.open(AppSession.loggedIn(), 6, "用户配置")).setup().get();
		// The shortcut editor is then built from the intent this click started, so it receives
		// whatever extras UserConfig passes.
		config.findViewById(R.id.kuaijie).performClick();
		Intent shortcut = shadowOf(config).getNextStartedActivity();
		assertEquals(ShortcutMenu.class.getName(), shortcut.getComponent().getClassName());

		ShortcutMenu edit = Robolectric.buildActivity(ShortcutMenu.class, shortcut).setup().get();
		ListView chosen = (ListView) edit.findViewById(R.id.yixuan);
		ListView offered = (ListView) edit.findViewById(R.id.beixuan);
		assertEquals("[销售单, 进货单, 单据中心, 快捷菜单]", names(chosen).toString());
		String added = names(offered).get(0);
		// Clicking the first offered item appends it to the chosen list, and clicking the first
		// chosen row removes 销售单. The saved KEY[4] value is therefore the three remaining titles
		// plus the added one, joined by commas with no spaces.
		offered.performItemClick(null, 0, 0);
		chosen.performItemClick(null, 0, 0);
		edit.findViewById(R.id.save).performClick();
		assertEquals("进货单,单据中心,快捷菜单," + added, Functional.getUserConfig(edit).get(UserConfig.KEY[4]));
		// The static title list must follow the saved value right after save: four entries, with
		// the added title last.
		assertEquals(4, ShortcutMenu.getTitleAllList().size());
		assertEquals(added, ShortcutMenu.getTitleAllList().get(3).getName());
	}

	/** A report in the shortcut menu opens what the main menu opens for the same report, with the same code */
	@Test
	public void shortcutReportsOpenWhatTheMainMenuOpens() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// Five report titles are written straight into KEY[4], and the shortcut menu is cleared so
		// that getTitleAllList, read below, is built from this setting.
		Functional.setUserConfig(index, UserConfig.KEY[4], "商品销售报表,客户销售报表,库存状况报表,单位应收应付,现金银行报表");
		ShortcutMenu.clearShortcutMenu();
		// Matched to the shortcut titles by position. The main-menu names are shorter, for example
		// 商品销售 against 商品销售报表.
		String[] menu = { "商品销售", "客户销售", "库存状况", "应收应付", "现金银行" };
		for (int i = 0; i < menu.length; i++) {
			Intent opened = AppSession.open(index, 3, menu[i]);
			// Both the target class and the int "code" extra must agree. The default of -1 makes a
			// code missing on only one side fail.
			assertEquals(menu[i], opened.getComponent().getClassName(), ShortcutMenu.getTitleAllList().get(i).getGotoClass().getName());
			assertEquals(menu[i], opened.getIntExtra("code", -1), ShortcutMenu.getTitleAllList().get(i).getBundle().getInt("code", -1));
		}
	}

	/**
	 * Each adapter item must be a Map with a "name" key; any other item type throws a
	 * ClassCastException.
	 */
	static java.util.List<String> names(ListView list) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
		}
		return names;
	}

	@Test
	public void theFloatingButtonOpensAChosenShortcut() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// menu_button is a static field on MyActivity, and it must be visible once the user has
		// logged in.
		assertEquals(View.VISIBLE, MyActivity.menu_button.getVisibility());
		MyActivity.menu_button.performClick();
		// The button's tap shows a dialog. Its entry is found by label in the latest dialog's
		// decor view, and 单据中心 must start Sales.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "单据中心").performClick();
		assertEquals(Sales.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theKeypadWritesItsNumberOrProductIntoTheField() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		index.onClickItemCallbacks(1, "销售开单");
		Sales sales = Robolectric.buildActivity(Sales.class, shadowOf(index).getNextStartedActivity()).setup().get();
		sales.findViewById(R.id.button21).performClick();
		SalesNew bill = Robolectric.buildActivity(SalesNew.class, shadowOf(sales).getNextStartedActivity()).setup().get();
		EditText field = (EditText) bill.findViewById(R.id.shuliang);
		// The field is emptied so the keypad starts with no digits.
		field.setText("");
		field.performClick();
		// The keypad is a static PopupWindow held in MyActivity, read by reflection because the
		// test has no other handle on it.
		View pad = ((PopupWindow) ReflectionHelpers.getStaticField(MyActivity.class, "only_Number")).getContentView();
		// The display shows the keys as typed: 1.5×4. shanchu removes the last character, leaving
		// 1.5×. Pressing 2 makes 1.5×2, and queding evaluates it to 3.0 and writes that into the
		// field.
		for (String key : new String[] { "1", ".", "5", "×", "4" }) {
			find(pad, key).performClick();
		}
		assertEquals("1.5×4", ((TextView) pad.findViewById(R.id.show_num)).getText().toString());
		pad.findViewById(R.id.shanchu).performClick();
		find(pad, "2").performClick();
		pad.findViewById(R.id.queding).performClick();
		assertEquals("3.0", field.getText().toString());

		// the whole-number keypad (条码后几位) leaves out the point
		Robolectric.buildActivity(UserConfig.class).setup().get().findViewById(R.id.last_num).performClick();
		// The second keypad, only_Number2, is opened by last_num on a fresh UserConfig, and its
		// display is cleared before typing.
		View pad2 = ((PopupWindow) ReflectionHelpers.getStaticField(MyActivity.class, "only_Number2")).getContentView();
		((TextView) pad2.findViewById(R.id.show_num)).setText("");
		find(pad2, "7").performClick();
		// On this pad the point key adds nothing, so after 7 and . the display still reads 7.
		find(pad2, ".").performClick();
		assertEquals("7", ((TextView) pad2.findViewById(R.id.show_num)).getText().toString());
	}
}
