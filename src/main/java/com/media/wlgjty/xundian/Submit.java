/*
 * Saves inspection bill headers and their image rows to the local SQLite tables, and uploads one
 * stored bill to the server. SUBMITBILL reads the header row and detail rows for a billid and
 * wraps them in an UploadImageRoot. It serialises that to JSON with fastjson, appends a copy to a
 * text file on the SD card, then hands the JSON to TIJIAO. TIJIAO calls the "UpMoreImage" web
 * method and, on a "SUC" reply, removes the bill locally. The outcome goes back to the caller's
 * Handler as message 181 (success) or 180 (failure), and no message is sent when the web call
 * yields nothing.
 */
package com.media.wlgjty.xundian;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.media.wlgjty.entity.UploadImageRoot;
import com.media.wlgjty.entity.Woolinte_UpLoadImage_list;
import com.media.wlgjty.entity.Woolinte_UploadImage;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 提交数据
 * */
public class Submit
{
	
	/**
	 * Holds the Handler from the most recent SUBMITBILL call; it is static, so one upload's
	 * handler replaces the previous one.
	 */
	static Handler handler2;
	/**
	 * Header of the bill currently being submitted, reset to null at the start of each SUBMITBILL;
	 * if no header row matches the billid it stays null and is serialised that way.
	 */
	static Woolinte_UploadImage upbillindex= null;
	/*
	 * 保存表头
	 * 
	 */	 
	public static void SUBMITBIAOTOU(ContentValues cv) 
	{
 	    // Upsert: update the header row whose billid matches, and insert a new one only when the
 	    // update touched zero rows, so saving the same bill twice keeps a single header.
 	    int i = SDatabase.getDatabase().update("Woolinte_UpLoadImage", cv, "billid = ?", new String[] { cv.getAsString("billid") });	
 	    SDatabase.closeMainDB(null);
		if (i == 0) {
			SDatabase.getDatabase().insert("Woolinte_UpLoadImage", null, cv);
			SDatabase.closeMainDB(null);
		}

	}	
	
	
	 
	/*
	 * 保存明细
	 * 
	 */	
	public static void SAVECHAODAN(ContentValues cv) 
	{
		SDatabase.getDatabase().insert("Woolinte_UpLoadImage_list", null, cv);
		SDatabase.closeMainDB(null);
		// Strips billid from the caller's ContentValues after the insert, so the same object comes
		// back without that key.
		cv.remove("billid");
	}
	 
