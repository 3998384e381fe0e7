/*
 * Saves bill headers, bill detail rows and member card rows into local SQLite tables through
 * SDatabase, and closes the main database after each operation. SUBMITBILL reads one bill's header
 * and detail rows back by billnumberid and merges duplicate detail rows with isBeBill. It
 * serializes the bill with fastjson and appends the JSON to copy/all.txt on the SD card. It then
 * uploads, prints or does both through TIJIAO and DAYIN, according to the print mode string.
 * Outcomes reach the caller's Handler as numeric message codes, and a successful upload increments
 * the header's state column.
 */
package com.media.wlgjty.yewuludan;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;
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
 * 提交有关数据的类
 */
public class Submit {

	/**
	 * 提交表头方法
	 * @param values
	 */
	public static void SUBMITBIAOTOU(ContentValues values) {
		String table = "Woolinte_BillIndex";
		// Works as an upsert keyed on the billnumberid inside values, so values must carry that
		// key; when no existing header matches, the same values are inserted instead.
		int changeCount = SDatabase.getDatabase().update(table, values, "billnumberid = ?",
				new String[] { values.getAsString("billnumberid") });

		SDatabase.closeMainDB(null);

		if (changeCount == 0) {
			// The database was closed just above, so getDatabase is called again before inserting.
			SDatabase.getDatabase().insert(table, null, values);
			SDatabase.closeMainDB(null);
		}
	}

	/**
	 * 提交单据明细
	 * @param values
	 */
	public static void SUBMITCHAODAN(ContentValues values) {
		String table = "Woolinte_BillIndex_List";
		SDatabase.getDatabase().insert(table, null, values);
		SDatabase.closeMainDB(null);
		// Strips billnumberid from the caller's ContentValues after the insert, so that object no
		// longer carries the key once this returns.
		values.remove("billnumberid");
	}

	/**
	 * 提交会员卡信息
	 * @param values
	 */
	public static void SUBMITVIPCARD(ContentValues values) {

		String table = "Woolinte_VipCardInfo";

		SDatabase.getDatabase().insert(table, null, values);
		Log.e("tag", "提交会员卡信息成功");
		SDatabase.closeMainDB(null);

	}

	/**
	 * 修改现金收款
	 * @param values
	 * @return
	 */
	public static boolean UPDATAXIANJIN(ContentValues values, String billnumberid) {
		String table = "Woolinte_BillIndex";
		int changeCount = SDatabase.getDatabase().update(table, values, "billnumberId = ?",
				new String[] { billnumberid });

		SDatabase.closeMainDB(null);
		// True only when at least one header row with this billnumberid was changed.
		return changeCount > 0;

	}

