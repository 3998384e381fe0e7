/*
 * Lets the user choose which entries appear in the shortcut menu. getXuanxiang_all builds a static
 * cached list of every entry the user may pick. Entries are filtered by the registration version
 * code, by keys in the "limit" preferences and by feature checks in Functional. getTitleAllList
 * matches the saved comma-separated names against that list. The screen splits entries into a
 * chosen list and an available list, and tapping a row moves it across. Save drops both caches
 * through clearShortcutMenu and writes the chosen names, so the next getTitleAllList call rebuilds
 * from the new setting.
 */
package com.media.wlgjty.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.TitleAll;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.gongsi.Gongsi;
import com.media.wlgjty.gongsi.MyContacts;
import com.media.wlgjty.guanli.GuanliMain;
import com.media.wlgjty.report.ATypeReports;
import com.media.wlgjty.report.BTypeApArReports;
import com.media.wlgjty.report.Reports;
import com.media.wlgjty.shenhe.Shenhe;
import com.media.wlgjty.xinxi.Danwei;
import com.media.wlgjty.xinxi.Shangpin;
import com.media.wlgjty.xinxi.Yewucaogao1;
import com.media.wlgjty.xitong.Servers;
import com.media.wlgjty.xitong.UserFeedback;
import com.media.wlgjty.xundian.Navigation;
import com.media.wlgjty.xundian.Piliangshangchuan;
import com.media.wlgjty.xundian.SignIn;
import com.media.wlgjty.yewuludan.BillAdd;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.Sales;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShortcutMenu extends LogicActivity {

	/**
	 * Rows of entries not yet chosen, each a map holding only a "name" key. This list backs the
	 * beixuan ListView's adapter, and Bei_Yi changes it in place.
	 */
	private ArrayList<Map<String, String>> beixuan_data = new ArrayList<Map<String, String>>();// 备选数据源

	/**
	 * Rows of chosen entries; the save button writes their names in this list's order.
	 */
	private ArrayList<Map<String, String>> yixuan_data = new ArrayList<Map<String, String>>();// 已选数据源

	/**
	 * Built once by getXuanxiang_all and shared by all instances; it stays null until first use
	 * and again after clearShortcutMenu.
	 */
	private static ArrayList<TitleAll> xuanxiang_all;// 可选所有数据源

	/**
	 * Chosen entries resolved from user config, cached statically like xuanxiang_all and holding
	 * the same TitleAll objects.
	 */
	private static ArrayList<TitleAll> TitleAllList;// 快捷菜单项数据源
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcut_menu);
		Log.e("tag", "测试数据");
		// setData fills both row lists before init passes those same list objects to the adapters,
		// so no refresh is needed on first display.
		setData();
		init();

	}

	private void init() {
		setTitle("快捷菜单");
		setListView();
		this.findViewById(R.id.save).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dropping the caches makes the next getTitleAllList re-read the value
						// written just below. getXuanxiang_all also re-checks permissions on that
						// call.
						clearShortcutMenu();
						// Joins names with commas, e.g. rows "销售单" and "单据中心" give "销售单,单据中心";
						// with no rows the saved string is empty.
						StringBuffer sb = new StringBuffer();
						if (yixuan_data.size() > 0)
							sb.append(yixuan_data.get(0).get("name"));
						for (int i = 1; i < yixuan_data.size(); i++) {
							sb.append(","+yixuan_data.get(i).get("name"));
						}
						Functional.setUserConfig(ShortcutMenu.this,
								UserConfig.KEY[4], sb.toString());
						Functional.SHOWTOAST(ShortcutMenu.this, "保存成功！");
					}
				});
	}

	 /**
	  * Moves a tapped row from list me to list he. setListView makes one instance per ListView
	  * with the two lists swapped.
	  */
	 private class Bei_Yi implements AdapterView.OnItemClickListener {
	
	 private ArrayList<Map<String, String>> me ,he;
	
	 private Bei_Yi(ArrayList<Map<String, String>> me, ArrayList<Map<String, String>> he) {
		this.me = me;
		this.he = he;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes me because the clicked ListView's adapter is backed by me. The row is
		// appended to the end of he, and both adapters are then refreshed; the other ListView is
		// found by comparing the parent's id.
		Map<String, String> m = me.get(position);
		he.add(m);
		me.remove(m);
		((SimpleAdapter)parent.getAdapter()).notifyDataSetChanged();
		((SimpleAdapter)((ListView)findViewById(parent.getId() == R.id.beixuan ? R.id.yixuan : R.id.beixuan)).getAdapter()).notifyDataSetChanged();
		}
	
	 }

	/**
	 * Runs the loop body twice: first beixuan with (beixuan_data, yixuan_data), then yixuan with
	 * the lists swapped. This way each list's click moves the row into the other list.
	 */
	private void setListView() {

		int id = R.id.beixuan;
		ArrayList<Map<String, String>> me = beixuan_data;
		ArrayList<Map<String, String>> he = yixuan_data;
		for (int i = 0; i < 2; i++) {
			ListView beixuan_listView = (ListView) findViewById(id);
			SimpleAdapter beixan_ad = new SimpleAdapter(this, me,
					R.layout.shortcut_menu_list, new String[] { "name" },
					new int[] { R.id.xuanxiang });
			beixuan_listView.setAdapter(beixan_ad);
			beixuan_listView.setOnItemClickListener(new Bei_Yi(me, he));
			id = R.id.yixuan;
			me = yixuan_data;
			he = beixuan_data;
		}
	}

	private void setData() {
		// Works on a shallow clone so the cached list keeps every entry. getTitleAllList returns
		// objects taken from that cache, so removing each chosen one leaves only unchosen entries
		// for the available list.
		ArrayList<TitleAll> alt = (ArrayList<TitleAll>) getXuanxiang_all()
				.clone();
		for (int i = 0; i < getTitleAllList().size(); i++) {
			TitleAll ta = getTitleAllList().get(i);
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", ta.getName());
			yixuan_data.add(m);
			alt.remove(ta);
		}
		for (int i = 0; i < alt.size(); i++) {

			Map<String, String> m = new HashMap<String, String>();
			m.put("name", alt.get(i).getName());
			beixuan_data.add(m);
		}
	}

	/**
	 * 可选菜单集合，返回弹出菜单
	 */
	private static ArrayList<TitleAll> getXuanxiang_all() {
		// The list is built only when the cache is null, so permission changes take effect only
		// after clearShortcutMenu.
		if (xuanxiang_all == null) {
			xuanxiang_all = new ArrayList<TitleAll>();

			String banben = ZhuceTime.GETTIME(getContext(), false);

			// Only version codes "0" and "3" enable bill entry, bill-type shortcuts, order and
			// audit entries, map features and promotion/compete entries.
			final boolean isKaidan = "0".equals(banben) || "3".equals(banben);

			// Each check below only tests whether a key is present; the stored values are never
			// read.
			final Map<String, ?> limit = getContext().getSharedPreferences(
					"limit", Context.MODE_PRIVATE).getAll();

			TitleAll ta;

			if (isKaidan) {
				// 判断多版本能否使用
				final boolean more_bill = Functional.isSupported_Version3();
				ta = new TitleAll("单据中心", Sales.class);
				xuanxiang_all.add(ta);

				// 判断单据能否使用
				for (int i = 0; i < BillAdd.BILLNAMES.length; i++) {
					// Each name in BillAdd.BILLNAMES is looked up, and a null result is skipped.
					// For example, a SaleOrder bill is added only if more_bill is true and
					// "SaleOrder" is a key in limit.
					BillType bill = BillSelect
							.FindBillByType(BillAdd.BILLNAMES[i]);
					if (bill != null) {
						final boolean no_banben = ("BuyOrder"
								.equals(bill.getBillType())
								|| "SaleOrder"
										.equals(bill.getBillType())
								|| "CollectionBill".equals(bill
										.getBillType())) && !more_bill;
						final boolean restricted = limit.get(bill.getBillType()) == null;
						if (!no_banben && !restricted) {
							ta = new TitleAll(SalesNew.class, bill);
							xuanxiang_all.add(ta);
						}
					}

				}
			}
			// 判断商品档案权限
			if (limit.get("PTypeInfo") != null) {
				ta = new TitleAll("商品查询", Shangpin.class);
				xuanxiang_all.add(ta);
			}
			// 判断单位档案权限
			if (limit.get("BTypeInfo") != null) {
				ta = new TitleAll("单位查询", Danwei.class);
				xuanxiang_all.add(ta);
			}
			// Each entry's "IsBusiness" value is put into the bundle just before setBundle.
			Bundle bundle = new Bundle();
			ta = new TitleAll("业务草稿", Yewucaogao1.class);
			bundle.putString("IsBusiness", "Wooldraft");
			ta.setBundle(bundle);
			xuanxiang_all.add(ta);
			ta = new TitleAll("经营历程", Yewucaogao1.class);
			bundle.putString("IsBusiness", "Woolprocess");
			ta.setBundle(bundle);
			xuanxiang_all.add(ta);
			if (isKaidan && Functional.isNewest()) {
				ta = new TitleAll("订单查询", Yewucaogao1.class);
				bundle.putString("IsBusiness", "Woolorder");
				ta.setBundle(bundle);
				xuanxiang_all.add(ta);
				if (Functional.isSupported_Version()) {
					ta = new TitleAll("审核中心", Shenhe.class);
					bundle.putString("IsBusiness", "Woolaudit");
					ta.setBundle(bundle);
					xuanxiang_all.add(ta);
				}
			}
			// 商品统计表
			if (limit.get("PTypeSaleReport") != null) {
				ta = new TitleAll("商品销售报表", Reports.class);
				// The "code" value passed to Reports is set on the entry's own bundle from
				// getBundle, not on the shared local bundle.
				ta.getBundle().putInt("code", 0);
				xuanxiang_all.add(ta);
			}
			// 客户销售表
			if (limit.get("BTypeSaleReport") != null) {
				ta = new TitleAll("客户销售报表", Reports.class);
				ta.getBundle().putInt("code", 1);
				xuanxiang_all.add(ta);
			}
			// 库存报表
			if (limit.get("PTypeStock") != null) {
				ta = new TitleAll("库存状况报表", Reports.class);
				ta.getBundle().putInt("code", 3);
				xuanxiang_all.add(ta);
			}
			// 应收应付
			if (limit.get("BTypeApArReport") != null) {
				ta = new TitleAll("单位应收应付", BTypeApArReports.class);
				xuanxiang_all.add(ta);
			}
			// 银行账户
			if (limit.get("AType") != null) {
				ta = new TitleAll("现金银行报表", ATypeReports.class);
				ta.getBundle().putInt("code", 7);
				xuanxiang_all.add(ta);
			}
			// Removes the "IsBusiness" key before the local bundle is used for the "code" and
			// "iszhuxiao" entries below.
			bundle.clear();

			// 是否能够开单
			if (isKaidan) {

				// Map entries need both IndexActivity.canMap and their own limit key.
				if (IndexActivity.canMap) {
					if (limit.get("BaiduSign") != null) {
						ta = new TitleAll("定位签到", SignIn.class);
						xuanxiang_all.add(ta);
					}

					if (limit.get("ShowSign") != null) {
						ta = new TitleAll("签到报表", GuanliMain.class);
						xuanxiang_all.add(ta);
					}

					if (limit.get("Navigation") != null) {
						ta = new TitleAll("地图导航", Navigation.class);
						xuanxiang_all.add(ta);
					}
				}

				if (limit.get("Promotion") != null) {
					ta = new TitleAll("陈列\\促销品", Piliangshangchuan.class);
					bundle.putInt("code", 2);
					ta.setBundle(bundle);
					xuanxiang_all.add(ta);
				}

				if (limit.get("Compete") != null) {
					ta = new TitleAll("竞品管理", Piliangshangchuan.class);
					bundle.putInt("code", 4);
					ta.setBundle(bundle);
					xuanxiang_all.add(ta);
				}
			}

			if (limit.get("Message") != null) {
				ta = new TitleAll("信息", Gongsi.class);
				xuanxiang_all.add(ta);
			}

			if (limit.get("PhoneBook") != null) {
				ta = new TitleAll("通讯录", MyContacts.class);
				xuanxiang_all.add(ta);
			}

			ta = new TitleAll("连接配置", Servers.class);
			xuanxiang_all.add(ta);

			ta = new TitleAll("用户配置", UserConfig.class);
			xuanxiang_all.add(ta);

			ta = new TitleAll("用户反馈", UserFeedback.class);
			xuanxiang_all.add(ta);

			ta = new TitleAll("远程打印", PrintConfig.class);
			xuanxiang_all.add(ta);

			// This screen is itself an entry, so it can be placed in the shortcut menu.
			ta = new TitleAll("快捷菜单", ShortcutMenu.class);
			xuanxiang_all.add(ta);
			
			// The logout entry opens MainActivity with "iszhuxiao" set to "true" in its bundle.
			ta = new TitleAll("注销", MainActivity.class);
			bundle.putString("iszhuxiao", "true");
			ta.setBundle(bundle);
			xuanxiang_all.add(ta);
		}

		return xuanxiang_all;
	}

	/**
	 * 现有菜单集合，返回已选菜单
	 */
	public static ArrayList<TitleAll> getTitleAllList() {

		if (TitleAllList == null) {
			TitleAllList = new ArrayList<TitleAll>();

			// The default string applies when the config key has no stored value.
			String names = Functional.getUserConfig(getContext())
					.get(UserConfig.KEY[4], "销售单,进货单,单据中心,快捷菜单");
			final String[] nameArray = names.split(",");

			// Results follow the order of the saved string. Names with no match in the current
			// allowed list are dropped, e.g. a bill whose limit key was removed. The inner loop
			// stops at the first match.
			for (int i = 0; i < nameArray.length; i++) {
				for (int j = 0; j < getXuanxiang_all().size(); j++) {
					TitleAll t = getXuanxiang_all().get(j);
					if (nameArray[i].equals(t.getName())) {
						TitleAllList.add(t);
						break;
					}
				}
			}
		}

		return TitleAllList;
	}

	/**
	 * Clears both caches, plus the inherited menu_title_body_ll, so the next calls to
	 * getXuanxiang_all and getTitleAllList rebuild them.
	 */
	public static void clearShortcutMenu() {
		xuanxiang_all = null;
		TitleAllList = null;
		menu_title_body_ll = null;
	}
}
