/*
 * Holds static menu definitions for the bottom tab bar and each tab's detail functions as parallel
 * arrays indexed by tab position, then lazily turns them into cached Catalogue lists and lookup
 * maps. Row 0 of the detail arrays belongs to the home tab and is empty, so the detail builders
 * start at row 1. indexInitAll walks the Catalogue map from getMainfuctions and reads each item's
 * power flag, and IndexInit saves its result to preferences. Caches are built once on first
 * access, so array replacements made afterwards do not reach a map that is already built.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.content.SharedPreferences;

import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.fragment.PlaceholderFragment;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于存放界面上显示信息定义的工具类
 */
public class SlidingDrawInfo {

	/**
	 * 底部菜单的项目英文名称
	 */
	private static String[] titlesENName = { "index", "record", "inforquery", "datareport",
			"tourmanage", "companymanage", "system" };

	/**
	 * 底部菜单的项目中文名称，主要用于显示
	 */
	private static String[] titlesCHName = { "首页", "业务录单", "信息查询", "数据报表", "巡店管理",
			"公司平台", "系统管理" };

	/**
	 * 底部菜单的项目图片常显id，主要用于显示，其顺序代表底部项目排列顺序
	 */
	private static int[] pictureNormalIds = { R.drawable.icon_home_n, R.drawable.icon_record_n,
			R.drawable.icon_inforquery_n, R.drawable.icon_datareport_n,
			R.drawable.icon_tourmanage_n, R.drawable.icon_companymanage_n,
			R.drawable.icon_system_n };

	/**
	 * 底部菜单的项目图片按下id，主要用于显示，其顺序代表底部项目排列顺序
	 */
	private static int[] picturePressIds = { R.drawable.icon_home_p, R.drawable.icon_record_p,
			R.drawable.icon_inforquery_p, R.drawable.icon_datareport_p,
			R.drawable.icon_tourmanage_p, R.drawable.icon_companymanage_p, R.drawable.icon_system_p };

	/**
	 * 底部菜单项目的详细菜单项目搜索英文名定义，其顺序代表底部项目排列顺序
	 */
	private static String[][] detailfunctionENName = {
			new String[] {},// 首页，不显示添加内容
			new String[] { "record_SaleOrder", "record_BuyOrder", "record_Sale", "record_Buy",
					"record_SaleBack", "record_BuyBack", "record_SaleBackChange", "record_Retail",
					"record_SameMove", "record_StockCheck", "record_CollectionBill",
					"record_PayBill", "record_CashBill", "record_MoneyBill", "record_OtherOutBill",
					"record_ReportCenter" },
			new String[] { "inforquery_Blurb", "inforquery_AddPType", "inforquery_CustomerInfor",
					"inforquery_AddBtype", "inforquery_BusinessDraft", "inforquery_BusinessReport",
					"inforquery_OrderQuery", "inforquery_SerialTrace", "inforquery_SerialStock",
					"inforquery_GetVipCard", "inforquery_AddVipCard" },
			new String[] { "datareport_Goods", "datareport_Customer", "datareport_Employee",
					"datareport_Stock", "datareport_VirtualStock", "datareport_QtyStock",
					"datareport_PayReceive", "datareport_CashBank", "datareport_TodayReport",
					"datareport_SalesTop", "datareport_GoodsSale", "datareport_CustomerSale",
					"datareport_Cost" },
			new String[] { "tourmanage_PoitSignin", "tourmanage_PatrolPhoto",
					"tourmanage_CompeteGoods", "tourmanage_Distribute", "tourmanage_Cusvisit",
					"tourmanage_SigninReport", "tourmanage_MyLog", "tourmanage_StatisticsLog",
					"tourmanage_Navigation", "tourmanage_CusStockQty", "tourmanage_mycustomer" },
			new String[] { "companymanage_Woolaudit", "companymanage_NotificationCenter",
					"companymanage_Check", "companymanage_information",
					"companymanage_recommend", "companymanage_promotion",
					"companymanage_addressbook", "companymanage_RWXCRM" },
			new String[] { "system_LinkConfig", "system_UserConfig", "system_PrintConfig",
					"system_UserFeedback", "system_Password", "system_Logout", "system_About" }

	};

