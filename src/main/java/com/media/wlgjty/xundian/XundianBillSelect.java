/*
 * Reads and removes inspection bills stored in the local SQLite database. FINDINDEXALL returns one
 * Bundle per header that is not soft-deleted. FINDLIST refills the shared static Xundian.images
 * list with the images of one bill, using FINDNAME to resolve each image type name from
 * woolinte_ImageType. DELETE removes a bill's header and detail rows outright, while DELETEIMAGE
 * only flags the header as deleted, which hides it from FINDINDEXALL. FINDLISTBYSQL runs
 * caller-supplied SQL into numbered maps.
 */
package com.media.wlgjty.xundian;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.media.wlgjty.entity.Image;
import com.media.wlgjty.functional.SDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡店单据查询
 * 
 * */
public class XundianBillSelect {

	/*
	 * 查询所有单据表头
	 */	  
	public static List<Bundle> FINDINDEXALL() 
	{
		SQLiteDatabase db = SDatabase.getDatabase();
		List<Bundle> billIndexlist = new ArrayList<Bundle>();
		Bundle b;
 		// Only rows with Deleted='0' are listed, so headers flagged by DELETEIMAGE drop out here
 		// while their rows stay in both tables.
 		String sql = "select billid,btypeid,billdate,deviceid,gps,etypeid,comment ,deleted,isstop,zt,btypename,etypename from woolinte_uploadimage where Deleted='0' ";		 
		Cursor c = db.rawQuery(sql, null);
		while (c.moveToNext()) 
		{
			b = new Bundle();
			b.putString("billid", c.getString(0));
			b.putString("btypeid",c.getString(1));		
			b.putString("billdate",c.getString(2));		
			b.putString("deviceid",c.getString(3));		
			b.putString("gps",c.getString(4));	
			b.putString("etypeid",c.getString(5));		
			b.putString("comment",c.getString(6));		
			b.putString("deleted", c.getString(7));
			b.putString("isstop", c.getString(8));
			b.putString("zt", c.getString(9));
			b.putString("btypename", c.getString(10));
			b.putString("etypename", c.getString(11));				
 			billIndexlist.add(b);	
		}		 
		SDatabase.closeMainDB(c);
		return billIndexlist;
	}
	
	 
	/*
	 * 读取照片
	 */
	public static void FINDLIST(String billid) 
	{
		SQLiteDatabase db = SDatabase.getDatabase();		 
 		try {
			// Probe-and-migrate: if the imagetypename column is missing, the select throws and the
			// catch adds it as VARCHAR(12).
			String s = "select imagetypename from Woolinte_Uploadimage_list ";
			db.rawQuery(s, null).close();
		} catch (Exception e) {
			String zd1 = "ALTER TABLE Woolinte_Uploadimage_list " + "ADD imagetypename" + " VARCHAR("+ (12)+")" + " NULL"; // 添加自定义字段
			db.execSQL(zd1);
		}
		 
		String sql = "select ImageTypeID, ImgIn, times,ImageTypeName from woolinte_uploadimage_list where billid=?";
		// Xundian.images is shared static state; clearing it first means it holds only this bill's
		// images afterwards, and it is left empty when the bill has none.
		Xundian.images.clear();
		Cursor c = db.rawQuery(sql, new String[] { billid });
		while (c.moveToNext()) 
		{
			String ImgIn = c.getString(c.getColumnIndex("ImgIn"));
			String ImageTypeID = c.getString(c.getColumnIndex("ImageTypeID"));
			// The name is looked up in the image-type table for each row rather than taken from
			// the ImageTypeName column selected above.
			String ImageTypeName = FINDNAME(ImageTypeID);
			String times = c.getString(c.getColumnIndex("Times"));
			Xundian.images.add(new Image(billid, ImageTypeID, ImgIn, times, ImageTypeName));
		}
		SDatabase.closeMainDB(c);
	}
	
	/**
	 * 根据typeid查询name
	 */
	public static String FINDNAME(String imagetypeid) 
	{
		String typename = null;
		SQLiteDatabase db = SDatabase.getDatabase();
		try
		{
			String s = "select imagetypename from Woolinte_Uploadimage_list ";
			db.rawQuery(s, null).close();
		} catch (Exception e)
		{
			String zd1 = "ALTER TABLE Woolinte_Uploadimage_list " + "ADD imagetypename" + " VARCHAR("+ (12)+")" + " NULL"; // 添加自定义字段
			db.execSQL(zd1);
		}
		// If several type rows share the id, the loop keeps the last one's name; if none match,
		// null is returned.
		Cursor c = db.query("woolinte_ImageType", new String[] { "Typename" },"TypelId=?", new String[] { imagetypeid }, null,null, null);
		while (c.moveToNext()) 
		{
			typename = c.getString(c.getColumnIndex("Typename"));
		}
		SDatabase.closeMainDB(c);
		return typename;
	}

	// ------------------------------删除照片
	public static void DELETE(String billid) {// 删除表头和明细
		SDatabase.getDatabase().delete("woolinte_uploadimage", "billid=?",new String[] { billid });
		SDatabase.getDatabase().delete("woolinte_uploadimage_list", "billid=?",new String[] { billid });
		SDatabase.closeMainDB(null);
	}

 
	/**
	 * Soft delete: only the header's deleted flag becomes "1", and the detail rows stay in place.
	 */
	public static void DELETEIMAGE(String billid) {// 将表头标记为已删除
		ContentValues cv = new ContentValues();
		cv.put("deleted", "1");
		SDatabase.getDatabase().update("woolinte_uploadimage", cv,"billid = ?", new String[] { billid });
		SDatabase.closeMainDB(null);
	}
	
	/**
	 * 根据sql查询列表
	 */
	public static ArrayList<Map<String, String>> FINDLISTBYSQL(String sql) {
		// The query must return at least three columns, in the order usercode, fullname, typeid;
		// "hang" is a 1-based row counter, so the second result row gets "2".
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		Map<String, String> map;
		int index = 1;
		while (cursor.moveToNext())	{
			map = new HashMap<String, String>();
			map.put("hang", index + "");
			map.put("usercode", cursor.getString(0));
			map.put("fullname", cursor.getString(1));
			map.put("typeid", cursor.getString(2));
			list.add(map);
			index = index + 1;
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
 	
 	
 	
	
 
}
