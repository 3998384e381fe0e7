/*
 * Defines the local SQLite database "appdata" at schema version 1 and creates its two tables,
 * reportname and reportproperties, the first time the database is opened.
 */
package com.media.wlgjty.report.function;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{

	public DatabaseHelper(Context context) {
		super(context, "appdata", null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column has a key or constraint, so duplicate or partly empty rows are stored exactly
		// as given.
		db.execSQL("create table reportname (id integer, "+
				"name varchar2(100), fullname varchar2(100))");
		db.execSQL("create table reportproperties ("+
				"name varchar2(100), liename varchar2(100), value integer, "+
				"state varchar2(100) )");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
}
