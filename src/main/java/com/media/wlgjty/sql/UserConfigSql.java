/*
 * Reads and writes single settings in the Woolinte_ConfigDate table of the app-data database,
 * matching rows by TypeName, with UserConfig_KEY listing setting names. Both methods open the
 * database through SDatabase.getAPPDataDB and call closeAPPDataDB before returning.
 */
package com.media.wlgjty.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.wlgjty.functional.SDatabase;

public class UserConfigSql {

	public static final String[] UserConfig_KEY = { "AutoGetAuditInfo",
			"AutoGetInformInfo", "GetIntervalTime", "PrintPaperSize",
			"ZebraPrinter", "InputImmediate", "DefaultOrder",
			"GetStockAreaReport", "GetPriceTrackOnline", "BarcodePlaces",
			"BillingBigUnit", "UnitPriceConversion", "UnitPriceDown",
			"PriceTypeTrack", "ListStandard", "ListType", "DefaultSaleTime",
			"DefaultDrivingWay" };

	/**
	 * 更新数据库数据
	 */
	public static String UserConfigUpdate(String key, boolean flag) {
		SQLiteDatabase datebase = SDatabase.getAPPDataDB();
		ContentValues parameter = new ContentValues();		
		// The flag is stored as the text "是" or "否", not as a boolean, so UserConfigSelect returns
		// one of those two strings for keys written here.
		parameter.put("TypeValues", flag ? "是" : "否");
		datebase.update("Woolinte_ConfigDate", parameter,
				"typename = ?", new String[] { key });
		SDatabase.closeAPPDataDB(null);
		// The return value carries nothing; callers always get null.
		return null;
	}

	/**
	 * 查询数据库数据
	 */
	public static String UserConfigSelect(String type) {
		SQLiteDatabase datebase = SDatabase.getAPPDataDB();
		String sql = "SELECT " + "FullName" + "," + "TypeName" + ","
				+ "typevalues" + " from Woolinte_ConfigDate where TypeName = ?";
		Cursor cursor = datebase.rawQuery(sql, new String[] { String.valueOf(type) });
		// With no matching row the empty string is returned; with several, the loop leaves the
		// last row's typevalues (column 2 of the select).
		String typevalue = "";
		while (cursor.moveToNext()) {
			typevalue = cursor.getString(2);
		}
		cursor.close();
		SDatabase.closeAPPDataDB(null);
		return typevalue;

	}
}