	/**
	 * 底部菜单项目的详细菜单项目中文名定义，其顺序代表底部项目排列顺序
	 */
	private static String[][] detailfunctionCHName = {
			new String[] {},// 首页，不显示添加内容
			new String[] { "销售订单", "进货订单", "销售开单", "进货开单", "销售退货", "进货退货", "销售换货",
					"零售单", "仓库调拨", "库存盘点", "收款单", "付款单", "现金费用", "一般费用", "其他出库",
					"单据中心" },
			new String[] { "商品信息", "新增商品", "客户信息", "新增客户", "业务草稿", "经营历程", "订单查询",
					"序列跟踪", "序列库存", "会员积分", "新增会员" },
			new String[] { "商品销售", "客户销售", "职员销售", "库存状况", "虚拟库存", "有货库存", "应收应付",
					"现金银行", "今日报表", "销售排行", "当日商品", "当日客户", "费用报表" },
			new String[] { "定点签到", "照片管理", "竞品管理", "配货协议", "客户拜访", "签到报表", "我的日程",
					"日程统计", "地图导航", "客户存量", "客户关系" },
			new String[] { "审核中心", "消息中心", "考勤功能", "通知信息", "推荐品", "促销信息", "通讯录",
					"CRM系统" },
			new String[] { "连接配置", "用户配置", "打印配置", "用户反馈", "修改密码", "注销", "关于" } };

	/**
	 * 底部菜单项目详细菜单项目选择后的左侧选择图片常规id（若无则为空），其顺序代表底部项目排列顺序
	 */
	public static int[][] detailPictureNormalIds = {
			new int[] {},// 首页，不显示添加内容
			new int[] { R.drawable.icon_saleorder_normal, R.drawable.icon_buyorder_normal,
					R.drawable.icon_sale_normal, R.drawable.icon_buy_normal,
					R.drawable.icon_saleback_bormal, R.drawable.icon_buyback_normal,
					R.drawable.icon_salebackchange_normal, R.drawable.icon_retail_normal,
					R.drawable.icon_samemove_normal, R.drawable.icon_stockcheck_normal,
					R.drawable.icon_collectionbill_normal, R.drawable.icon_collectionbill_normal,
					R.drawable.icon_cashbill_normal, R.drawable.icon_cashbill_normal,
					R.drawable.icon_otherout_normal, R.drawable.icon_reportcenter_normal },
			new int[] { R.drawable.icon_blurb_normal, R.drawable.icon_ptypeadd_normal,
					R.drawable.icon_customerinfor_normal, R.drawable.icon_addcustomers_normal,
					R.drawable.icon_businessdraft_normal, R.drawable.icon_businessreport_normal,
					R.drawable.icon_orderquery_normal, R.drawable.icon_serialtrace_normal,
					R.drawable.icon_serialstock_normal, R.drawable.icon_vipcheck_normal,
					R.drawable.icon_addvipcard_normal },
			new int[] { R.drawable.icon_goods_normal, R.drawable.icon_customer_normal,
					R.drawable.icon_employee_normal, R.drawable.icon_stock_normal,
					R.drawable.icon_virtualstock_normal, R.drawable.icon_qtystock_normal,
					R.drawable.icon_payreceive_normal, R.drawable.icon_cashbank_normal,
					R.drawable.icon_dayreport_normal, R.drawable.icon_salerank_normal,
					R.drawable.icon_dayptypesale_normal, R.drawable.icon_daycussale_normal,
					R.drawable.icon_dayreport_normal },
			new int[] { R.drawable.icon_poitsignin_normal, R.drawable.icon_patrolphoto_normal,
					R.drawable.icon_competegoods_normal, R.drawable.icon_distribute_normal,
					R.drawable.icon_cusvisit_normal, R.drawable.icon_signinreport_normal,
					R.drawable.icon_mylog_normal, R.drawable.icon_statisticslog_normal,
					R.drawable.icon_navigation_normal, R.drawable.icon_competegoods_normal,
					R.drawable.icon_mycustomer_normal },
			new int[] { R.drawable.icon_woolaudit_normal, R.drawable.icon_notificationcenter_normal,
					R.drawable.icon_check_normal, R.drawable.icon_information_normal,
					R.drawable.icon_recommend_normal, R.drawable.icon_promotion_normal,
					R.drawable.icon_addressbook_normal, R.drawable.icon_crmmoblie_normal },
			new int[] { R.drawable.icon_linkconfig_normal, R.drawable.icon_userconfig_normal,
					R.drawable.icon_printconfig_normal, R.drawable.icon_userfeedback_normal,
					R.drawable.icon_password_normal, R.drawable.icon_logout_normal,
					R.drawable.icon_about_normal } };

	/**
	 * 用户权限信息保存
	 */
	private static String indexInit = "";