	/* 提交数据
	 * 
	 * */	 
	public static boolean SUBMITBILL(GeoCoder mSearch,Context context,Handler handler,String billid) 
	{

		handler2 = handler;// 创建一个handler消息队列对象，一遍我们返回错误信息的时候的消息循环处理类。

		boolean flag = false;
		Bundle param;
		SQLiteDatabase db = SDatabase.getDatabase();
		try {
			// Probes for the Address column: the query throws if the column is missing, and the
			// catch then adds it as VARCHAR(22) so the header select below can read it.
			String s = "select Address from Woolinte_Uploadimage ";
			db.rawQuery(s, null).close();
		} catch (Exception e) {
			String zd1 = "ALTER TABLE Woolinte_Uploadimage " + "ADD Address" + " VARCHAR("+ (12+10)+")" +" NULL"; // 添加自定义字段
			db.execSQL(zd1);
		}
		ContentValues cv = new ContentValues();
		String sql;
		Cursor c;
		upbillindex = null;
		List<Woolinte_UpLoadImage_list> upbillList = new ArrayList<Woolinte_UpLoadImage_list>();		
		// 读取表头
		sql = "select btypeid,billdate,deviceID,gps,etypeid,comment,deleted,isstop,zt,Address,btypename from Woolinte_UpLoadImage where billid=?";
		c = SDatabase.getDatabase().rawQuery(sql, new String[] { billid });// 读取数据
		if (c.moveToNext()) 
		{
			// Column order here must match the select list above: btypeid through btypename map to
			// constructor arguments 2 to 12.
			upbillindex = new Woolinte_UploadImage(billid, c.getString(0),c.getString(1), c.getString(2), c.getString(3),c.getString(4), c.getString(5), c.getString(6),c.getString(7), c.getString(8), c.getString(9),c.getString(10));
		}
		SDatabase.closeMainDB(c);

		// 读取明细
		sql = "select detailrowid,imageTypeID,times,imgin,comment,deleted,isstop from Woolinte_UpLoadImage_list where billid=?";
		c = SDatabase.getDatabase().rawQuery(sql, new String[] { billid });// 读取数据
		// Detail row numbers are generated from 1 in cursor order; the stored detailrowid (column
		// 0) is selected but not used, so three images always go up as rows 1, 2 and 3.
		int index = 1;
		while (c.moveToNext()) 
		{
			Woolinte_UpLoadImage_list upbillindexlist = new Woolinte_UpLoadImage_list(billid, index+"",c.getString(1), c.getString(2), c.getString(3),c.getString(4), c.getString(5), c.getString(6));
			upbillList.add(upbillindexlist);
			
			index = index + 1;
		}
		SDatabase.closeMainDB(c);
		UploadImageRoot jsonUpbill = new UploadImageRoot(billid, upbillindex,upbillList);		
 	   	String json = JSON.toJSONString(jsonUpbill);
 	   	param = new Bundle();
		try 
		{
			File dir = new File(Functional.getSDCARD() + "/copy");
			if (!dir.exists()) 
			{
				dir.mkdirs();
			}
			File txt = new File(dir, "all.txt");

			// Opened in append mode, so each submission adds its JSON to the end of copy/all.txt;
			// a write failure is only printed and the upload still proceeds.
			FileWriter fw = new FileWriter(txt, true);
			try {
				fw.write(json);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// 封装成bundle，准备提交
		param.putString("WoolinteValue", json);
		Log.i("tag", "正在提交");
		// A null result means the web call returned no list, and then no message is posted; true
		// posts 181 and false posts 180.
		Boolean a = TIJIAO(handler, param, billid);
		if (null == a) 
		{
			flag = false;
		} else if (a) 
		{
			flag = true; // 提交成功
			// 提交成功，发送handler,提示用户已经完成
			Message m = new Message();
			m.what = 181;
			handler.sendMessage(m);
		} else 
		{
			flag = false;
			// 提交失败，发送handler
			Message m = new Message();
			m.what = 180;
			handler.sendMessage(m);
		}
		return flag;
	}

	
	/**
	 * 提交数据到后台，成功后更新并删除本地记录
	 * 
	 */
	private static Boolean TIJIAO(Handler handler, Bundle param,String billid){
        ContentValues cv;
		Boolean flag = null;
		List billresult = WebServce.SELECT(handler,"UpMoreImage", param);
		if (null != billresult) 
		{
			String s = "";
			try 
			{
				// The first result element is normally a Map holding ReturnValues; if that cast or
				// lookup throws, the element is read as a plain String instead, and an empty list
				// gives null.
				s = (String) ((Map) billresult.get(0)).get("ReturnValues");
			} 
			catch (Exception e) 
			{
				s = billresult.isEmpty() ? null : (String) billresult.get(0);
			}
			if ("SUC".equals(s)) 
			{
				flag = true;
				//数据提交成功，修改本地数据库，使其状态变为“已提交”
				cv = new ContentValues();
				cv.put("zt", "已提交");
				// On "SUC" the header is set to 已提交 and then both the header and its detail rows
				// are deleted, so a submitted bill no longer appears in the local lists.
				SDatabase.getDatabase().execSQL("update Woolinte_UpLoadImage set zt='已提交' where billid=?", new Object[] { billid });
				SDatabase.getDatabase().delete("woolinte_uploadimage", "billid=?",	new String[] { billid });
				SDatabase.getDatabase().delete("woolinte_uploadimage_list", "billid=?", new String[] { billid });
				SDatabase.closeMainDB(null);
			}
			else flag=false;
		}
		return flag;
	}
	
}
