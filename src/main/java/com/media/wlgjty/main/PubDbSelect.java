/*
 * Reads rows of the Sysdata table from the app database provided by SDatabase and turns each row
 * into a SysData object, then closes the database through SDatabase.
 */
package com.media.wlgjty.main;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.wlgjty.entity.SysData;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;

import java.util.ArrayList;
import java.util.List;

public class PubDbSelect {

	/**
	 * 
	 * 获取系统配置表数据
	 * 
	 * @param UserID 登录用户ID，为空时读取全部配置
	 *  
	 * @return SysData的List
	 * 
	 */
	public static List<SysData> getSysDataList(String UserID) {
			SQLiteDatabase APPDataDB = SDatabase.getAPPDataDB();

			List<SysData> sysDataList=new ArrayList<SysData> ();
			SysData onSysData =null ;


			StringBuilder sbBuilder = new StringBuilder();// 先将字段全选出来
			sbBuilder.append(" select Num,SysID,CfgType,CfgName,CfgValue,Comment");
			sbBuilder.append(" from Sysdata");

			String[] args = null;
			// With a non-empty ID the query is limited to that login's rows through a bound
			// parameter. With an empty ID, args stays null and every row is returned.
			if (!UserID.isEmpty()) {
				sbBuilder.append(" where LoginId=?;");
				args = new String[] { UserID };
			} 

			Cursor cursor = APPDataDB.rawQuery(sbBuilder.toString(), args);


			while (cursor.moveToNext()) {

				onSysData =new SysData ();

				// Columns are read by their position in the select list, so Num at index 0 is not
				// read, and indexes 1 to 5 must match the order of the select list.
				onSysData.setSysID(Functional.IsNull(cursor.getString(1))) ;
				onSysData.setCfgType(Functional.IsNull(cursor.getString(2))) ;
				onSysData.setCfgName(Functional.IsNull(cursor.getString(3))) ;
				onSysData.setCfgValue(Functional.IsNull(cursor.getString(4))) ;
				onSysData.setComment(Functional.IsNull(cursor.getString(5))) ;

				sysDataList.add(onSysData);
			}

			SDatabase.closeAPPDataDB(cursor);

			return sysDataList;
		}

	

}
