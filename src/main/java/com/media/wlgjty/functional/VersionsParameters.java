package com.media.wlgjty.functional;

import android.os.Environment;

/**
 * Paths on the SD card and the back-end editions.
 * <p>
 * An edition code, read by Functional.getVer() from the main database, is the series (ER 分销,
 * HH 辉煌, CM 财贸, the two letters Shenhe reads) followed by the back-end level 1..3. The lists
 * below name the editions each feature needs; Functional.equalses tests a code against them.
 */
public class VersionsParameters {
	private static VersionsParameters versions;

	/** 旧后台：不支持收款、优惠、审核、盘点 */
	public static final String[] UnSupported_Version = { "ER1", "HH1", "CM1" };
	/** 最新后台（3 级）：订单、收款单 */
	public static final String[] Newest = { "ER3", "HH3", "CM3" };
	public static final String[] Newest_CAIMAO = { "CM3" };
	public static final String[] huihuang = { "HH1", "HH2", "HH3" };
	/** 订单类不打折、不显示收款 */
	public static final String[] Not_Zhekou_Banben = { "HH1", "HH2" };
	/** 进货在线价格跟踪 */
	public static final String[] buypricetrack = { "ER3", "CM3" };
	/** 现金费用单：[0] 固定现金账户，[1] 可选账户 */
	public static final String[][] xianjinfeiyong = { { "HH2", "HH3" },
			{ "ER2", "ER3", "CM2", "CM3" } };
	public static final String[] OtherOutBill_Banben = { "ER3", "CM3" };
	/** 零售单、销售换货、会员 */
	public static final String[] Retail_Banben = { "ER3", "CM3" };

	private final String wool;

	private VersionsParameters() {
		wool = Environment.getExternalStorageDirectory().getPath() + "/Woolinte";
	}

	public static VersionsParameters getVersions() {
		if (versions == null) {
			versions = new VersionsParameters();
		}
		return versions;
	}

	/** 程序在 SD 卡上的文件夹 */
	public String getWOOL() {
		return wool;
	}

	/** 帐套数据库和 appdata 所在的文件夹（WOOL 下两级，与 MainActivity 建的同级文件夹并列） */
	public String getDbPath() {
		return wool + "/3571/6204";
	}

	/** 商品图片缓存 */
	public static final String CACHEIMAGE = getVersions().getWOOL() + "/cacheimage/";

	/** 由设备号得到 ZhuceTime 的记录名：设备号倒序 */
	public static String getREGISTERDATE(String imei) {
		return new StringBuilder(imei).reverse().toString();
	}
}
