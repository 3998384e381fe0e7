/*
 * Holds three app-wide SQLite handles: the main data database, the app data database and the area
 * database. Each getter closes any handle already stored in its field and opens a fresh read-write
 * one, so a reference obtained earlier is closed by the next call. On failure the field is set to
 * null and null is returned. Each matching close method closes the given cursor, if any, then the
 * database, but leaves the field pointing at the closed object.
 */
package com.media.wlgjty.functional;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.Zhuce;

public class SDatabase {
	/** 数据库 */
	public static SQLiteDatabase databasemain;  
	/** 数据库 */
	public static SQLiteDatabase databaseapp; 
	/** 省市区数据库 */
	public static SQLiteDatabase databasearea;

	/** 打开主数据库 */
	public static SQLiteDatabase getDatabase(){
		try {
			if (databasemain != null)
			{
				databasemain.close();
			}
			// No create flag is passed, so a missing file throws and is handled by the catch; the
			// path joins the version's dbPath with MainActivity.maindatadb.
			databasemain = SQLiteDatabase.openDatabase(VersionsParameters.getVersions().getDbPath() + "/" + MainActivity.maindatadb, null, 
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS );
			System.out.println("数据库路径:" + VersionsParameters.getVersions().getDbPath() + "/" + MainActivity.maindatadb);
		}catch (Exception e) {
			databasemain=null;
			Log.e("Login", "databaseExist()", e);
		}
		return databasemain;
	}
	/** 关闭数据库 */
	public static void closeMainDB(Cursor cursor){
		if (cursor != null){
			cursor.close();
		}
		if (databasemain != null){
			databasemain.close();
		}
	}
	/**
	 * app data db存取
	 * @return
	 */
	public static SQLiteDatabase getAPPDataDB() {
		try {
			if (databaseapp != null) {
				databaseapp.close();
			}
			// The app data file is named appdata and sits in the same directory as the main
			// database.
			databaseapp = SQLiteDatabase.openDatabase(VersionsParameters.getVersions().getDbPath() + "/appdata", null, 
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS );
			System.out.println("数据库路径:" + VersionsParameters.getVersions().getDbPath() + "/appdata");
		} catch (Exception e) {
			databaseapp = null;
			Log.e("Login", "databaseExist()", e);
		}
		return databaseapp;
	}
	public static void closeAPPDataDB(Cursor cursor){
		if (cursor != null){
			cursor.close();
		}
		if (databaseapp != null){
			databaseapp.close();
		}
	}
	/** 获取区域数据库 */
	public static SQLiteDatabase getDatabaseArea(){
		try {
			if (databasearea != null) {
				databasearea.close();
			}
			// The area database path comes from Zhuce.getDiquDB() rather than from the version's
			// dbPath.
			databasearea = SQLiteDatabase.openDatabase(Zhuce.getDiquDB(), null, 
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS );
		} catch (Exception e) {
			databasearea=null;
			Log.e("Login", "databaseExist()", e);
		}
		return databasearea;
	}
	public static void closeAreaDB(Cursor cursor){
		if (cursor != null){
			cursor.close();
		}
		if (databasearea != null){
			databasearea.close();
		}
	}
}
