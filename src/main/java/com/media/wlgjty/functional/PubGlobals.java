package com.media.wlgjty.functional;

import java.util.Map;

public class PubGlobals {
	public static String VersionCode = "";
	public static String GetVersion = "";
	public static String NewVersion = "";
	/** 用来获取单据数量
	 * key 单据类型的CODE, value 单据数量
	 */
	public static Map<String, String> BillType_Num = null;
	/** 用来获取审核单据数量
	 * key 单据类型的CODE, value 单据数量
	 */
	public static Map<String, String> AuditBillNum = null;
}