	/**
	 * 提交单据方法
	 * @param handler
	 * @param billnumberid
	 * @param jiagegenzong
	 * @param billtype
	 * @param isSubmit_all_last
	 * @param isYuanchengPrint
	 * @return
	 */
	public static boolean SUBMITBILL(Handler handler, String billnumberid, Boolean jiagegenzong, String billtype,
			boolean isSubmit_all_last, String isYuanchengPrint) {

		// 更新表头中的信息
		if (jiagegenzong != null) {

			ContentValues tablevalues = new ContentValues();
			// Price tracking is written only when the flag is given, as "1" or "0"; a null flag
			// leaves the stored value untouched.
			tablevalues.put("pricetrack", jiagegenzong ? "1" : "0");
			SDatabase.getDatabase().update("woolinte_billindex", tablevalues, "billnumberid = ?",
					new String[] { billnumberid });
			SDatabase.closeMainDB(null);
		}

		// Stays null when no header row exists for this billnumberid, and it is serialized as
		// null.
		Woolinte_BillIndex billindex = null;
		List<Woolinte_BillIndex_List> biandanlist = new ArrayList<Woolinte_BillIndex_List>();

		// 表头信息
		String sql = "select loginid,loginname,usertypeid,userfullname,billtype,billtypeid,billdate,logindate,btypeid_,ktypeid_,ktypeid2_,"
				+ "etypeid_,dtypeid_,comment,pricetrack,payAtypeid_,payatypename,paymoney,stypeid_,ordercode,preferencemoney,billcode,"
				+ "vipcardid,SaveTime from woolinte_billindex where billnumberid=?";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, new String[] { String.valueOf(billnumberid) });
		// Only the first matching header row is used.
		if (cursor.moveToNext()) {
			billindex = new Woolinte_BillIndex(billnumberid, cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17),
					cursor.getString(18), cursor.getString(19), cursor.getString(20), cursor.getString(21),
					cursor.getString(22), cursor.getString(23));
		}
		SDatabase.closeMainDB(cursor);

		// 表身信息
		sql = "select detailrowid,ptypeid_,ptypename,ktypeid_,ktypeid2_,unitid_,uintnum,uintname,uintrate,pdaqty,"
				+ "pdaprice,pdadiscount,pdadistprice,comment,detailType,serial,orderid,goodsnumber,"
				+ "costprice,goodsorder,UsedType from woolinte_billindex_list where billnumberid=?";
		cursor = SDatabase.getDatabase().rawQuery(sql, new String[] { String.valueOf(billnumberid) });
		// i is the running row number given to each kept detail row. A merged row does i-- and
		// then i++, so numbering stays contiguous: rows A, B (merged into A) and C become rows 1
		// and 2.
		int i = 1;
		while (cursor.moveToNext()) {

			if (isBeBill(cursor, biandanlist)) {
				i--;
			} else {
				// Column 0 (detailrowid) is not read; the row number i takes its place.
				Woolinte_BillIndex_List biaotilist = new Woolinte_BillIndex_List(billnumberid, "" + i,
						cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
						cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
						cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16),
						cursor.getString(17), cursor.getString(18), cursor.getString(19), cursor.getString(20));
				biandanlist.add(biaotilist);
			}
			i++;
		}
		SDatabase.closeMainDB(cursor);

		Woolinte_BillIndexRoot root = new Woolinte_BillIndexRoot(billnumberid, billindex, biandanlist);
		String json = JSON.toJSONString(root);

		Bundle propertyMap = new Bundle();

		// 将单据 JSON 追加保存到 SD 卡的 copy/all.txt
		try {
			// The file is opened in append mode, so each call adds another JSON document with no
			// separator. Write errors are only printed and do not stop the upload or print.
			File file = new File(Functional.getSDCARD() + "/copy");
			if (!file.exists()) {
				file.mkdirs();
			}
			File fi = new File(file, "all.txt");
			FileWriter fw = new FileWriter(fi, true);
			try {
				fw.write(json);
				fw.flush();
			} finally {
				fw.close();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		propertyMap.putString("WoolinteValue", json);

		// 根据提交打印方式决定提交、打印或两者都做
		if (isYuanchengPrint.equals(PrintConfig.Submit_Print[2])) {
			// This mode uploads first and prints only after a successful upload. Message 18 means
			// both succeeded, 181 then 9 means the upload succeeded but printing failed, and 180
			// means the upload failed or returned null. If printing returns null, no message is
			// sent.
			if (Boolean.TRUE.equals(TIJIAO(handler, propertyMap, billnumberid))) {
				Boolean tongguo = DAYIN(handler, propertyMap, billnumberid, billtype);
				if (tongguo != null) {
					if (tongguo) {

						handler.sendEmptyMessage(18);

					} else {

						handler.sendEmptyMessage(181);
						handler.sendEmptyMessage(9);

					}
				}
			} else {
				handler.sendEmptyMessage(180);
			}

		} else if (isYuanchengPrint.equals(PrintConfig.Submit_Print[1])) {
			// In print-only mode, message 8 means success and 9 means failure; a null result sends
			// nothing.
			Boolean tongguo = DAYIN(handler, propertyMap, billnumberid, billtype);
			if (tongguo != null) {
				if (tongguo) {
					handler.sendEmptyMessage(8);
				} else {

					handler.sendEmptyMessage(9);
				}
			}
		} else {
			// In upload-only mode, null returns false silently, false sends 180 and returns false,
			// and true sends 181 carrying isSubmit_all_last as its obj.
			Boolean tongguo = TIJIAO(handler, propertyMap, billnumberid);
			if (tongguo == null) {
				return false;
			}
			if (!tongguo) {
				Message msg = new Message();
				msg.what = 180;
				handler.sendMessage(msg);

				return false;
			}
			Message msg = new Message();
			msg.what = 181;
			msg.obj = isSubmit_all_last;
			handler.sendMessage(msg);

		}

		// Both print modes reach this point, so they return true whatever their outcome.
		return true;

	}

	/**
	 * 提交方法
	 * @param handler
	 * @param propertyMap
	 * @param billnumberid
	 * @return
	 */
	private static Boolean TIJIAO(Handler handler, Bundle propertyMap, String billnumberid) {
		// The result has three states: null when the web call gives no list, true when the reply
		// is "SUC", and false otherwise.
		Boolean shifou = null;
		List returnList = WebServce.SELECT(handler, "UpLoadWoolinteBillServer", propertyMap);
		if (returnList != null) {
			String str;
			try {
				// The reply is either a list of maps holding "ReturnValues" or a list of plain
				// strings; a failed cast falls back to the first element. An empty list throws on
				// get(0), ends up as null, and counts as false.
				str = (String) ((Map) returnList.get(0)).get("ReturnValues");
			} catch (Exception e) {
				str = returnList.isEmpty() ? null : (String) returnList.get(0);
			}

			if ("SUC".equals(str)) {
				shifou = true;
				ContentValues values = new ContentValues();
				values.put("state", "state+1");
				// The upload counter is incremented in SQL, so repeated successful uploads keep
				// raising state.
				SDatabase.getDatabase().execSQL(
						"update woolinte_billindex set state=state+1 where billnumberid=?",
						new Object[] { String.valueOf(billnumberid) });

				SDatabase.closeMainDB(null);
			} else {
				shifou = false;
			}
		}
		return shifou;
	}

	/**
	 * 打印方法
	 * @param handler
	 * @param propertyMap
	 * @param billnumberid
	 * @param billtype
	 * @return
	 */
	private static Boolean DAYIN(Handler handler, Bundle propertyMap, String billnumberid, String billtype) {
		Boolean shifou = null;
		Bundle pmap = new Bundle();
		// Printing takes two requests: the bill JSON goes to the print upload service, and only
		// after its "SUC" reply is Woolinte_header asked with the bill id and type. The bill
		// counts as printed only if that second reply is "true".
		List returnList = WebServce.SELECT(handler, "UpLoadPrintWoolinteBillServer", propertyMap);
		if (returnList != null) {
			String str;
			try {
				str = (String) ((Map) returnList.get(0)).get("ReturnValues");
			} catch (Exception e) {
				str = returnList.isEmpty() ? null : (String) returnList.get(0);
			}
			if ("SUC".equals(str)) {

				pmap.putString("billnumberid", billnumberid);
				pmap.putString("billtype", billtype);
				returnList = WebServce.SELECT(handler, "Woolinte_header", pmap);
				// 请求失败返回 null
				if (returnList == null) {
					// A failed second request gives null, the same as a failed first request.
					return shifou;
				}
				try {
					str = (String) ((Map) returnList.get(0)).get("ReturnValues");
				} catch (Exception e) {
					// An empty reply becomes "" rather than null, so the comparison below yields
					// false.
					str = returnList.isEmpty() ? "" : (String) returnList.get(0);
				}
				if (str.equals("true")) {
					shifou = true;
				} else {
					shifou = false;
				}
			} else {
				shifou = false;
			}
		}
		return shifou;
	}

	/**
	 * 判断当前明细行能否合并到已有的明细中，能合并则累加数量
	 * 
	 * @param cursor
	 * @param biaotiList
	 * @return
	 */
	private static boolean isBeBill(Cursor cursor, List<Woolinte_BillIndex_List> biaotiList) {
		// 看是否有过相同得商品或用同一序列号
		String XLH = cursor.getString(15);
		// A row merges into an earlier kept row only when product id (col 1), price (col 10),
		// discount (col 11) and unit (col 5) all match.
		for (int i = 0; i < biaotiList.size(); i++) {
			Woolinte_BillIndex_List biaoti = biaotiList.get(i);
			if (biaoti.getPTypeID_().equals(cursor.getString(1)) && biaoti.getPDAPrice().equals(cursor.getString(10))
					&& biaoti.getPDADiscount().equals(cursor.getString(11))) {
				if (cursor.getString(5).equals(biaoti.getUnitID_())) {
					// When neither row has a serial, this candidate is skipped and the scan
					// continues, so rows without serials on either side stay separate.
					if (XLH.isEmpty() && biaoti.getSerial().isEmpty()) {
						continue;
					}
					// The kept row's quantity becomes Functional.JIA of its own quantity and this
					// row's quantity (col 9), passed through SETDOUBLE. A non-empty serial from
					// this row then replaces the stored one.
					biaoti.setPDAQty(Functional.SETDOUBLE(Functional.JIA(biaoti.getPDAQty(), cursor.getString(9))));

					if (!XLH.isEmpty()) {
						biaoti.setSerial(XLH);
					}
					return true;
				}
			}
		}
		return false;
	}

}