	/**
	 * Builds a ", "-joined list of "title_detail" Chinese names, such as "业务录单_销售订单, 业务录单_进货订单",
	 * for items whose Catalogue has power set. It starts at 1 because home has no detail items.
	 * Lookups use the Chinese names, so getMainfuctions() must hold every name in these arrays or
	 * get() returns null and throws. The result is stored in the static indexInit.
	 */
	public static String indexInitAll() {
		// Resetting first makes each call rebuild the list instead of appending to the previous
		// result.
		indexInit = "";
		for (int i = 1; i < getDetailfunctionENName().length; i++) {
			for (int j = 0; j < getDetailfunctionENName()[i].length; j++) {
				// The outer key is the tab's Chinese title and the inner key is the detail's
				// Chinese name, e.g. i=1, j=0 looks up "业务录单" and then "销售订单".
				if (getMainfuctions().get(getTitlesCHName()[i])
						.get(getDetailfunctionCHName()[i][j]).isPower()) {
					String lastString = "";
					// The separator is left off only when the item is the last entry of the last
					// tab.
					if (i == getDetailfunctionENName().length - 1
							&& j == getDetailfunctionENName()[i].length - 1) {
						lastString = "";
					} else {
						lastString = ", ";
					}
					indexInit = indexInit + getTitlesCHName()[i] + "_"
							+ getDetailfunctionCHName()[i][j] + lastString;
				}
			}
		}
		return indexInit;
	}

	/**
	 * 获取底部菜单信息
	 */
	private static ArrayList<Catalogue> catalogues;

	/**
	 * Returns the cached list when it is non-empty; otherwise it creates one Catalogue per tab in
	 * index order, all pointing at PlaceholderFragment, so titlesCHName, titlesENName,
	 * pictureNormalIds and picturePressIds must keep the same length.
	 */
	public static ArrayList<Catalogue> getCataloguePictures() {
		if (catalogues != null && catalogues.size() > 0)
			return catalogues;
		else {
			catalogues = new ArrayList<Catalogue>();
			for (int i = 0; i < titlesCHName.length; i++) {
				Catalogue catalogue = new Catalogue(i, titlesCHName[i], titlesENName[i],
						pictureNormalIds[i], picturePressIds[i], null, null,
						PlaceholderFragment.class, true);
				catalogues.add(catalogue);
			}
			return catalogues;
		}
	}

	/**
	 * 获取drawable的详细菜单
	 */

	private static Map<String, Map<String, Catalogue>> mainfuctions;
	public static int CONFIGSETTINGNUM = 256;
	public static String CONFIGSETTING = "INDEXUSERCONFIG";

	public static Map<String, Map<String, Catalogue>> getMainfuctions() {

		// Rebuilt only when null or empty; once filled, later changes to the detail arrays are not
		// seen here.
		if (mainfuctions == null || mainfuctions.size() <= 0) {

			mainfuctions = new LinkedHashMap<String, Map<String, Catalogue>>();
			Map<String, Catalogue> functionitem = new LinkedHashMap<String, Catalogue>();

			// Starting at 1 skips the empty home row, so the outer map holds no entry for "首页".
			for (int i = 1; i < detailfunctionCHName.length; i++) {
				functionitem = new LinkedHashMap<String, Catalogue>();
				for (int j = 0; j < detailfunctionCHName[i].length; j++) {
					// Each Catalogue gets its position within the tab as its id and -1 for the
					// pressed image; j indexes the CH, EN and picture rows together, so those rows
					// must be equally long or an ArrayIndexOutOfBoundsException is thrown.
					Catalogue catalogue = new Catalogue(j, detailfunctionCHName[i][j],
							detailfunctionENName[i][j], detailPictureNormalIds[i][j], -1, null,
							null, null, true);
					// LinkedHashMap keeps insertion order, so iteration follows the array order
					// used for display; duplicate Chinese names in one row collapse into the last
					// one.
					functionitem.put(detailfunctionCHName[i][j], catalogue);
				}
				mainfuctions.put(titlesCHName[i], functionitem);
			}
			return mainfuctions;
		} else
			return mainfuctions;
	}

	/***
	 * 添加新的菜单项和数据
	 */
	public static boolean addMainfuctions(String cataloguename, Map<String, Catalogue> iteminfo) {
		boolean flag = false;
		if (iteminfo != null && iteminfo.size() != 0) {
			if (mainfuctions == null) {
				getMainfuctions();
			} else {
				// put replaces any existing tab entry with the same name and keeps that entry's
				// original position in the LinkedHashMap order.
				mainfuctions.put(cataloguename, iteminfo);
				flag = true;
			}
		}
		return flag;
	}

	/***
	 * 删除菜单项
	 */
	public static boolean removeMainfuctions(String cataloguename) {
		boolean flag = false;
		if (mainfuctions == null) {
			getMainfuctions();
		} else {
			// Removing a name that is not present leaves the map unchanged and still returns true.
			mainfuctions.remove(cataloguename);
			flag = true;
		}
		return flag;
	}

	/**
	 * 将英文名称与中文名称功能配对
	 */
	private static Map<String, String> mapfunctionEN2CH;

