package com.media.wlgjty.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ReportsDBOperate 的数据库（应用私有的 "reports"）：reports_line 表，每张报表（id）的列名和是否勾选。
 */
public class ReportDBOpenHelper extends SQLiteOpenHelper {

	public ReportDBOpenHelper(Context context) {
		super(context, "reports", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE reports_line (id INTEGER, line_name TEXT, line_values INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
