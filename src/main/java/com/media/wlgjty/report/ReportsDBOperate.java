/*
 * Reads report lines by id through ReportDBOpenHelper; getInstance keeps one process-wide instance
 * built from the first context passed. Both select methods run the same query and fill namelist
 * and valueslist in parallel, so equal indexes belong to the same row. They differ only in which
 * list they return. Each call opens the database and closes it again after reading.
 */
package com.media.wlgjty.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ReportsDBOperate {
	public SQLiteDatabase db;
	public List<String> ReportNameList=new ArrayList<String>();//报表名称列表
	public List<String> ReportNameList1=new ArrayList<String>();//报表名称列表
	public List<ContentValues> ReportLineValuesList=new ArrayList<ContentValues>();//编辑的报表的打勾清单
	public static ReportsDBOperate instance = null;
	
	/**
	 * Both select methods refill these shared lists with the rows of the queried id, replacing the
	 * rows of earlier calls.
	 */
	public List<String> namelist = new ArrayList<String>();
	public List<Integer> valueslist = new ArrayList<Integer>();
	public ReportDBOpenHelper ReportDBOpenHelper;
	
	public ReportsDBOperate(Context context) {
		ReportDBOpenHelper = new ReportDBOpenHelper(context);
	}
	
	/**
	 * Later calls return the first instance and ignore their context.
	 */
	public static ReportsDBOperate getInstance(Context ctx) {
		if (instance == null)	{
			instance = new ReportsDBOperate(ctx);
		}
		return instance;
	}
	
	//通过id查询出line_name，line_values
	public List<String> selectlinenamedata(int id) {
		// New lists are made on each call, so a list returned earlier is not changed by later
		// queries.
		namelist = new ArrayList<String>();
		valueslist = new ArrayList<Integer>();
		db = ReportDBOpenHelper.getReadableDatabase();
		// The id is concatenated as an int, so the query text holds only digits for it.
		String sql = "select line_name, line_values from reports_line where id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			namelist.add(cursor.getString(0));
			valueslist.add(cursor.getInt(1));
		}
		cursor.close();
		// The database is closed after each read; the next call reopens it through the helper.
		db.close();
		return namelist;
	}

	//通过id查询出line_name，line_values
	public List<Integer> selectlinevaluesdata(int id) {
		namelist = new ArrayList<String>();
		valueslist = new ArrayList<Integer>();
		db = ReportDBOpenHelper.getReadableDatabase();
		String sql = "select line_name, line_values from reports_line where id=" + id;
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			namelist.add(cursor.getString(0));
			valueslist.add(cursor.getInt(1));
		}
		cursor.close();
		db.close();
		// Returns the integer column; the names were read in the same pass, in the same order.
		return valueslist;
	}
	
	public void updata(int id) {
		// Uses the writable handle, which stays open in db after this method.
		db = ReportDBOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		db.update("line_values", values, "id="+id+" and line_name='" + "'", null);
	}

}