	public static Map<String, String> getdetailfunctionEN2CH() {
		// Covers only row 1, the business-entry tab; the key is the text after the underscore,
		// e.g. "record_SaleOrder" gives "SaleOrder", mapped to "销售订单".
		if (mapfunctionEN2CH == null) {
			mapfunctionEN2CH = new LinkedHashMap<String, String>();
			String[] ennames;
			for (int i = 0; i < detailfunctionCHName[1].length; i++) {
				ennames = detailfunctionENName[1][i].split("_");
				mapfunctionEN2CH.put(ennames[1], detailfunctionCHName[1][i]);
			}
			return mapfunctionEN2CH;
		} else
			return mapfunctionEN2CH;
	}

	/**
	 * Returns null for any name outside the business-entry row.
	 */
	public static String getdetailfunctionCHName(String ENName) {
		return getdetailfunctionEN2CH().get(ENName);
	}

	/**
	 * 获取英文名称
	 */
	public static String[] getdetailfunctionENNames() {
		ArrayList<String> fuctionENname = new ArrayList<String>();

		String[] ennames;
		// Produces the same row-1 suffixes as getdetailfunctionEN2CH, but rebuilds them on every
		// call without caching.
		for (int i = 0; i < detailfunctionCHName[1].length; i++) {
			ennames = detailfunctionENName[1][i].split("_");
			fuctionENname.add(ennames[1]);
		}
		// ArrayList.toString yields "[SaleOrder, BuyOrder, ...]"; stripping the brackets and
		// splitting on ", " turns it back into an array.
		String ENname = fuctionENname.toString();

		return ENname.substring(1, ENname.length() - 1).split(", ");
	}

	/**
	 * 把英文名称与中文名称对应起来
	 */
	private static Map<String, String> titleNameEN2CH;

	/**
	 * Maps each tab's English key to its Chinese label, e.g. "system" to "系统管理".
	 */
	public static Map<String, String> getTitleNameEN2CH() {
		if (titleNameEN2CH == null) {
			titleNameEN2CH = new LinkedHashMap<String, String>();
			for (int i = 0; i < titlesENName.length; i++) {
				titleNameEN2CH.put(titlesENName[i], titlesCHName[i]);
			}
			return titleNameEN2CH;
		} else
			return titleNameEN2CH;
	}

	/**
	 * 把英文名称标题与索引对应起来
	 */
	private static Map<String, Integer> titleIndex;

	/**
	 * Maps each English tab key to its bar position, e.g. "record" to 1, which matches the index
	 * used by the other arrays.
	 */
	public static Map<String, Integer> getTitleIndex() {
		if (titleIndex == null) {
			titleIndex = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < titlesENName.length; i++) {
				System.out.println("titles:" + titlesENName[i] + "   I:" + i);
				titleIndex.put(titlesENName[i], i);
			}
			return titleIndex;
		} else
			return titleIndex;
	}

	/**
	 * 替换指定底部项目的详细菜单中文名
	 */
	public static boolean adddetailfunctionCHName(int item, String[] strname) {
		boolean flag = false;
		// Accepts only indexes of existing rows; the new row should match the length of the same
		// row in detailfunctionENName and detailPictureNormalIds, since getMainfuctions indexes
		// all three with one j.
		if (item >= 0 && item < detailfunctionCHName.length) {
			detailfunctionCHName[item] = strname;
			flag = true;
		} else
			flag = false;
		return flag;
	}

	/**
	 * These getters return the live arrays, so changes made through them alter the shared static
	 * definitions.
	 */
	public static String[] getTitlesENName() {
		return titlesENName;
	}

	public static String[] getTitlesCHName() {
		return titlesCHName;
	}

	public static String getIndexInit() {
		return indexInit;
	}

	public static void IndexInit(Context context) {
		// clear() removes every other key in "functionconfig" before "config" is written.
		SharedPreferences userconfig = context.getSharedPreferences("functionconfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = userconfig.edit();
		editor.clear();
		// Calling indexInitAll here also builds the getMainfuctions cache as a side effect; commit
		// writes synchronously and returns whether it succeeded.
		editor.putString("config", SlidingDrawInfo.indexInitAll());
		editor.commit();
	}

	public static String[][] getDetailfunctionENName() {
		return detailfunctionENName;
	}

	/**
	 * Replacing a whole array affects only caches that have not yet been built.
	 */
	public static void setDetailfunctionENName(String[][] detailfunctionENName) {
		SlidingDrawInfo.detailfunctionENName = detailfunctionENName;
	}

	public static String[][] getDetailfunctionCHName() {
		return detailfunctionCHName;
	}

	public static void setDetailfunctionCHName(String[][] detailfunctionCHName) {
		SlidingDrawInfo.detailfunctionCHName = detailfunctionCHName;
	}

	public static int[][] getDetailPictureNormalIds() {
		return detailPictureNormalIds;
	}

	public static void setDetailPictureNormalIds(int[][] detailPictureNormalIds) {
		SlidingDrawInfo.detailPictureNormalIds = detailPictureNormalIds;
	}
}
