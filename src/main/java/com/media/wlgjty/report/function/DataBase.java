/*
 * Opens the app's writable SQLite database through DatabaseHelper when constructed, and
 * first_insert writes one row into the reportname table and one into the reportproperties table.
 */
package com.media.wlgjty.report.function;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBase {

	private DatabaseHelper dbhelper;
	private SQLiteDatabase db;
	
	
	public DataBase(Context context){
		dbhelper = new DatabaseHelper(context);
		// getWritableDatabase creates the database file and runs DatabaseHelper.onCreate on first
		// use, so both tables exist before first_insert is called.
		db =  dbhelper.getWritableDatabase();		
	}
	
	public void first_insert(ContentValues values,ContentValues values2){
		db.insert("reportname", null,values);
		db.insert("reportproperties", null,values2);
	}
	
	
	public void updata(){
		
	}
	
	
	public void serdata(){
		
	}
}
