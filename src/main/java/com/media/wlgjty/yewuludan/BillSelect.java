/*
 * Static data-access helpers for a bill-entry app, covering bills, products, units, prices, stock,
 * promotions, delivery agreements and customer visit plans. Most methods build an SQLite query
 * string, run it on SDatabase.getDatabase() or getAPPDataDB(), copy the Cursor rows into Bundles,
 * maps or entity objects, and release the database through SDatabase.closeMainDB or
 * closeAPPDataDB. The other methods wrap WebServce.SELECT calls to remote report methods; a few
 * post the result to a Handler under fixed message codes. The bill listings first add any missing
 * columns to the local bill tables, guarded by a shared static flag. Price building is a chain:
 * getUnitPriceByPtype loads a product's units, asks GetPromoPriceByPType and GetPromoPrice for a
 * promotion price per unit, then adds the price types the user may see.
 */
package com.media.wlgjty.yewuludan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.BtypeList;
import com.media.wlgjty.entity.GoodsBatch;
import com.media.wlgjty.entity.PromoCondition;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.entity.PtypeList;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.shenhe.Shenhe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so callers never create an instance; the one mutable field,
 * hasIsSerialColum, is shared by every caller. It becomes true only when the BillCode column had
 * to be added. On a database that already has every column, the column probes therefore run again
 * on each FINDALL or FINDINDEXALL call.
 */
public class BillSelect {
	
	// 本地单据表的新增字段是否已检查补齐
	public static boolean hasIsSerialColum = false;
	
	
	/**
	 * 查询单据索引表中包含参数billtype类型的未提交的单据
	 */
	public static List<Bundle> FINDALL(String billtype){
		// The value "All" drops the bill-type condition. Any other value is quoted straight into
		// the SQL as w.billtype.
		String where = "";
		if(!"All".equals(billtype)){
			where = " and w.billtype='"+billtype+"' ";
		}
		// When branch mode is on, only bills whose stypeid_ equals the first element of
		// Functional.getFenzhi() are listed.
		if(Functional.getIsFenzhi()){
			where += " and w.stypeid_='"+Functional.getFenzhi()[0]+"'";
		}
		SQLiteDatabase database = SDatabase.getDatabase();
		// 检查单据表中是否有新增的字段，没有则添加
		if(!hasIsSerialColum) {
			// Each probe selects one column and closes the cursor at once. If the column is
			// missing, rawQuery throws, and the catch adds the column with ALTER TABLE. Each probe
			// is independent, so a table that lacks several columns gets all of them in one pass.
			try {
				String sqlHasColum = "select IsSerial from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD IsSerial VARCHAR(2) NULL";
				database.execSQL(alter);
			}
			
			try {
				String sqlHasColum = "select vipcardid from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD vipcardid VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select ordercode from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD ordercode VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select orderid from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD orderid VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select costprice from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD costprice VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select validdate from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD validdate VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select producedate from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD producedate VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select BillCode from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD BillCode VARCHAR(12) NULL";
				database.execSQL(alter);
				// This is the only place the flag is set, so it turns on only in the pass that had
				// to create BillCode.
				hasIsSerialColum = true;
			}
			
			try {
				String sqlHasColum = "select goodsorder from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD goodsorder VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			
		}
		List<Bundle> l = new ArrayList<Bundle>();
		String sql = "select w.billnumberid,w.billdate,w.logindate,w.state,w.userfullname,w.etypeid_,w.etypename,w.ktypeid_,w.ktypename,w.ktypeid2_,w.ktypename2,w.comment,w.btypeid_,w.btypename,p.pr,w.billtype,w.billtypeid,w.billname,p.sl,w.PriceTrack,w.payAtypeid_,w.payatypename,w.paymoney,w.dtypeid_,w.dtypename,w.IsSerial,w.billcode,w.preferencemoney,w.vipcardid from woolinte_billindex w LEFT JOIN (SELECT sum(pdaqty*pdaprice*pdadiscount) pr,sum(pdaqty) sl, billnumberid FROM woolinte_billindex_list GROUP BY billnumberid ) p on w.billnumberid=p.billnumberid where w.state = '0' and w.deleted = '0' "+where;
		System.out.println("bill:"+sql);
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Bundle b = new Bundle();
			b.putString("billnumberid", cursor.getString(0));
			b.putString("billdate", cursor.getString(1));
			b.putString("logindate", cursor.getString(2));
			// state is parsed to an int, so a null or non-numeric state throws
			// NumberFormatException and aborts the whole listing.
			b.putInt("state", Integer.parseInt(cursor.getString(3)));
			b.putString("userfullname", cursor.getString(4));
			b.putString("etypeid", cursor.getString(5));
			b.putString("etypename", cursor.getString(6));
			b.putString("ktypeid", cursor.getString(7));
			b.putString("ktypename", cursor.getString(8));
			b.putString("ktypeid2", cursor.getString(9));
			b.putString("ktypename2", cursor.getString(10));
			b.putString("comment", cursor.getString(11));
			b.putString("btypeid", cursor.getString(12));
			b.putString("btypename", cursor.getString(13));
			// A bill with no detail rows gets a null pr from the LEFT JOIN, and "jine" is set to
			// "0" instead. "shuliang" has no such default and stays null.
			b.putString("jine", cursor.getString(14)==null?"0":cursor.getString(14));
			b.putString("billtype", cursor.getString(15));
			b.putString("billtypeid", cursor.getString(16));
			b.putString("billname", cursor.getString(17));
			b.putString("shuliang", cursor.getString(18));
			b.putString("PriceTrack", cursor.getString(19));
			b.putString("payatypeid", cursor.getString(20));
			b.putString("payatypename", cursor.getString(21));
			b.putString("paymoney", cursor.getString(22));
			b.putString("dtypeid", cursor.getString(23));
			b.putString("dtypename", cursor.getString(24));
			b.putString("IsSerial", cursor.getString(25));//获取串号
			b.putString("billcode", cursor.getString(26));
			b.putString("preferencemoney", cursor.getString(27));// 获取优惠金额
			b.putString("vipcardid", cursor.getString(28));// 获取会员卡id
			l.add(b);
		}
		// The cursor is handed to SDatabase.closeMainDB, which also releases the main database for
		// the next caller.
		SDatabase.closeMainDB(cursor);
		return l;
	}
	/**
	 * 查询单据索引表中包含参数billtype类型的全部单据，不区分单据状态
	 */
	public static List<Bundle> FINDINDEXALL(String billtype){
		// Same column checks and mapping as FINDALL, but with no state filter, so submitted bills
		// are listed too. Only deleted = '0' is required.
		String where = "";
		if(!"All".equals(billtype)){
			where = " and w.billtype='"+billtype+"' ";
		}
		if(Functional.getIsFenzhi()){
			where += " and w.stypeid_='"+Functional.getFenzhi()[0]+"'";
		}
		SQLiteDatabase database = SDatabase.getDatabase();
		// 检查单据表中是否有新增的字段，没有则添加
		if(!hasIsSerialColum) {
			try {
				String sqlHasColum = "select IsSerial from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD IsSerial VARCHAR(2) NULL";
				database.execSQL(alter);
			}
			
			try {
				String sqlHasColum = "select vipcardid from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD vipcardid VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select ordercode from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD ordercode VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select orderid from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD orderid VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select costprice from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD costprice VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select validdate from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD validdate VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select producedate from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD producedate VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			try {
				String sqlHasColum = "select BillCode from Woolinte_BillIndex ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE Woolinte_BillIndex ADD BillCode VARCHAR(12) NULL";
				database.execSQL(alter);
				hasIsSerialColum = true;
			}
			
			try {
				String sqlHasColum = "select goodsorder from woolinte_billindex_list ";
				database.rawQuery(sqlHasColum, null).close();
			} catch (Exception e) {
				String alter="ALTER TABLE woolinte_billindex_list ADD goodsorder VARCHAR(12) NULL";
				database.execSQL(alter);
			}
			
		}
		List<Bundle> l = new ArrayList<Bundle>();
		String sql = "select w.billnumberid,w.billdate,w.logindate,w.state,w.userfullname,w.etypeid_,w.etypename,w.ktypeid_,w.ktypename,w.ktypeid2_,w.ktypename2,w.comment,w.btypeid_,w.btypename,p.pr,w.billtype,w.billtypeid,w.billname,p.sl,w.PriceTrack,w.payAtypeid_,w.payatypename,w.paymoney,w.dtypeid_,w.dtypename,w.IsSerial,w.billcode,w.preferencemoney,w.vipcardid from woolinte_billindex w LEFT JOIN (SELECT sum(pdaqty*pdaprice*pdadiscount) pr,sum(pdaqty) sl, billnumberid FROM woolinte_billindex_list GROUP BY billnumberid ) p on w.billnumberid=p.billnumberid where w.deleted = '0' "+where;
		System.out.println("bill:"+sql);
		Cursor cursor = database.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Bundle b = new Bundle();
			b.putString("billnumberid", cursor.getString(0));
			b.putString("billdate", cursor.getString(1));
			b.putString("logindate", cursor.getString(2));
			// As in FINDALL, a null or non-numeric state throws here.
			b.putInt("state", Integer.parseInt(cursor.getString(3)));
			b.putString("userfullname", cursor.getString(4));
			b.putString("etypeid", cursor.getString(5));
			b.putString("etypename", cursor.getString(6));
			b.putString("ktypeid", cursor.getString(7));
			b.putString("ktypename", cursor.getString(8));
			b.putString("ktypeid2", cursor.getString(9));
			b.putString("ktypename2", cursor.getString(10));
			b.putString("comment", cursor.getString(11));
			b.putString("btypeid", cursor.getString(12));
			b.putString("btypename", cursor.getString(13));
			b.putString("jine", cursor.getString(14)==null?"0":cursor.getString(14));
			b.putString("billtype", cursor.getString(15));
			b.putString("billtypeid", cursor.getString(16));
			b.putString("billname", cursor.getString(17));
			b.putString("shuliang", cursor.getString(18));
			b.putString("PriceTrack", cursor.getString(19));
			b.putString("payatypeid", cursor.getString(20));
			b.putString("payatypename", cursor.getString(21));
			b.putString("paymoney", cursor.getString(22));
			b.putString("dtypeid", cursor.getString(23));
			b.putString("dtypename", cursor.getString(24));
			b.putString("IsSerial", cursor.getString(25));//获取串号
			b.putString("billcode", cursor.getString(26));
			b.putString("preferencemoney", cursor.getString(27));// 获取优惠金额
			b.putString("vipcardid", cursor.getString(28));// 获取会员卡id
			l.add(b);
		}
		SDatabase.closeMainDB(cursor);
		return l;
	}
	
	public static int FINDLIST(ArrayList<Map<String,String>> list,String billnumberid){
		// The caller's list is emptied first, so it ends up holding only this bill's rows. The
		// return value is the row count, which equals list.size().
		list.clear();
		String sql = "SELECT ptypeid_,ptypeusercode,ptypename,uintname,pdaqty,comment,num,uintnum,pdaprice,billnumberid,DetailType,pdadiscount ,unitid_ FROM Woolinte_BillIndex_List where BillNumberID='"+billnumberid+"'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		DecimalFormat df = new DecimalFormat("0.00");
		while(cursor.moveToNext()){
			Map<String,String> b = new HashMap<String, String>();
			b.put("ptypeid", cursor.getString(0));
			b.put("ptypeusercode", cursor.getString(1));
			b.put("ptypename", cursor.getString(2));
			b.put("uintname", cursor.getString(3));
			b.put("pdaqty", cursor.getString(4));
			b.put("comment", cursor.getString(5));
			b.put("num", cursor.getString(6));
			b.put("morenunitnum", cursor.getString(7));
			b.put("pdaprice", cursor.getString(8));
			// "jine" is the result of Functional.CHENG on the qty, price and discount columns,
			// formatted with "0.00", so a value of 19 is stored as "19.00".
			b.put("jine", df.format(Functional.CHENG(cursor.getString(4), cursor.getString(8),cursor.getString(11))));
			b.put("billnumberid", cursor.getString(9));
			b.put("detailtype", cursor.getString(10));
			b.put("pdadiscount", cursor.getString(11));
			b.put("unitid", cursor.getString(12));
			list.add(b);
		}
		SDatabase.closeMainDB(cursor);
		return list.size();
	}
	
	public static void DELETE(String billnumberid){
		// A soft delete: the row stays, with deleted set to "1". Every listing and count here
		// filters on deleted = '0', so the bill disappears from them.
		ContentValues cv = new ContentValues();
		cv.put("deleted", "1");
		SDatabase.getDatabase().update("woolinte_billindex", cv, "billnumberid = ?", new String[]{billnumberid});
		SDatabase.closeMainDB(null);
	} 
	
	public static void UpdateUserConfig(String loginid,String LoginName,ContentValues cv)
	{
		// A failure of the UserConfigDeploy update is swallowed. The Sysdata mirror below still
		// runs either way.
		try {
			SDatabase.getAPPDataDB().update("UserConfigDeploy", cv, "LoginId = ?", new String[]{loginid});
			SDatabase.closeAPPDataDB(null);
		} catch (Exception e) {			
		}
		SaveUserConfigForSysdata(loginid, LoginName, cv);//调用保存或更新Sysdata表中数据方法
	}
		/**
		 * 将用户配置逐项保存或更新到Sysdata表中
		 */
		public static void SaveUserConfigForSysdata(String LoginId,String LoginName,ContentValues cv){
			
			// Saves each key/value of cv as its own Sysdata row for this login. It counts existing
			// rows first and then inserts or updates, so repeated saves overwrite rather than
			// duplicate. The count matches on LoginId, LoginName and CfgName, while the update's
			// where clause uses LoginId and CfgName only.
			String table = "Sysdata";			
			ContentValues LoginCv = new ContentValues();
			StringBuilder sBuilder = new StringBuilder();
			for (Map.Entry<String, Object> item : cv.valueSet()) {
				Integer RowCout = 0;
				// The builder is reset on every entry, so each count query carries only the
				// current key.
				sBuilder.setLength(0);
				sBuilder.append(" select Count(*) as Count From Sysdata");
				sBuilder.append(" Where");
				sBuilder.append(" LoginId='"+LoginId+"' and LoginName='"+LoginName+"'");
				sBuilder.append(" and CfgName='"+item.getKey().toString()+"';");
				System.out.println("查询价SQL:"+sBuilder.toString());
				// Only the last row's count is kept, which is fine here because COUNT(*) yields
				// exactly one row.
				Cursor cursor = SDatabase.getAPPDataDB().rawQuery(sBuilder.toString(), null);				
				while(cursor.moveToNext()){	
					RowCout=Integer.parseInt(cursor.getString(0));					
				}	
				SDatabase.closeAPPDataDB(cursor);
				ContentValues cfg = new ContentValues();
				cfg.put("LoginId", LoginId);//用户登录ID
				cfg.put("LoginName", LoginName);//用户登录名
				// CfgType is always stored as an empty string.
				cfg.put("CfgType", "");//保存的类型
				cfg.put("CfgName", item.getKey().toString());//保存的参数名
				// toString is called on the value, so a key put into cv with a null value throws
				// NullPointerException here.
				cfg.put("CfgValue", item.getValue().toString());//保存的参数值
				System.out.println("CfgName"+item.getKey().toString());		
				String whereClause="LoginId = ? and CfgName = ?";
				String[] whereArgs={cfg.getAsString("LoginId"), cfg.getAsString("CfgName")};
				// Zero matching rows means insert; one or more means the existing row(s) are
				// updated in place.
				if(RowCout.intValue()==0){
					SDatabase.getAPPDataDB().insert(table, null, cfg);
					SDatabase.closeAPPDataDB(null);
				}else{
					SDatabase.getAPPDataDB().update(table, cfg, whereClause, whereArgs);
					SDatabase.closeAPPDataDB(null);
				}
				
			}
		}
	
	
	public static void InsertUserConfig(ContentValues parameter)
	{
		String table = "UserConfigDeploy";
		// A plain insert with no existence check, so inserting the same login twice leaves two
		// UserConfigDeploy rows.
		SDatabase.getAPPDataDB().insert(table, null, parameter);
		SDatabase.closeAPPDataDB(null);
	}
	
	public static void DELETEUserConfig(String loginid){
		// A hard delete of the login's UserConfigDeploy rows. The Sysdata rows written by
		// SaveUserConfigForSysdata are not touched.
		SDatabase.getAPPDataDB().delete("UserConfigDeploy", "loginid = ?", new String[]{loginid});
		SDatabase.closeAPPDataDB(null);
	}
	
	public static void InsertZhuce(ContentValues parameter)
	{
		String table = "Woolinte_Zhuce";
		SDatabase.getAPPDataDB().insert(table, null, parameter);
		SDatabase.closeAPPDataDB(null);
	}
	
	public static void DELETEBILL(String num){
		// Removes detail rows physically by their num key, unlike DELETE, which only flags the
		// bill header.
		SDatabase.getDatabase().delete("woolinte_billindex_list", "num = ?", new String[]{num});
		SDatabase.closeMainDB(null);
	} 
	
	/**
	 * 获取库存的sql
	 */
	public static String getKucunSql(String ktypeid){
		// Returns a derived table aliased g with columns q and PTypeID_, which the caller must
		// join on g.ptypeid_. With a warehouse id, q is that warehouse's qty. With a null or empty
		// id, q is qty summed over all warehouses per product.
		String kucun="";
		if(ktypeid!=null && !ktypeid.isEmpty()){
			kucun = "(select qty q,PTypeID_ from GoodsStocks where KTypeID_='"+ktypeid+"') g ";
		} else {
			 kucun = "(select sum(qty) q,PTypeID_ from GoodsStocks GROUP BY PTypeID_) g ";
		}
		return kucun;
	}
	
	public static ArrayList<Map<String,String>> FINDLISTBYSQL(String sql){
		// The caller's SQL must start with the six FINDELSE columns. The extra columns read below
		// depend on SalesNew.TABLENAME, so the query and that setting must agree.
		ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		int i = 1;
		while(cursor.moveToNext()){
			Map<String,String> map = new HashMap<String, String>();
			// "hang" is a 1-based row counter: the first row gets "1", the second "2", and so on.
			map.put("hang", i+"");
			map.put("usercode", cursor.getString(0));
			map.put("fullname", cursor.getString(1));
			map.put("typeid", cursor.getString(2));
			map.put("sonnum", cursor.getString(3));
			map.put("parid", cursor.getString(4));
			map.put("leveal", cursor.getString(5));
			// For any TABLENAME other than the three listed, only the six common keys are filled.
			if("PType".equals(SalesNew.TABLENAME)){
				map.put("unit1", cursor.getString(6));
				map.put("standard", cursor.getString(7));
				map.put("qty", Functional.SETPRICE(cursor.getString(8)));
				map.put("barcode", cursor.getString(9));
				map.put("type", cursor.getString(10));
				map.put("area", cursor.getString(11));
			} else if("BType".equals(SalesNew.TABLENAME)) {
				map.put("area", cursor.getString(6));
				// The BType and danwei layouts read pricetype from column 18, so their queries
				// need at least 19 columns even though BType skips columns 7 to 17.
				map.put("pricetype", cursor.getString(18));
			} else if("danwei".equals(SalesNew.TABLENAME)){
				map.put("area", cursor.getString(6));
				map.put("tel", cursor.getString(7));
				map.put("fax", cursor.getString(8));
				map.put("person", cursor.getString(9));
				map.put("mophone", cursor.getString(10));
				map.put("email", cursor.getString(11));
				map.put("comment", cursor.getString(12));
				map.put("bankname", cursor.getString(13));
				map.put("bankaccount", cursor.getString(14));
				map.put("taxnumber", cursor.getString(15));
				// These two keys are fixed to "0" rather than read from the query.
				map.put("artotal2", "0");
				map.put("aptotal2", "0");
				map.put("pricetype", cursor.getString(18));
			}
			list.add(map);
			i++;
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
	
	public static List<PtypeList> FINDPTYPEBYSQL(String sql){
		// The SQL must return at least 12 columns, in the order the PtypeList constructor expects.
		List<PtypeList> list = new ArrayList<PtypeList>();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while(cursor.moveToNext()){
			list.add(new PtypeList(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11)));
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
	/**
	 * The shared six-column select head over alias p. getPtypeSql and findAtype append more
	 * columns and a FROM clause, so any table they use must be aliased p.
	 */
	public static final String FINDELSE = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ";
	public static List<BtypeList> FINDBTYPEBYSQL(String sql){
		// The SQL must return at least 18 columns, in the order the BtypeList constructor takes
		// them.
		List<BtypeList> list = new ArrayList<BtypeList>();
		list.clear();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while(cursor.moveToNext()){
			list.add(new BtypeList(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9),
					cursor.getString(10), cursor.getString(11),
					cursor.getString(12), cursor.getString(13),
					cursor.getString(14), cursor.getString(15),
					cursor.getString(16), cursor.getString(17)));
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
	
	public static Map<String,String> FINDYINGSHOUYINGFU(String btypeid){
		
		Map<String, String> map = null;
    	// Adds the branch id only in branch mode. The remote call gets the customer id, the
    	// current user's login id and a fixed CodeWord.
    	Bundle propertyMap = new Bundle();
    	if(Functional.getIsFenzhi()){
			propertyMap.putString("STypeID_", Functional.getFenzhi()[0]);
		}
    	propertyMap.putString("BTypeID_", btypeid);  //单位ID
    	propertyMap.putString("CountNub", "1");
    	propertyMap.putString("UserId", Functional.getUser(null).getELoginID()); //用户ID
    	propertyMap.putString("CodeWord", "WltWord");
    	List<Map<String, String>> l = WebServce.SELECT("GetBTypeAPTotalReport", propertyMap);
    	// A null result from the service becomes null, no rows become an empty map, and otherwise
    	// only the first row is returned.
    	if(l!=null){
    		if(l.size()==0){
    			map = new HashMap<String, String>();
    		} else {
    			map = l.get(0);
    		}
    	}
    	return map;
	}
	/**
     * 查询商品所对应的单位
     */
    private static ArrayList<Map<String, String>> findunit(String ptypeid){
		ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
		// Units are sorted by unitrate cast to a number, so "12" comes after "2" instead of before
		// it as it would in text order.
		String sql = "select unitid_,unitnum,unitname,unitrate from ptypeunit where ptypeid_='"
			+ ptypeid
			+ "' order by CAST(unitrate as double)";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		int i = 1;
		while (cursor.moveToNext()) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("hang", i+"");
			m.put("unitid", cursor.getString(0));
			m.put("unitnum", cursor.getString(1));
			m.put("unitname", cursor.getString(2));
			// unitrate is read with getDouble, so a stored "1" comes back as "1.0".
			m.put("unitrate", cursor.getDouble(3)+"");
			al.add(m);
			i++;
		}
		System.out.println("商品的单位sql:"+sql);
		SDatabase.closeMainDB(cursor);
		return al;
    }
    /**
     * 设置单位属性
     */
    public static ArrayList<Map<String, String>> SETUNITDATA(String ptypeid,HashMap<String, ArrayList<String>> hm){
    	// hm must already hold lists under "id", "num", "name" and "rate"; a missing key throws
    	// NullPointerException on clear. The four lists are refilled in parallel, so index i in
    	// each describes the same unit as listunit.get(i).
    	ArrayList<Map<String, String>> listunit = findunit(ptypeid);
    	ArrayList<String> id = hm.get("id"); //将获得的unit存放在变量中，接受外部传参hm
    	ArrayList<String> num = hm.get("num");
    	ArrayList<String> name = hm.get("name");
    	ArrayList<String> rate = hm.get("rate");
    	id.clear(); 
    	num.clear();
    	name.clear();
    	rate.clear();
    	for (int i = 0; i < listunit.size(); i++) {
    		Map<String, String> map = listunit.get(i);
			id.add(map.get("unitid")); //最后获取值,存放在ID之中
			num.add(map.get("unitnum"));
			name.add(map.get("unitname"));
			rate.add(map.get("unitrate"));
		}
    	return listunit;
    }
    /**
	 * 商品单位预设价格
	 */
	public static ArrayList<Map<String, String>> FINDPRICE(ArrayList<Map<String, String>> al,String ptypeid,String unitid){
		// Fills the caller's list, after clearing it, with the sale price types the current user
		// may use, each with this product/unit's preset price. The LEFT JOIN keeps types with no
		// price row, and those get "0.00". The outer GROUP BY folds duplicates that arise when
		// Wlt_UserPriceLimit holds several rows for the same type.
		al.clear();
		String sql = "select ptwu.pricetype,ptwu.type,ptwu.fullname,ptwu.price from Wlt_UserPriceLimit wu ,(";
		sql += "select pt.pricetype,pt.type,pt.fullname,pp.price from pricetype pt ";
		sql += "LEFT JOIN (select * from ptypeprice where ptypeid_='"+ptypeid+"' and unitid_='"+unitid+"') pp ";
		sql += "on pt.pricetype=pp.pricetype where pt.saleorbuy='Sale' ";
		// The inner ordering sorts by first character, then length, then text, so a type "p2"
		// comes before "p10".
		sql += "order by substr(pt.PriceType,1,1), length(pt.PriceType),pt.pricetype";
		sql += ") ptwu ";
		sql += "where wu.pricetype = ptwu.pricetype and wu.LoginId='"+Functional.getUser(null).getELoginID()+"'" + " group by  ptwu.pricetype,ptwu.type,ptwu.fullname,ptwu.price";	
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		int i = 1;
		while (cursor.moveToNext()) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("pricetype", cursor.getString(0));
			m.put("type", cursor.getString(1));
			m.put("pricename", cursor.getString(2));
			m.put("PriceTypeID", cursor.getString(0));
			String PriceName = cursor.getString(2);
			// "name" is the price-type name with a colon appended, used as a display label.
			PriceName += ":";
			
			m.put("name", PriceName);
			m.put("hang", i+"");
			// The price stays as the stored string; only a missing price is replaced by "0.00".
			String s2 = cursor.getString(3);
			//预设价格为空时
			if(s2 ==null){
				s2 = "0.00";
			}
		
			m.put("price", s2);
			al.add(m);
			i++;
		}
		System.out.println("预设售价的sql:"+sql);
		SDatabase.closeMainDB(cursor);
		return al;
		
		
	}
	
	/**
	 * 收集商品的单位信息及各单位的价格信息
	 */
	public static void getUnitPriceByPtype(Ptype ptype,boolean issale, PromoCondition Condition){
		
		//Unit类型参数 1.单位id,2.单位编号，3.单位名称，4.单位换算
		//Price类型参数 1.价格类型，2.类型，3.名称（零售价，批发价等），4.价格
		//收集单位信息
		ArrayList<Ptype.Unit> units = new ArrayList<Ptype.Unit>();
		// Fills ptype in place in two phases. First, its units (sorted by numeric rate), their
		// display names, and the name of the already selected unit. Then, for each unit, a price
		// list that puts an active promotion price first, followed by the user-permitted Sale or
		// Buy price types (chosen by issale) that have a stored price.
		ArrayList<String> unitnames = new ArrayList<String>();//用于显示
		String unitid = ptype.getUnitid();
		String unitname = "";
		String sql = "select unitid_,unitnum,unitname,unitrate from ptypeunit where ptypeid_='"
			+ ptype.getTypeid()
			+ "' order by CAST(unitrate as double)";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		System.out.println("unitnunm:"+ sql);
		while (cursor.moveToNext()) {
			String punitid = cursor.getString(0);
			// unitname stays "" when the preset unit id is not among the product's units.
			if(punitid!=null&& unitid!=null){
				if(punitid.equals(unitid)){
					unitname = cursor.getString(2); 
				}
			}
			Ptype.Unit pu = ptype.new Unit(punitid, cursor.getString(1), cursor.getString(2),cursor.getString(3));
			units.add(pu);
			unitnames.add(cursor.getString(2));
		}
		ptype.setUnits(units);//Unit类型参数 1.单位id,2.单位编号，3.单位名，4.单位换算
		ptype.setUnitnames(unitnames);
		// With no preset unit id, the selected unit and its name are left as they were.
		if(unitid!=null){
			ptype.setUnitid(unitid);//设置选中的单位id
			ptype.setUnitname(unitname);
		}
		
		cursor.close();
		SDatabase.closeMainDB(cursor);
		
		//收集价格信息
		ArrayList<Double> PromoPriceList = GetPromoPriceByPType(units,Condition) ;
		for (int i = 0; i < units.size(); i++) {
			Ptype.Unit unit = units.get(i);
			ArrayList<Ptype.Unit.Price> prices = new ArrayList<Ptype.Unit.Price>();
			ArrayList<String> priceValues = new ArrayList<String>();//用于显示
			
			Double PromoPrice = 0.0;
			PromoPrice = PromoPriceList.get(i);
			// Only a positive promotion price is shown. It gets the price type "PromoPrice" and is
			// placed ahead of the regular price types.
			if (PromoPrice>0) {
				Ptype.Unit.Price price = unit.new Price("PromoPrice","","促销",String.valueOf(PromoPrice)); 
				prices.add(price);
				priceValues.add("促销"+":"+PromoPrice.toString());
			}
			
			
			sql = "select ptwu.pricetype,ptwu.type,ptwu.fullname,ptwu.price from Wlt_UserPriceLimit wu ,(";
			sql += "select pt.pricetype,pt.type,pt.fullname,pp.price from pricetype pt ";
			sql += "LEFT JOIN (select * from ptypeprice where ptypeid_='"+ ptype.getTypeid()+ "' and unitid_='"+ unit.getUnitid() + "') pp ";
			sql += "on pt.pricetype=pp.pricetype where ";
			// The Sale/Buy side comes from issale, and only types the current user holds in
			// Wlt_UserPriceLimit are kept.
			sql += "pt.saleorbuy='"+(issale ? "Sale" : "Buy")+"' order by pt.PriceType ";
			sql += ") ptwu where ";
			sql += "wu.pricetype = ptwu.pricetype and wu.LoginId='"+ Functional.getUser(null).getELoginID() + "'";	
			
			Log.e("tag", "价格"+sql);
			Cursor cursor2 = SDatabase.getDatabase().rawQuery(sql, null);
			
			while (cursor2.moveToNext()) {
				// Price types without a stored price are skipped here, whereas FINDPRICE shows
				// them as "0.00".
				if (cursor2.getString(3) != null) {
					Ptype.Unit.Price price = unit.new Price(cursor2.getString(0),
							cursor2.getString(1), cursor2.getString(2),
							cursor2.getString(3));
					prices.add(price);
					String jname = cursor2.getString(2);
					jname += ":";
					Log.e("tag", "取价格类型"+jname);
					priceValues.add(jname + cursor2.getString(3));
				}
			}
			unit.setPrices(prices);
			unit.setPriceValues(priceValues);
			// Stores the same Unit reference back; the unit was already changed in place by the
			// setters above.
			units.set(i, unit);
			System.out.println("privvaceValue"+priceValues);
			cursor2.close();
			SDatabase.closeMainDB(cursor2);
		}
		System.out.println("取价格::"+ sql);
	}

	//获取促销价
	public static ArrayList<Double> GetPromoPriceByPType (ArrayList<Ptype.Unit> units,PromoCondition Condition){
		// Returns one promotion price per unit, in units order, and 0.0 for every unit when
		// Condition.getIsGet() is false. The unit id on Condition is overwritten for each unit, so
		// after the call it holds the last unit's id.
		ArrayList<Double> PromoPriceList = new ArrayList<Double>();
		
		for (int i = 0; i < units.size(); i++) {
			Ptype.Unit unit = units.get(i);
			Double PromoPrice = 0.0;
			if (Condition.getIsGet()) {
				Condition.setUnitID(unit.getUnitid());
				PromoPrice = GetPromoPrice (Condition);
			}
			PromoPriceList.add(PromoPrice);
		}
		return PromoPriceList;
	}
	
	
	
	/**
	 * 根据权限中的类别判断权限
	 * @param table
	 * @return true为有所有权限，false为无所有权限，null为选择性权限
	 */
	public static Boolean isAllQuanxian(StringBuffer table,String loginid){
		// Maps the logical name (ptype, btype, stock, AType; case ignored) to its rights table and
		// writes that name back into the caller's StringBuffer. An unknown name returns false and
		// leaves the buffer unchanged.
		Boolean misAllQuanxian = false;
		Boolean isAllQuanxian = false;
		if("ptype".equalsIgnoreCase(table.toString())){//商品
			table.setLength(0);
			table.append("Wlt_PRight");
		} else if("btype".equalsIgnoreCase(table.toString())){//往来单位
			table.setLength(0);
			table.append("Wlt_BRight");
		} else if("stock".equalsIgnoreCase(table.toString())){
			table.setLength(0);
			table.append("Wlt_KRight");
		}else if("AType".equalsIgnoreCase(table.toString())){//费用类
			table.setLength(0);
			table.append("Wlt_ARight");
		}else{//不处理
			return isAllQuanxian;
		}
		
		// The global UserPower setting decides whether the "all rights" row is looked at at all.
		// If it is off, missing, or the query throws, the method returns false.
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='UserPower'";
		Cursor cursor = null;
		try {
			cursor = SDatabase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				if("是".equals(cursor.getString(0))){//允许有所有权限
					misAllQuanxian = true;
				} else {//不允许有所有权限
					misAllQuanxian = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		SDatabase.closeMainDB(cursor);
		if(misAllQuanxian){//允许所有权限的
			String ss = null;
			// RightID '00000' is the per-user "all rights" row in the mapped table.
			sql = "SELECT RState FROM "+table.toString()+" where RightID='00000' and Etypeid='"+loginid+"'";
			cursor = SDatabase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				ss = cursor.getString(0);
			}
			// "1" gives true and "2" gives false. Any other value, including no row at all, gives
			// null, which means rights are granted per item.
			if("1".equals(ss)){ //有所有权限
				isAllQuanxian = true;
			} else if("2".equals(ss)) { //无所有权限
				isAllQuanxian = false;
			} else { //选定权
				isAllQuanxian = null;
			}
			SDatabase.closeMainDB(cursor);
		}
		return isAllQuanxian;
	}
	
	public static String getPtypeSql(boolean iskongzhi,String ktypeid,String where){
		String Quanxian1="",Quanxian2="";
		// With rights control on, products come from the user's rows in Wlt_PRight, excluding the
		// '00000' row, left-joined to ptype. Without it, products come straight from ptype.
		if(iskongzhi){//权限控制
			Quanxian1 = "Wlt_PRight w LEFT JOIN ptype p on w.RightID=p.TypeID_, Woolinte_User u";
			Quanxian2 = " w.Etypeid=u.LoginID and w.RightID!='00000' and w.Etypeid='"+Functional.getUser(null).getELoginID()+"' and ";
		} else {
			Quanxian1 = "ptype p ";
		}
		// The caller's where text is appended as-is and must be a complete condition. With control
		// off, Quanxian2 is empty, giving, for example, "... where p.typeid_='X'".
		String sql = FINDELSE+",p.unit1,p.standard,g.q,p.barcode,p.type,p.area from "+ Quanxian1 +" left join "+getKucunSql(ktypeid)+"on p.typeid_=g.ptypeid_ where " + Quanxian2 + where;
		return sql;
	}
	
	public static ArrayList<Ptype> findPtype(boolean iskongzhi,String ktypeid,String where){
		
		String sql = getPtypeSql(iskongzhi,ktypeid,where);
		ArrayList<Ptype> alp = new ArrayList<Ptype>();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
			alp.add(new Ptype(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9),
					cursor.getString(10),cursor.getString(11)));
		}
		SDatabase.closeMainDB(cursor);
		return alp;
	}
	
	/**
	 * 根据id查询费用类
	 */
	public static Ptype findAtype(String id){
		// Only the first matching AType row is used, built with the six-argument Ptype
		// constructor. The result is null when the id is absent.
		String sql = FINDELSE+" from AType p where typeid_='"+id+"'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		Ptype p = null;
		if(cursor.moveToNext()){
			p = new Ptype(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5));
		}
		SDatabase.closeMainDB(cursor);
		return p;
	}
	
	 /**
     * 根据typeid查询商品所对应的预定价格
     */
    public static ArrayList<Object[]> FINDPRICEBYID(String ptypeid) {
	// Flattens every unit × price-type pair into a list of two-element arrays, {unit map, price
	// map}. For example, 2 units with 3 permitted price types each give 6 entries.
	ArrayList<Object[]> ao = new ArrayList<Object[]>();
	ArrayList<Map<String, String>> al = findunit(ptypeid); //查询出商品在数据库中的单位
	for (int i = 0; i < al.size(); i++) {  //遍历单位
	    Map<String, String> ma = al.get(i);
	    ArrayList<Map<String, String>> alm = new ArrayList<Map<String, String>>();
	    FINDPRICE(alm, ptypeid, ma.get("unitid")); //查询出某个单位应有的预定价格
	    for (int j = 0; j < alm.size(); j++) {  //遍历预定价格
	    	Object[] o = { ma, alm.get(j) };   //依次给数组赋值
	    	ao.add(o);  //赋值到对象数组中
	    }
	}
	return ao;
    }
    
    /**
	 * 根据ptypeid查询商品所对应的库存 
	 */
	public static ArrayList<Map<String, String>> FINDKUCUNBYID(String ptypeid) {
		Bundle propertyMap = new Bundle();
		// An empty warehouse id is sent, so the service decides the scope of the stock report.
		propertyMap.putString("KTypeID_", "");
		propertyMap.putString("PTypeID_", ptypeid);  //可获取到ktypeid和ptypeid进行过滤操作
		propertyMap.putString("CountNub", "1");
		propertyMap.putString("CodeWord", "WltWord");
		ArrayList<Map<String, String>> al = (ArrayList<Map<String, String>>) WebServce.SELECT("GetStockAreaReport", propertyMap);
		// Each row gets a 1-based "hang" key. A null result from the service is returned as null.
		if (al != null) {
			for (int i = 0; i < al.size(); i++) {
				Map<String, String> m = al.get(i);
				m.put("hang", (i + 1) + "");
			}
		}
		return al;
	}
	
	/**
	 * 根据条码，查询商品
	 */
	public static Bundle FINDPTYPEBYTIAOMA(String ktypeid,String tm,String loginid){
		// The exact barcode is bound as a parameter. Each matching row gives one product id, name
		// and the unit the barcode belongs to.
		String sql = "select p.typeid_,p.FullName,p.UserCode,pb.unitid_,p.unit1 from PType p,(SELECT PTypeID_,UnitID_ FROM PTypeBarCode where FullBarCode=?) pb where p.TypeID_=pb.PTypeID_";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, new String[]{tm});
		ArrayList<String> ptypeids = new ArrayList<String>();
		// The name array is sized from getCount before the loop, so it lines up index by index
		// with ptypeids and unitids.
		String [] ptypenames = new String[cursor.getCount()];
		ArrayList<String> unitids = new ArrayList<String>();
		int i = 0;
		while(cursor.moveToNext()){
			ptypeids.add(cursor.getString(0));
			ptypenames[i]=cursor.getString(1);
			unitids.add(cursor.getString(3));
			i++;
		}
		SDatabase.closeMainDB(cursor);
		Bundle b = null;
		// No match returns null. Exactly one match returns a "ptype" Bundle, or null if the rights
		// filter in findPtypeById hides that product. Several matches return parallel id, name and
		// unit arrays for the caller to choose from.
		if(!ptypeids.isEmpty()){
			b = new Bundle();
			if(ptypeids.size()==1){
				Ptype p = findPtypeById(ptypeids.get(0),ktypeid,unitids.get(0),loginid);
				if(p==null){
					b = null;
				} else {
					b.putParcelable("ptype", p);
				}
			} else {
				b.putStringArrayList("ptypeids", ptypeids);
				b.putStringArray("ptypenames", ptypenames);
				b.putStringArrayList("unitids", unitids);
			}
		}
		return b;
	}
	
	public static Ptype findPtypeById(String typeid,String ktypeid,String unitid,String loginid){
		Ptype p = null;
		// Rights filtering is applied when isAllQuanxian returns true or null, and skipped only
		// when it returns false. The chosen unit id is then set on the first product found.
		ArrayList<Ptype> l = findPtype(!Boolean.FALSE.equals(isAllQuanxian(new StringBuffer("ptype"),loginid)),ktypeid," p.typeid_='"+typeid+"'");
		if(!l.isEmpty()){
			p = l.get(0);
			p.setUnitid(unitid);
		}
		return p;
	}
	
	/**
	 * 根据單位，查對應ptypeid條碼
	 */
	public static String findTiaomaByPtypeidUnitid(String ptypeid,String unitid){
		// Returns the first barcode found for the product/unit pair, or "" when there is none.
		String sql = "SELECT FullBarCode FROM PTypeBarCode where PTypeID_='"+ptypeid+"' and UnitID_='"+unitid+"'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		String tiaoma = null;
		if(cursor.moveToNext()){
			tiaoma = cursor.getString(0);
		}
		SDatabase.closeMainDB(cursor);
		if(tiaoma==null){
			tiaoma = "";
		}
		return tiaoma;
	}
	
	/**
	 * 根據商品id查规格
	 */
	public static String findGuiGeByTypeid(String typeid){
		// Returns "" rather than null when the product or its Standard value is missing.
		String sql = "SELECT Standard FROM PType where TypeID_='"+typeid+"'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		String standard = null;
		if(cursor.moveToNext()){
			standard = cursor.getString(0);
		}
		SDatabase.closeMainDB(cursor);
		if(standard==null){
			standard = "";
		}
		return standard;
	}
	
	/**
	 * 在线获取选中商品的库存
	 */
	public static void GETXNKC(Handler handler,Context context,String KTypeID_,String PTypeID_) {
		// Asks the service for this product's stock in one warehouse and posts message what=144 to
		// the handler. Nothing is posted when the service returns null.
		Bundle b = new Bundle();
		b.putString("KTypeID_", KTypeID_);//仓库id
		b.putString("PTypeID_", PTypeID_);//商品id
		b.putString("CountNub", "1");
		b.putString("CodeWord", "WltWord");
		b.putString("UserId", Functional.getUser(context).getELoginID());
		List<?> lg = WebServce.SELECT(handler, "GetXNStockReport", b);
		if(lg!=null){
			Message m = new Message(); 
			m.what = 144;
			if(lg.size()==0){
				m.obj = "";
			}else{
				// With several rows, the Qty of the last row whose PTypeID_ matches wins. If no
				// row matches, obj stays null.
				for(int i=0;i<lg.size();i++){
					HashMap<?,?> map = (HashMap<?, ?>) lg.get(i);
					Object ptypeid = map.get("PTypeID_");
					if(ptypeid.equals(PTypeID_)){
						Object qty = map.get("Qty");
						m.obj = qty;
					}
				}
			}
			handler.sendMessage(m);
		}
	}
	
	/**
	 * 获取即时库存数量
	 */
	public static void GETJISHIKUCUN(Handler handler,String ktypeid,String ptypeid) {
		// Posts message what=109 carrying the first row's Qty, or "" when there are no rows.
		// Nothing is posted when the service returns null.
		Bundle jskc = new Bundle();
		jskc.putString("KTypeID_", ktypeid);//仓库id
		jskc.putString("PTypeID_", ptypeid);//商品id
		jskc.putString("CountNub", "1");
		jskc.putString("CodeWord", "WltWord");
		List<Map<String,String>> lg = WebServce.SELECT(handler, "GetStockAreaReport", jskc);
		if(lg!=null){
			Message m = new Message(); 
			m.what = 109;
			if(lg.size()==0){
				m.obj = "";
			}else{
				m.obj = lg.get(0).get("Qty");
			}
			handler.sendMessage(m);
		}
	}
	
	public static void GETJISHIJIAGE(Handler handler, String btypeid,Ptype ptype,String pricetype){		
		Bundle jsjg = new Bundle();
		jsjg.putString("BTypeID", btypeid);//往来单位id
		jsjg.putString("PTypeID", ptype.getTypeid());//商品id
		jsjg.putString("CodeWord", "WltWord");
		// Fetches tracked prices for this customer/product and writes them onto ptype's units
		// before posting message what=108. arg1 is 181 when rows came back and 180 when none did.
		// Nothing is posted when the service returns null.
		List<Map<String,String>> lg = WebServce.SELECT(handler, "GetPriceTrackOnLine", jsjg);
		if(lg!=null){
			System.out.println("即时价格跟踪调用："+jsjg);
			Message m = new Message(); 
			m.what = 108;
			if(lg.size()>0){
				String price;
				String Discount;
				Ptype.Unit unit;
				String unitid;
				for (int i = 0; i < lg.size(); i++) {
					// Only the value "SalePrice" selects sale price and discount; any other value
					// selects the buy side.
					if(pricetype.equals("SalePrice")){
						price = lg.get(i).get("SalePrice");
						Discount = lg.get(i).get("SaleDiscount");
					}else{
						 price = lg.get(i).get("BuyPrice");
						 Discount = lg.get(i).get("BuyDiscount");
					}
					// An empty discount is treated as "1".
					if(Discount.equals("")){
						Discount ="1";
					}
					unitid = lg.get(i).get("UnitID_");

					// Each returned row updates only the first unit whose id matches its UnitID_.
					// Rows for units the product lacks are ignored.
					for (int j = 0; j < ptype.getUnits().size(); j++) {
						unit = (Ptype.Unit) ptype.getUnits().get(j);
						if (unit.getUnitid().equals(unitid)) {
							unit.setPrice_edit(price);
							unit.setDiscount(Discount);
							break;
						}
					}
				}

				// For a product with no units, the first row's price is stored as a unit-less
				// price instead.
				if (ptype.getUnits().isEmpty()) {
					if (pricetype.equals("SalePrice")) {
						ptype.setPrice_no_unit(lg.get(0).get("SalePrice"));
					} else {
						ptype.setPrice_no_unit(lg.get(0).get("BuyPrice"));
					}
				}
				m.arg1 = 181;
			}else{
				m.arg1 = 180; 
			}
			handler.sendMessage(m);			
		}
	}
	
	public static List<Map<String,String>> GETJISHIJIAGE(String btypeid,String ptypeid,String unit){
		ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
		// Looks up the unit by its name, not its id. The first matching unit's code and rate are
		// sent to the service.
		String sql = "select UnitNum,UnitRate from PtypeUnit where PTypeID_='"
				+ ptypeid+ "' and UnitName='" + unit + "'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		if (cursor != null) {
			int i = 1;
			while (cursor.moveToNext()) {
				Map<String, String> m = new HashMap<String, String>();
				m.put("UnitNum", cursor.getString(0));
				m.put("UnitRate", cursor.getString(1));
				al.add(m);
				i++;
			}
			// An unknown unit name ends the method with null before any remote call.
			if (al.isEmpty()) {
				SDatabase.closeMainDB(cursor);
				return null;
			}
			String code = al.get(0).get("UnitNum");
			String UintRate = al.get(0).get("UnitRate");
			SDatabase.closeMainDB(cursor);
			Bundle jskc = new Bundle();
			jskc.putString("BTypeID_", btypeid);//往来单位id
			jskc.putString("PTypeID_", ptypeid);//商品id
			jskc.putString("UCode", code);//单位编码
			jskc.putString("UintRate", UintRate);//换算关系
			List<?> lg = WebServce.SELECT("GetPriceTrack", jskc);
			// A null result or an empty list from the service both come back as null, so callers
			// only ever see null or a non-empty list.
			if (lg == null) {
				return null;
			} else if (lg.size() == 0) {
				lg = null; 
			}
			
			return (List<Map<String, String>>) lg;

		} else {
			return null;
		}
	}
	
	/**
	 * 根据单据类型id查询单据类别名称
	 */
	public static List<Map<String,String>> SELECTBILLTYPE(String lists){
		List<Map<String,String>> l = new ArrayList<Map<String,String>>();
		// lists is placed inside IN (...) as-is, so it must already be a comma-separated SQL list,
		// such as 1,2,5.
		String sql = "SELECT billtypeid,billname,billtype FROM woolinte_billname WHERE billtypeid in ("+lists+")";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		int i = 1;
		while(cursor.moveToNext()){
			Map<String,String> b = new HashMap<String, String>();
			// "hang" numbers the rows from 1.
			b.put("hang", i+"");
			b.put("billtypeid", cursor.getString(0));
			b.put("billname", cursor.getString(1));
			b.put("BillType", cursor.getString(2));
			l.add(b);
			i++;
		}
		SDatabase.closeMainDB(cursor);
		return l;
	}
	
	//从webservice中查询数据库   业务草稿单的方法，写在此处
	public static List<Map<String, String>> FINDYEWUCAOGAO1(Bundle b){  //获取草稿单明细的数据        
    	List<Map<String, String>> lm = WebServce.SELECT("GetBusinessInReport", b);
    	return lm;
    }
	public static Map<String, String> FINDYEWUCAOGAO2(Bundle b){//获取草稿单其他数据 
		// Same convention as FINDYINGSHOUYINGFU: a null result stays null, no rows give an empty
		// map, otherwise the first row is returned.
		List<Map<String, String>> lm = WebServce.SELECT("GetBusinessBillReport", b);
		if(lm==null){
			return null;
		} else if(lm.size()==0){
			return new HashMap<String, String>();
		} else {
			return lm.get(0);
		}
    }
	public static List<Map<String, String>> FINDYEWUCAOGAO3(Bundle b){   //草稿单列表         
    	List<Map<String, String>> lm = WebServce.SELECT("GetBusinessBillListReport", b);
    	return lm;
	}
    
	//从webservice中查询数据库   业务审核单的方法，写在此处
	public static List<Map<String, String>> FINDSHENHE1(Bundle b){  //获取下级审核明细      
    	List<Map<String, String>> lm = WebServce.SELECT("GetApproved", b);
    	return lm;
    }
	public static List<Map<String, String>> FINDSHENHE2(Bundle b){//获取将要审核明细
    	// In branch mode, the caller's Bundle gains STypeID_; the Bundle is changed in place.
    	if(Functional.getIsFenzhi()){
    		b.putString("STypeID_", Functional.getFenzhi()[0]);
    	}
		List<Map<String, String>> lm = WebServce.SELECT("GetNoApproved", b);
    	return lm;
    }
	public static List<Map<String, String>> FINDSHENHEYY(Bundle b){   //获取预约审核明细         
    	List<Map<String, String>> lm = WebServce.SELECT("GetAndits", b);
    	return lm;
    }
	public static List<Map<String, String>> FINDSHENHECF(Bundle b){
    	List<Map<String, String>> lm = WebServce.SELECT("GetSplit", b);
    	return lm;
	}
	
	public static List<Map<String, String>> XINBANBENTEST(Bundle b){   //检测新版本         
    	// Uses the SELECT overload that takes an extra argument of 5000, as do HOUTAIBANBEN and
    	// GetTodaySaleInfo.
    	List<Map<String, String>> lm = WebServce.SELECT("GetVersion", b, 5000);
    	return lm;
	}
	//检测后台版本
	public static List<Map<String, String>> HOUTAIBANBEN(Handler handler,Bundle b){
    	// This overload also receives the handler, as GETXNKC and the other handler-taking lookups
    	// do.
    	List<Map<String, String>> lm = WebServce.SELECT(handler, "TestVersion", b, 5000);
    	return lm;
	}
	
	
	//查询当日或本月的销售信息
	public static List<Map<String, String>> GetTodaySaleInfo(Bundle b,boolean isday){
		// isday true calls GetTodaySaleInfo on the service, and false calls GetMonthSaleInfo. Both
		// use the same Bundle.
		String methid = "GetTodaySaleInfo";
		if(!isday){
			methid = "GetMonthSaleInfo";
		}
		return WebServce.SELECT(methid, b, 5000);
	}
	
	
	/**
	 * 根据单据类型查询对应的数据
	 */
	public static BillType FindBillByType(String billtype){
		String sql = "SELECT SysID,BillType,BillTypeID,BillName,Type,TypeName,InOutType,Deleted FROM Woolinte_BillName where Deleted='0' and BillType ='"+billtype+"'";
		BillType bt;
		// "All" returns the shared BillType.BillAll without touching the database. Any other type
		// returns the first undeleted row, or null.
		if("All".equals(billtype)){
			bt = BillType.BillAll;
		} else {
			Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
			bt = null;
			if(cursor.moveToNext()){
				bt = new BillType(cursor.getString(0),
						  		  cursor.getString(1),
						  		  cursor.getString(2),
						  		  cursor.getString(3),
						  		  cursor.getString(4),
						  		  cursor.getString(5),
						  		  cursor.getString(6),
						  		  cursor.getString(7));
			}
			SDatabase.closeMainDB(cursor);
		}
		return bt;
	}
	
	/**
	 * 根据单据id查询对应的数据
	 */
	public static BillType FindBillByID(String BillTypeID){
		// BillTypeID is inserted without quotes, so it must be plain numeric text; an empty value
		// makes the SQL invalid.
		String sql = "SELECT SysID,BillType,BillTypeID,BillName,Type,TypeName,InOutType,Deleted FROM Woolinte_BillName where Deleted='0' and BillTypeID ="+(BillTypeID);
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		BillType bt = null;
		if(cursor.moveToNext()){
			bt = new BillType(cursor.getString(0),
					  		  cursor.getString(1),
					  		  cursor.getString(2),
					  		  cursor.getString(3),
					  		  cursor.getString(4),
					  		  cursor.getString(5),
					  		  cursor.getString(6),
					  		  cursor.getString(7));
		}
		SDatabase.closeMainDB(cursor);
		return bt;
	}
	public static Map<String, String> getAllBillNum(){
		Map<String, String> oneMap = new HashMap<String, String>();
		// Counts unsubmitted, undeleted bills per BillType. The map key is the type and the value
		// is the count as a string; types with no pending bills have no key.
		String sql = "select BillType,Count(*) as Count from woolinte_billindex  where deleted = '0' and state = '0' Group By BillType";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while(cursor.moveToNext()){
			oneMap.put(cursor.getString(0), cursor.getString(1));
		}
		SDatabase.closeMainDB(cursor);
		return oneMap;
	}
	
	/**
	 * 通过Map集合中的Key获取到所需Value
	 * @param billtype
	 * @return
	 */
	public static int getBillNumFromMap(String billtype){
		// A missing key gives 0. A stored value that is not an integer throws
		// NumberFormatException.
		String GetNum = PubGlobals.BillType_Num.get(billtype);
		int billnum = 0;
		if(GetNum==null){
			billnum = 0;
		}else{
			billnum = Integer.parseInt(GetNum);
		}
		return billnum;
	}
	
	/**
	 * 通过Map集合中的Key获取到所需Value
	 * @param billtype
	 * @return
	 */
	public static int getAuditNumFromMap(String billtype){	
		// Reads PubGlobals.BillType_Num, the same map as getBillNumFromMap. getAuditBillNumFromMap
		// reads AuditBillNum instead.
		String GetNum = PubGlobals.BillType_Num.get(billtype);
		int billnum = 0;
		if(GetNum==null){
			billnum = 0;
		}else{
			billnum = Integer.parseInt(GetNum);
		}
		return billnum;
	}
	
	/**
	 * 查询单据索引表中包含参数billtype类型的个数
	 */
	public static int getBillNum(String billtype,boolean isAllState){
		// "All" counts every type. isAllState false limits the count to state '0'.
		int num = 0;
		String where = "";
		if(!"All".equals(billtype)){
			where = " and w.billtype='"+billtype+"' ";
		}
		String state = "";
		if(!isAllState){
			state = " and w.state = '0'";
		}
		// The joined subquery groups by billnumberid, so it adds at most one row per bill and the
		// count equals the number of matching header rows.
		String sql = "select count(*) from woolinte_billindex w LEFT JOIN (SELECT sum(pdaqty*pdaprice*pdadiscount) pr,sum(pdaqty) sl, billnumberid FROM woolinte_billindex_list GROUP BY billnumberid ) p on  w.billnumberid=p.billnumberid where w.deleted = '0' "+state+where;
	
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		if(cursor.moveToNext()){
			num = cursor.getInt(0);
		}
		SDatabase.closeMainDB(cursor);
		return num;
	}
	
	/**
	 * 根据单据类型名称获取单据类型ID
	 */
	public static String getAuditBillTypeId(String billtypename){
		// Returns the id of the first bill type whose name matches, or null.
		String BillTypeID = null;
		String sql = "SELECT BillTypeID FROM Woolinte_BillName WHERE BillName='" + billtypename + "'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		if (cursor.moveToNext()) {
			BillTypeID = cursor.getString(0);
		}
		SDatabase.closeMainDB(cursor);
		return BillTypeID;
	}
	
	/**
	 * 在线获取各单据类型未审核的单据数量
	 * @param context
	 * @param OperatorId
	 * @return
	 */
	public static Map<String, String> getAllAuditBillNum(Context context,String OperatorId,String banben){
		// Builds a map from normalized bill type id to local BillType. It then counts the
		// operator's unaudited bills from the service per local type. The date range 2000-01-01 to
		// 9000-01-01 effectively removes the date filter.
		Map<String, String> oneMap = new HashMap<String, String>();//存放未审核单据数量的Map集合
		//根据本地数据库中存放单据类型查询本地的Woolinte_BillName表
		Map<String, String> Bills = new HashMap<String, String>();
		// Grouping by BillType keeps one BillTypeID per type, so two ids sharing a type collapse
		// into one map entry.
		String sql = "SELECT BillTypeID,BillType FROM Woolinte_BillName Group by BillType;";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		String BilTypeID;
		while (cursor.moveToNext()) {
			// Ids are converted with Shenhe.GetBanbenBillTypeID for the given version so they
			// match the ids the service returns.
			BilTypeID = cursor.getString(0);
			//不同版本单据ID不同，将单据ID转换为一致的
			BilTypeID = Shenhe.GetBanbenBillTypeID(banben,BilTypeID);
			//Map中以BillTypeID为键存放BillType
			Bills.put(BilTypeID, cursor.getString(1));
		}
		SDatabase.closeMainDB(cursor);
		//判断未审核数据量
		Bundle bundle = new Bundle();
		bundle.putString("OperatorId", OperatorId);
		bundle.putString("StartDate", "2000-01-01");
		bundle.putString("EndDate", "9000-01-01");
		bundle.putString("BillCode", "");
		bundle.putString("BillTypeID", "");
		bundle.putString("Comment", "");
		bundle.putString("IfAudit", "0");
		bundle.putString("CountNub", "1");
		// IfAudit "0" asks for bills not yet audited.
		List<?> list = WebServce.SELECT("GetApproved", bundle);//用户ID,开始时间，结束时间，单据编号，单据类型，摘要，是否审核：0 表示未审核  、1表示已审核
		if(list!=null){
		//获取单据类型Map集合
			for (int i = 0; i < list.size(); i++) {
				HashMap<?, ?> map = (HashMap<?, ?>) list.get(i);//有多少行
				String BillTypeID = map.get("BillType").toString();
				String BillType = Bills.get(BillTypeID);
				// Each service row adds 1 to its type's count, and ids unknown locally are
				// skipped. For example, rows whose ids map to types T, T and U give {T:"2",
				// U:"1"}.
				if(BillType!=null){//忽略本地没有的单据类型
					String billcount = oneMap.get(BillType);
						if(billcount==null){
							oneMap.put(BillType,"1"); 
						}else{
							oneMap.put(BillType, Integer.valueOf(Integer.parseInt(billcount) + 1).toString());
						}
				}
			}
		}
		return oneMap;
	}
	
	
	/**
	 * 通过Map集合中的Key获取到所需Value
	 * @param billtype
	 * @return
	 */
	public static int getAuditBillNumFromMap(String billtype){
		// Same parsing rule as getBillNumFromMap, but reads PubGlobals.AuditBillNum.
		String GetNum = PubGlobals.AuditBillNum.get(billtype);
		int billnum = 0;
		if(GetNum==null){
			billnum = 0;
		}else{
			billnum = Integer.parseInt(GetNum);
		}
		return billnum;
	}
	
	/**
	 * 辅助查询
	 */
	public static List<Map<String, String>> CHAYIHUATABLE(Bundle b){
    	// Passes the caller's Bundle unchanged to the GetWltCYDatabase service method.
    	List<Map<String, String>> lm = WebServce.SELECT("GetWltCYDatabase", b);
    	return lm;
	}
	
	//查询串号明细	
	public static List<Map<String, String>> GETSERIALTRACK(Bundle b){
    	List<Map<String, String>> lm = WebServce.SELECT("GetSerialTrackOnLine", b);
    	return lm;
	}
	
	//根据卡号查询会员信息	
	public static List<Map<String, String>> GetVipCard(Bundle b){
		// Looks up membership card data by the card number in b.
		List<Map<String, String>> lm = WebServce.SELECT("GetVipCard", b);
		return lm;
	}
	
	/**
	 * Fetches batch numbers from the GetGoodsNumber service method.
	 */
	public static List<Map<String, String>> GetGoodsNumber(Bundle b){   //获取批号         
		List<Map<String, String>> lm = WebServce.SELECT("GetGoodsNumber", b);
		return lm;
	}
	/**
	 * 在线查询串号库存	
	 * @param b
	 * @return
	 */
	public static List<Map<String, String>> GETSERIALSTOCK(Bundle b){   
		List<Map<String, String>> lm = WebServce.SELECT("GetSerialStock", b);
		return lm;
	}
	
	//获取本日单据的数据信息
	public static Map<String, String> DayOnlineReport(Bundle b){   
		
		// A null result stays null, no rows give an empty map, otherwise the first row of the
		// TodayDataa report is returned.
		List<Map<String, String>> lm = WebServce.SELECT("TodayDataa", b);
		if(lm==null){
			return null;
		} else if(lm.size()==0){
			return new HashMap<String, String>();
		} else {
			return lm.get(0);
		}
		
	}
	
	//收发存统计报表
	public static List<Map<String, String>> GetStockDetailReport(Bundle b){   
    	List<Map<String, String>> lm = WebServce.SELECT("GetStockDetailReport", b);
    	return lm;
	}
	//获得应付款明细
	public static List<Map<String, String>> GetPayableListReport(Bundle b){   
		List<Map<String, String>> lm = WebServce.SELECT("GetPayableListReport", b);
		return lm;
	}
	//获得应收款明细
	public static List<Map<String, String>> GetReceivableListReport(Bundle b){   
		List<Map<String, String>> lm = WebServce.SELECT("GetReceivableListReport", b);
		return lm;
	}
	//新增购货（客户）单位
	public static List<String> AddNewBtype(Bundle b){   
		// This service method returns plain strings, not row maps.
		List<String> lm = WebServce.SELECT("AddNewBtype", b);
		return lm;
	}
	
	/**
	 * 查询销售明细报表
	 * @param b
	 * @return
	 */
	public static List<Map<String, String>> GetSaleDetailReport(Bundle b){   
		return WebServce.SELECT("GetSaleDetailReport", b);
	}
	
	/**
	 * 查询商品表中的商品
	 * 
	 * @param billnumberid
	 *            单据id
	 * 
	 * @return 商品集合
	 */
	public static ArrayList<Ptype> findBiaoti(String billnumberid,Integer IsBackPtype) {
		// Rebuilds a bill's detail rows as Ptype objects in detailrowid order. Non-serial rows
		// carrying a batch number are merged into an earlier entry with the same product, price,
		// discount, unit and comment. Each merged row becomes a GoodsBatch on that entry.
		ArrayList<Ptype> list = new ArrayList<Ptype>();
		String sql = "SELECT p.typeid_,p.usercode,p.fullname,w.UintName,w.pdaqty,w.comment,w.num,w.pdaprice,p.standard,p.q,p.barcode,";
		sql += "w.pdadiscount,w.usedtype,w.unitid_,w.uintnum,w.uintrate,w.DetailType,w.Serial,w.goodsnumber,w.costprice,w.validdate,w.producedate,w.goodsorder FROM ";
		sql += "Woolinte_BillIndex_List w ";
		sql += " LEFT JOIN (select p2.typeid_,p2.usercode,p2.fullname, p2.standard,g2.q,p2.barcode from ptype p2 left join (select sum(qty) q,PTypeID_ from GoodsStocks GROUP BY PTypeID_) g2 on p2.typeid_=g2.ptypeid_ ) p";
		sql += " on w.PTypeID_=p.typeid_";
		sql += " where w.BillNumberID='" + billnumberid + "'";

		// IsBackPtype 1 or 2 keeps only rows whose UsedType equals it; any other value keeps all
		// rows. A null IsBackPtype throws on unboxing.
		switch(IsBackPtype){
			case 1:{
				sql+=" and w.UsedType='" + IsBackPtype + "'";
				break;
			}
			case 2:{
				sql+=" and w.UsedType='" + IsBackPtype + "'";
				break;
			}
		}
		
		// This condition on the joined alias drops detail rows whose product is no longer in
		// ptype, so the LEFT JOIN behaves like an inner join.
		sql+=" and p.typeid_=w.PTypeID_";
		sql += " order by w.detailrowid";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {	
			boolean isbe=false;
			
			//取出串号
			String serial = cursor.getString(17);
			//取出货号，有效期
			String goodsnumber = cursor.getString(18);
			String costprice = cursor.getString(19);
			String validdate = cursor.getString(20);
			String producedate = cursor.getString(21);
			String goodsorder = cursor.getString(22);
			
			if(serial==null || serial.isEmpty()){
				for (int i = 0; i < list.size(); i++) { //去掉相同
					// Merging is tried only for rows without a serial number. An entry that has
					// serial numbers never absorbs another row.
					Ptype v = (Ptype) list.get(i);
					//如果是非串号的批号商品，商品，单价，折扣，单位，备注都相同，则放到同一个里面，数量加上
					if(v.getSerial().isEmpty() && cursor.getString(0).equals(v.getTypeid()) && cursor.getString(7).equals(v.getPrice()) 
							&& cursor.getString(11).equals(v.getZhekou())  && cursor.getString(13).equals(v.getUnitid())
							 && cursor.getString(5).equals(v.getComment())
							 && goodsnumber!=null && !goodsnumber.isEmpty()){  
						if(goodsnumber!=null && !goodsnumber.isEmpty()){
							GoodsBatch gb = new GoodsBatch(v.getTypeid(),goodsnumber,validdate,"",cursor.getInt(4)+"",costprice,producedate,goodsorder);
							v.GoodsBatch_update.add(gb);
							v.setGoodsNumber(true);
						}else{
							v.setGoodsNumber(false);
						}
						// Quantities are added as whole numbers: getInt truncates, so a stored 2.5
						// adds 2. For example, batch rows of 3 and 2 for the same product, price
						// and unit end up as one entry with count 5 and two batches.
						v.setCount((Functional.SETINT(v.getCount()) + cursor.getInt(4)) + "");
						isbe=true;
						break;
					}
				}
			}
			// A row that did not merge becomes a new entry, with quantity, price, discount and
			// unit data copied from the detail row.
			if(!isbe){
				Ptype p2 = new Ptype(cursor.getString(1), cursor
						.getString(2), cursor.getString(0), "",
						"", "", "", cursor.getString(8),
						cursor.getString(9), cursor.getString(10));
				p2.setCount(cursor.getString(4));
				p2.setNum(cursor.getString(6));
				p2.setComment(cursor.getString(5));
				p2.setPrice(cursor.getString(7));
				p2.setUnitname(cursor.getString(3));
				p2.setZhekou(cursor.getString(11));
				p2.setUnitid(cursor.getString(13));
				p2.setUnitnum(cursor.getString(14));
				p2.setUnitrate(cursor.getString(15));
				p2.setDetailType(cursor.getString(16));
				p2.setSeriallistBySerial(serial);//给串号，会自动生成串号集合
				// UsedType "2" gives "2"; anything else, including null, gives "1".
				String hh="1";
				if("2".equals(cursor.getString(12))){
					hh="2";
				}
				p2.setChuruhuo(hh);//入出库
				
				if(goodsnumber!=null && !goodsnumber.isEmpty()){
					GoodsBatch gb = new GoodsBatch(p2.getTypeid(),goodsnumber,validdate,"",cursor.getInt(4)+"",costprice,producedate,goodsorder);
					p2.GoodsBatch_update.add(gb);
					p2.setGoodsNumber(true);
				}else{
					p2.setGoodsNumber(false);
				}
				
				list.add(p2);
			}
			
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
	
	
	
	/**
	 * 查询单据索引子表中的商品
	 * 
	 * @param billnumberid
	 *            单据id
	 * 
	 * @return 商品集合
	 */
	public static ArrayList<Ptype> findBiaoti2(String billnumberid) {
		// A lightweight read of a bill's lines, ordered by product id, giving only code, name, id,
		// num and price. No merging and no join to ptype.
		ArrayList<Ptype> list = new ArrayList<Ptype>();
		String sql = "SELECT w.ptypeid_,w.ptypeusercode,w.ptypename,w.num,w.pdaprice FROM ";
		sql += "Woolinte_BillIndex_List w ";
		sql += " where w.BillNumberID='" + billnumberid + "'";
		sql += " order by w.ptypeid_";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		while (cursor.moveToNext()) {
				Ptype p2 = new Ptype(cursor.getString(1), cursor
						.getString(2), cursor.getString(0), "",
						"", "");
				p2.setNum(cursor.getString(3));
				p2.setPrice(cursor.getString(4));
				list.add(p2);
			
		}
		SDatabase.closeMainDB(cursor);
		return list;
	}
	
	/**
	 * 根据条码，查询商品，可按用户配置模糊查询
	 */
	public static Bundle FINDPTYPEBYTIAOMA2(String tm, String ktypeid) {
		// Chooses suffix or exact barcode matching from Billing_KEY[16] in the user configuration.
		// A non-null value other than "0" makes scanned "1234" match a stored "001234".
		String barcode_limit = Functional.getUserConfig(null).get(UserConfig.Billing_KEY[16]);
		String barcode_nub = "";
		if (barcode_limit != null && !barcode_limit.equals("0")) {
			barcode_nub = " like '%' || ?";
		} else {
			barcode_nub = " = ?";
		}
		// Bind values are added in the order their placeholders appear in the SQL: the barcode
		// first, then the warehouse id when one is given.
		List<String> args = new ArrayList<String>();
		args.add(tm);
		
		String sql_kucun = "";
		if(ktypeid!=null && !ktypeid.isEmpty()){
			sql_kucun = "select distinct qty q,PTypeID_ from GoodsStocks where KTypeID_=?";
			args.add(ktypeid);
		} else {
			sql_kucun = "select sum(qty) q,PTypeID_ from GoodsStocks GROUP BY PTypeID_";
		}
		
		String sql = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal,p.standard,";
		sql += "p2.q,p2.UnitID_,p.type,p.area from ptype p,";
		sql += "(select p3.PTypeID_,p3.UnitID_,g.q from ";
		sql += "(SELECT PTypeID_,UnitID_ FROM PTypeBarCode where FullBarCode";
		sql += barcode_nub + ") p3 ";
		sql += "left join ("+sql_kucun+") g on g.PTypeID_=p3.PTypeID_) p2 where p2.PTypeID_=p.typeid_";
		// Each Ptype receives the scanned text as its barcode and the barcode's unit id. Stock is
		// per warehouse when an id is given, otherwise summed.
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, args.toArray(new String[args.size()]));
		int count = 1;
		ArrayList<Ptype> alp = new ArrayList<Ptype>();
		while (cursor.moveToNext()) {
			Ptype ptype = new Ptype(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5), "",
					cursor.getString(6), cursor.getString(7), tm,
					cursor.getString(9), cursor.getString(10));
			ptype.setUnitid(cursor.getString(8));//单位id
			// count is never incremented, so every returned product has count "1".
			ptype.setCount(count+"");
			alp.add(ptype);
		}
		SDatabase.closeMainDB(cursor);
		Bundle b = new Bundle();
		b.putParcelableArrayList("ptypes", alp);
		return b;
	}
	
	/**
	 * 根据商品，获取商品对象
	 */
	public static Bundle findByPtype(String ktypeid,String ptypeid,String loginid,String serial){
		// The first PTypeUnit row found becomes the selected unit; the query has no ORDER BY. The
		// product is then loaded through findPtypeById, so rights filtering applies.
		String sql = "select unitid_,unitnum,unitname,unitrate from PTypeUnit where PTypeID_='"+ptypeid+"'";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		String unitid = null;
		if(cursor.moveToNext()){
			unitid = cursor.getString(0);
		}
		SDatabase.closeMainDB(cursor);
		Bundle b = new Bundle();
		Ptype p = findPtypeById(ptypeid,ktypeid,unitid,loginid);
			if(p==null){
				b = null;
			} else {
				b.putParcelable("ptype", p);
			}


		return b;
	}
	
	/**
	 * 读取复制订单主体商品
	 * 
	 * @param listdata
	 *            单据明细集合
	 * 
	 * @return 商品集合
	 */
	public static ArrayList<Ptype> orderCopyTbody(List<Map<String,String>> listdata) {
		// Turns copied order lines into Ptype objects and skips lines whose UnitQty is "0", "0.0"
		// or "0.00". A value such as "0.000" is kept, and a missing UnitQty throws
		// NullPointerException.
		ArrayList<Ptype> list = new ArrayList<Ptype>();
		for(int i=0;i<listdata.size();i++){
		String shuliang = listdata.get(i).get("UnitQty");
		if(!shuliang.equals("0.0") && !shuliang.equals("0") && !shuliang.equals("0.00")){
		Ptype p = new Ptype(listdata.get(i).get("PTypeCode"), listdata.get(i).get("PTypeName"), listdata.get(i)
							.get("PTypeId"), "", "","", "", "", "", "",
							"", shuliang,listdata.get(i).get("Price"),listdata.get(i).get("Discount"),
							listdata.get(i).get("OrderID"), listdata.get(i).get("unitID_"));
		    list.add(p);
			}
		}
		return list;
	}
	
	/**
	 * 根据商品id和单位id补全复制出来的商品的单位信息
	 */
	public static ArrayList<Ptype> unitOrderCopy(ArrayList<Ptype> alp){
		
		// For each product, fills unit number, name and rate from ptypeunit using its own id and
		// unit id. Products whose pair is not found keep their fields unchanged, and the same list
		// is returned.
		for (int i = 0; i < alp.size(); i++) {
			String sql = "select unitid_,unitnum,unitname,unitrate from ptypeunit ";
			sql += "where ptypeid_='"+alp.get(i).getTypeid()+"' and unitid_ ='"+alp.get(i).getUnitid()+"' order by CAST(unitrate as double)";
			Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				alp.get(i).setUnitid(cursor.getString(0));
				alp.get(i).setUnitnum(cursor.getString(1));
				alp.get(i).setUnitname(cursor.getString(2));
				alp.get(i).setUnitrate(cursor.getString(3));
			}
			cursor.close();
			SDatabase.closeMainDB(cursor);
		}
		return alp;
	}

	/**
	 * 根据商品id和单位id获取单位编号
	 */
	public static String unitNum(String unitid,String ptypeid){
		// Returns the unit number of the last matching row, or "" when the product/unit pair does
		// not exist.
		String unitnum = "";
			String sql = "select unitid_,unitnum,unitname,unitrate from ptypeunit ";
			sql += "where ptypeid_='"+ptypeid+"' and unitid_ ='"+unitid+"'";
			Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				unitnum = cursor.getString(1);
			}
			cursor.close();
			SDatabase.closeMainDB(cursor);
		return unitnum;
	}
	
	/**
	 * 复制订单动态获取价格
	 */
	public static ArrayList<Map<String, String>>  GetPriceForUserCofing() {
		// Lists the sale price types the current user may use, without any product prices. Each
		// entry gets a 1-based "hang" and the plain type name under "name".
		ArrayList<Map<String, String>> al = new ArrayList<Map<String, String>>();
		String sql = "select ptwu.pricetype,ptwu.type,ptwu.fullname from Wlt_UserPriceLimit wu ,(";
		sql += "SELECT pricetype,type,fullname from PriceType WHERE SaleOrBuy = 'Sale') ptwu ";
		sql += "where wu.pricetype = ptwu.pricetype and wu.LoginId='"
				+ Functional.getUser(null).getELoginID() + "'";
		
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
		int i = 1;
		while (cursor.moveToNext()) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("pricetype", cursor.getString(0));
			m.put("type", cursor.getString(1));
			m.put("pricename", cursor.getString(2));
			m.put("PriceTypeID", cursor.getString(0));
			String PriceName = cursor.getString(2);
			String shortName;
			if(PriceName.matches(".*[0-9]")){
				shortName = PriceName.substring(PriceName.length()-1, PriceName.length()) + PriceName.substring(0, 1) + ":";
				
			} else {
				shortName = PriceName.substring(0, 1) + ":";
			}
			
			m.put("name", PriceName);
			m.put("hang", i+"");
			al.add(m);
			i++;
		}
		SDatabase.closeMainDB(cursor);
		return al;
		}
	
	
	/*
	 * 新增商品
	 */
	public static List<String> PTypeAdd(Bundle b){   
    	return WebServce.SELECT("InsertPtype", b);
	}
	
	//开单添加配货协议列表获取
	public static List<Map<String, String>> GetDistributeList(Bundle query){				
		// The query Bundle must hold all seven keys with non-null strings. An empty string skips
		// that filter, and each used filter adds its value to lists in the same order as its
		// placeholder.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> DibeList = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " select BillID,Billhttpname AS DistributeName,Bindx.BTypeID,Bindx.ETypeID, B.FullName as CusName,Ur.LoginName as EmpName,BillDate, BillArriveDate AS ArriveDate,Bindx.Comment,Bindx.Deleted,Bindx.Isstop "
				+ " from Woolinte_HttpBillindex Bindx,BType B,Woolinte_User Ur"
				+ " WHERE Bindx.Deleted='0'"
				+ " AND Bindx.Isstop='0'"
				+ " AND Bindx.BTypeID=B.TypeID_"
				+ " AND Bindx.ETypeID=Ur.LoginID ";
		if(!query.getString("beginDate1").equals("")){
			sql += " and Bindx.BillDate>=?";
			lists.add(query.getString("beginDate1"));
		}
		if(!query.getString("beginDate2").equals("")){
			sql += " and Bindx.BillDate<=?";
			lists.add(query.getString("beginDate2"));
		}
		if(!query.getString("endDate1").equals("")){
			sql += " and Bindx.BillArriveDate>=?";
			lists.add(query.getString("endDate1"));
		}
		if(!query.getString("endDate2").equals("")){
			sql += " and Bindx.BillArriveDate<=?";
			lists.add(query.getString("endDate2"));
		}
		if(!query.getString("BTypeID").equals("")){
			sql += " and Bindx.BTypeID=?";
			lists.add(query.getString("BTypeID"));
		}
		if(!query.getString("ETypeID").equals("")){
			sql += " and Bindx.ETypeID=?";
			lists.add(query.getString("ETypeID"));
		}
		if(!query.getString("Comment").equals("")){
			// The comment filter is a contains match: '%' || value || '%'.
			sql += " and Bindx.Comment Like '%' || ? || '%'";
			lists.add(query.getString("Comment"));
		}
		System.out.println("配货协议列表SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, lists.toArray(new String[lists.size()]));
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("BillID", cursor.getString(0));
			oneMap.put("DibeName", cursor.getString(1));
			oneMap.put("BTypeID", cursor.getString(2));
			oneMap.put("ETypeID", cursor.getString(3));
			oneMap.put("CusName", cursor.getString(4));
			oneMap.put("EmpName", cursor.getString(5));
			oneMap.put("BeginDate", cursor.getString(6));
			oneMap.put("EndDate", cursor.getString(7));
			oneMap.put("Comment", cursor.getString(8));
			DibeList.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return DibeList;
	}	
	
	//开单添加配货协议明细获取
	public static List<Map<String, String>> GetDistributedetail(String BillID){				
		// Reads the undeleted lines of one delivery agreement joined to their product rows,
		// numbering them from 1 under "Xu".
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> Dibedetail = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " select Lst.Num,Lst.BillId,Lst.PTypeid,P.UserCode,P.FullName as PTypeName,P.Standard,P.Type,Lst.httpprice,Lst.httpqty,Lst.comment from "
				+" Woolinte_HttpBillindex_list Lst,PType P "
				+" where Lst.BillId='" + BillID + "'"
				+" and Lst.PTypeid=P.TypeID_"
				+" and Lst.Deleted='0' ";
		System.out.println("配货协议明细SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("Num", cursor.getString(0));
			oneMap.put("BillID", cursor.getString(1));
			oneMap.put("PTypeID", cursor.getString(2));
			oneMap.put("UserCode", cursor.getString(3));
			oneMap.put("PTypeName", cursor.getString(4));
			oneMap.put("Standard", cursor.getString(5));
			oneMap.put("Type", cursor.getString(6));
			oneMap.put("Price", cursor.getString(7));
			oneMap.put("Qty", cursor.getString(8));
			oneMap.put("Comment", cursor.getString(9));
			Dibedetail.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return Dibedetail;
	}	
	
	//开单添加已配货数量获取
	public static List<Map<String, String>> GetDistributeAlready(String BillID){				
		// For each agreement line, sums PDAQty*UintRate over this customer's Sale bill lines for
		// that product. For example, 2 boxes at rate 12 plus 5 pieces at rate 1 give 29. The bill
		// rows are not filtered on deleted or state.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> Dibedetail = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " Select HBil.PTypeID,P.UserCode,P.FullName as PTypeName,P.Standard,"
				+" P.Type,HBil.httpprice,HBil.HttpQty,Sum(PDAQty*UintRate) AS Qty"
				+" From Woolinte_HttpBillindex HBi,Woolinte_HttpBillindex_list HBil,PType P, "
				+" Woolinte_BillIndex BI,Woolinte_BillIndex_List BIl "
				+" Where HBi.BillId=HBil.BillId"
				+" AND HBil.PTypeid=P.TypeID_ "
				+" AND HBi.BTypeid=BI.BTypeID_"	
				+" AND BI.BillNumberID=BIl.BillNumberID"
				+" AND BIl.PTypeID_=P.TypeID_"
				+" and HBi.BillId='" + BillID + "' "
				+" AND BI.BillType='Sale'"			
				+" Group By HBil.PTypeID,P.FullName,HBil.HttpQty";
		System.out.println("已配货明细SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("PTypeID", cursor.getString(0));
			oneMap.put("UserCode", cursor.getString(1));
			oneMap.put("PTypeName", cursor.getString(2));
			oneMap.put("Standard", cursor.getString(3));
			oneMap.put("Type", cursor.getString(4));
			oneMap.put("Price", cursor.getString(5));
			oneMap.put("HttpQty", cursor.getString(6));
			oneMap.put("Qty", cursor.getString(7));
			
			Dibedetail.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return Dibedetail;
	}	
	
	//开单添加未配货数量获取
	public static List<Bundle> GetDistributeNot(String BillID){				
		// Returns the agreement lines whose product appears in no Sale bill for the agreement's
		// customer. Rows come back as Bundles rather than maps.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Bundle> Dibedetail = new ArrayList<Bundle>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " select Lst.Num,Lst.BillId,Lst.PTypeid,P.UserCode,P.FullName as PTypeName,"
				+" P.Standard,P.Type,Lst.httpprice,Lst.httpqty,Lst.comment "
				+" from"
				+" Woolinte_HttpBillindex_list Lst,PType P"
				+" where Lst.BillId='" + BillID + "'"
				+" and Lst.PTypeid=P.TypeID_ "
				+" and Lst.Deleted='0' "
				+" and P.TypeID_ Not in "
				+" (Select BIl.PTypeID_ "
				+" From Woolinte_HttpBillindex HBi,Woolinte_BillIndex BI,Woolinte_BillIndex_List BIl "
				+" Where HBi.BTypeid=BI.BTypeID_"
				+" AND BI.BillNumberID=BIl.BillNumberID"
				+" and HBi.BillId='" + BillID + "' "
				+" AND BI.BillType='Sale' "
				+" Group By BIl.PTypeID_) ";
		System.out.println("未配货明细SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Bundle b = new Bundle();
			num++;
			b.putString("Xu", num + "");
			b.putString("Num", cursor.getString(0));
			b.putString("BillID", cursor.getString(1));
			b.putString("PTypeID", cursor.getString(2));
			b.putString("UserCode", cursor.getString(3));
			b.putString("PTypeName", cursor.getString(4));
			b.putString("Standard", cursor.getString(5));
			b.putString("Type", cursor.getString(6));
			b.putString("Price", cursor.getString(7));
			b.putString("Qty", cursor.getString(8));
			b.putString("Comment", cursor.getString(9));
			Dibedetail.add(b);
		}
		SDatabase.closeMainDB(cursor);
		return Dibedetail;
	}	
	
	//客户拜访计划列表获取
	public static List<Map<String, String>> GetCusVisitList(Bundle query){				
		// Same filter convention as GetDistributeList: all four keys must be present, and an empty
		// string skips that filter.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> CusVisitList = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " select BillID,idx.Name AS VisitName,idx.ETypeID, Ur.LoginName as EmpName,BillDate,idx.Comment,idx.Deleted,idx.Isstop"
				+ " from  Woolinte_EmBaiCusPlan idx,Woolinte_User Ur"
				+ " WHERE idx.Deleted='0'"
				+ " AND idx.Isstop='0'"
				+ " AND idx.ETypeID=Ur.LoginID ";
		if(!query.getString("beginDate").equals("")){
			sql += " and BillDate>=?";
			lists.add(query.getString("beginDate"));
		}
		if(!query.getString("endDate").equals("")){
			sql += " and BillDate<=?";
			lists.add(query.getString("endDate"));
		}
		if(!query.getString("ETypeID").equals("")){
			sql += " and idx.ETypeID=?";
			lists.add(query.getString("ETypeID"));
		}
		if(!query.getString("Comment").equals("")){
			sql += " and idx.Comment Like '%' || ? || '%'";
			lists.add(query.getString("Comment"));
		}
		System.out.println("拜访计划清单SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, lists.toArray(new String[lists.size()]));
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("BillID", cursor.getString(0));
			oneMap.put("VisitName", cursor.getString(1));
			oneMap.put("ETypeID", cursor.getString(2));
			oneMap.put("EmpName", cursor.getString(3));
			oneMap.put("BillDate", cursor.getString(4));
			oneMap.put("Comment", cursor.getString(5));
			CusVisitList.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return CusVisitList;
	}	
	
	//客户拜访明细获取
	public static List<Map<String, String>> GetCusVisitdetail(String BillID){				
		// Returns the plan's active customers. The "address" key actually holds the customer's
		// Area column.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> Visitdetail = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		sql = " Select VList.Num,B.TypeID_ as BTypeID,B.FullName as CusName,B.Area,B.Tel,"
				+" VList.Comment  From  Woolinte_EmBaiCusPlan_list VList,BType B"
				+"  Where VList.Customerid=B.TypeID_"
				+" AND VList.BillId='" + BillID + "' "
				+" AND VList.deleted='0'"	
				+" AND VList.isstop='0'";			
		System.out.println("拜访计划明细SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("Num", cursor.getString(0));
			oneMap.put("BTypeID", cursor.getString(1));
			oneMap.put("CusName", cursor.getString(2));
			oneMap.put("address", cursor.getString(3));
			oneMap.put("Tel", cursor.getString(4));
			oneMap.put("Comment", cursor.getString(5));
			Visitdetail.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return Visitdetail;
	}	
	
	//拜访计划已配客户明细获取
	public static List<Map<String, String>> GetCusVisitAlready(String BillID){				
		// Totals, per customer in the plan, the submitted (State '1'), undeleted sales and returns
		// dated on the plan's BillDate. For example, a sale of 100 with preference 10 and payment
		// 50, plus a return of 20 with payment 20, gives SaleTotal 90, BackTotal 20 and Collection
		// 30, because return payments are negated.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> VisitAlreadyList = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		String SqlWhere= " AND Wecp.BillId='" + BillID + "' and B.TypeID_=WcpL.Customerid"; //客户拜访计划清单表和客户拜访计划明细表里的客户一样
		String SqlWhereBack= " AND Wecp.BillId='" + BillID + "' and B.TypeID_=WcpL.Customerid";
		sql = " Select Dt.BTypeID_,Dt.CusName,Sum(Dt.Total) as SaleTotal, sum(BackTotal) as BackTotal,sum(PayMoney) as PayMoney "
				+" FROM (Select BI.BTypeID_,B.FullName AS CusName, Sum(BIL.Amount-BI.PreferenceMoney) as Total, "
				+" '0' as BackTotal,Sum(BI.PayMoney) as PayMoney From Woolinte_EmBaiCusPlan Wecp,"
				+" Woolinte_EmBaiCusPlan_list WcpL, Woolinte_BillIndex BI,(Select BillNumberID,Sum(PDAQty*PDAPrice*PDADiscount) as Amount From Woolinte_BillIndex_List Group by BillNumberID) BIL,BType B"
				+" where Wecp.BillId=WcpL.BillId AND Wecp.BillDate=BI.BillDate"
				+" AND WcpL.Customerid=BI.BTypeID_"
				+" and BI.BillNumberID=BIL.BillNumberID"
				+ SqlWhere 
				+" and (BI.BillType='Sale') "
				+" AND BI.Deleted='0'  AND BI.State='1'"
				+" Group by BI.BTypeID_,B.FullName"	
				+" UNION ALL"
				+" Select BI.BTypeID_,B.FullName AS CusName,'0' as Total, "
				+" Sum(BIL.Amount-BI.PreferenceMoney) as BackTotal, "
				+" Sum(-BI.PayMoney) as PayMoney From Woolinte_EmBaiCusPlan Wecp,"
				+" Woolinte_EmBaiCusPlan_list WcpL, Woolinte_BillIndex BI,(Select BillNumberID,Sum(PDAQty*PDAPrice*PDADiscount) as Amount From Woolinte_BillIndex_List Group by BillNumberID) BIL,BType B"
				+" where Wecp.BillId=WcpL.BillId AND Wecp.BillDate=BI.BillDate"
				+" AND WcpL.Customerid=BI.BTypeID_"
				+" and BI.BillNumberID=BIL.BillNumberID "
				+ SqlWhereBack 
				+" and (BI.BillType='SaleBack') "
				+" AND BI.Deleted='0' AND BI.State='1'"
				+" Group by BI.BTypeID_,B.FullName) Dt "
				+" Group by Dt.BTypeID_,Dt.CusName";		
		System.out.println("已配拜访客户SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("BTypeID", cursor.getString(0));
			oneMap.put("CusName", cursor.getString(1));
			oneMap.put("SaleTotal", cursor.getString(2));
			oneMap.put("BackTotal", cursor.getString(3));
			oneMap.put("Collection", cursor.getString(4));
			
			VisitAlreadyList.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return VisitAlreadyList;
	}	
	
	//拜访计划未配客户明细获取
	public static List<Map<String, String>> GetCusVisitNot(String BillID){				
		// Lists plan customers that have no submitted, undeleted Sale bill dated on the plan's
		// BillDate.
		SQLiteDatabase database = SDatabase.getDatabase();
		List<Map<String, String>> VisitNotList = new ArrayList<Map<String, String>>();
		String sql = new String();
		List<String> lists = new ArrayList<String>();
		String SqlOutWhere=" Where VList.Customerid=B.TypeID_"
				+" AND VList.BillId='" + BillID + "'";
		String SqlInWhere= " AND Wecp.BillId='" + BillID + "'";
		sql = " Select VList.Num,B.TypeID_ as BTypeID,B.FullName as CusName,B.Area,B.Tel,"
				+" VList.Comment From"
				+" Woolinte_EmBaiCusPlan_list VList,BType B"
				+ SqlOutWhere 
				+" AND VList.deleted='0' AND VList.isstop='0' "
				+" and B.TypeID_ Not in"
				+" (Select BI.BTypeID_ "
				+" From Woolinte_EmBaiCusPlan Wecp,Woolinte_EmBaiCusPlan_list WcpL, Woolinte_BillIndex BI"
				+" where Wecp.BillId=WcpL.BillId AND Wecp.BillDate=BI.BillDate"
				+" AND WcpL.Customerid=BI.BTypeID_"
				+ SqlInWhere 
				+" and (BI.BillType='Sale')"
				+" AND BI.Deleted='0'"
				+" AND BI.State='1'"
				+" Group by BI.BTypeID_)";	
		System.out.println("未配拜访客户SQL:"+sql);
		
		Cursor cursor = database.rawQuery(sql, null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("Num", cursor.getString(0));
			oneMap.put("BTypeID", cursor.getString(1));
			oneMap.put("CusName", cursor.getString(2));
			oneMap.put("address", cursor.getString(3));
			oneMap.put("Tel", cursor.getString(4));
			oneMap.put("Comment", cursor.getString(5));
			
			VisitNotList.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return VisitNotList;
	}	
	
	//*****在线获取拜访
	public static List<Map<String, String>> GetWebCusVisit(Bundle b){     
    	return WebServce.SELECT("BaiFangCount", b);
    }
	
	//修改密码
	public static List<String> UpdatePassWord(Bundle b){     
    	return WebServce.SELECT("LogUpdatePwd", b);
    }
	//库存查询,获取数量
	public static int GetQtyStockListnum(Bundle query){				
		// Counts leaf products (Sonnum '0') whose total stock is above zero, in one warehouse or
		// across all when KTypeID is empty. The ORDER BY does not affect the count.
		SQLiteDatabase database = SDatabase.getDatabase();
		StringBuilder sBuilder = new StringBuilder();
		List<Map<String, String>> QtyStockList = new ArrayList<Map<String, String>>();
		List<String> lists = new ArrayList<String>();
		sBuilder.append(" Select count(*) From PType P,");
		sBuilder.append(" (");
		sBuilder.append(" Select PTypeID_,Sum(Qty) as Qty From GoodsStocks");
		if(!query.getString("KTypeID").equals("")){
			sBuilder.append(" Where KTypeID_='" + query.getString("KTypeID") + "'");
		}
		sBuilder.append(" Group By PTypeID_");
		sBuilder.append(" ) GS");
		sBuilder.append(" Where GS.PTypeID_=P.TypeID_ and P.Sonnum='0'");
		sBuilder.append(" and GS.Qty>0 Order by Qty Desc");
		System.out.println("有货库存SQL:"+sBuilder.toString());
		
		Cursor cursor = database.rawQuery(sBuilder.toString(), null);
		int num = 0;
		while(cursor.moveToNext()){
			num=Integer.parseInt(cursor.getString(0));
		}
		SDatabase.closeMainDB(cursor);
		return num;
	}
	//库存查询
	public static List<Map<String, String>> GetQtyStockList(Bundle query,int i){				
		SQLiteDatabase database = SDatabase.getDatabase();
		StringBuilder sBuilder = new StringBuilder();
		List<Map<String, String>> QtyStockList = new ArrayList<Map<String, String>>();
		List<String> lists = new ArrayList<String>();
		sBuilder.append(" Select P.TypeID_,P.UserCode,P.FullName,P.NamePy,");
		sBuilder.append(" P.Standard,P.Type,P.Area,P.Unit1,GS.Qty");
		sBuilder.append(" From PType P,");
		sBuilder.append(" (");
		sBuilder.append(" Select PTypeID_,Sum(Qty) as Qty From GoodsStocks");
		if(!query.getString("KTypeID").equals("")){
			sBuilder.append(" Where KTypeID_='" + query.getString("KTypeID") + "'");
		}
		sBuilder.append(" Group By PTypeID_");
		sBuilder.append(" ) GS");
		sBuilder.append(" Where GS.PTypeID_=P.TypeID_ and P.Sonnum='0'");
		// Page i is 0-based with 20 rows per page, so i=2 yields rows 41 to 60. "Xu" restarts at 1
		// on every page.
		sBuilder.append(" and GS.Qty>0 Order by Qty Desc"+" limit" +" 0" +"+20*"+i+ "," + "20");
		System.out.println("有货库存SQL:"+sBuilder.toString());
		
		Cursor cursor = database.rawQuery(sBuilder.toString(), null);
		int num = 0;
		while(cursor.moveToNext()){
			Map<String, String> oneMap = new HashMap<String, String>();
			num++;
			oneMap.put("Xu", num + "");
			oneMap.put("PTypeID", cursor.getString(0));
			oneMap.put("UserCode", cursor.getString(1));
			oneMap.put("PTypeName", cursor.getString(2));
			oneMap.put("NamePy", cursor.getString(3));
			oneMap.put("Standard", cursor.getString(4));
			oneMap.put("Type", cursor.getString(5));
			oneMap.put("Area", cursor.getString(6));
			oneMap.put("Unit1", cursor.getString(7));
			oneMap.put("Qty", cursor.getString(8));
			
			QtyStockList.add(oneMap);
		}
		SDatabase.closeMainDB(cursor);
		return QtyStockList;
	}
	//获取商品在指定单位、价格类型下的预设价格
	public static Double GetPTypeDefPrice(String PTypeID, String UnitID,String PriceTypeID)
	{
		// Returns 0.0 when no price row exists for the product, unit and price type. A row with a
		// null price throws in parseDouble.
		Double defSalePrice = 0.0;
		StringBuilder sBuilder = new StringBuilder();
		SQLiteDatabase database = SDatabase.getDatabase();
		sBuilder.append(" select Num,PTypeID_,UnitID_,PriceType,Price from PTypePrice");
		sBuilder.append(" Where");
		sBuilder.append(" PTypeID_='" + PTypeID + "' and UnitID_='" + UnitID + "'");
		sBuilder.append(" and PriceType='" + PriceTypeID + "'");		
		System.out.println("查询价格SQL:"+sBuilder.toString());
		
		Cursor cursor = database.rawQuery(sBuilder.toString(), null);
		
		if(cursor.moveToNext())
		{		
			defSalePrice = Double.parseDouble(cursor.getString(4));
		}
		SDatabase.closeMainDB(cursor);
		return defSalePrice;
	}
	
	
	/**
	 * 获取商品的促销价
	 * 
	 * @return
	 */
	public static Double GetPromoPrice(PromoCondition Condition) 
	{
		// Finds an active plain promotion price (PromoType '0') for the customer, employee,
		// warehouse and product in Condition. The unit is matched unless its id is "". The first
		// matching row's price is returned, or 0.0 when none match.
		Double PromoPrice = 0.0;
		//获取当前日期和时间
		String mDateTime = Functional.sdf8.format(new java.util.Date());
		String ThisDate = Functional.sdf5.format(new java.util.Date());
        // Characters 11 to 18 of the sdf8 timestamp are used as the time of day to compare with
        // StartTime and EndTime.
        String Time = mDateTime.substring(11, 19);
		//获取星期
        Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int week_index = cal.get(Calendar.DAY_OF_WEEK)-1;
		String week_day = String.valueOf(week_index);
		String Week = Functional.getTodayOfWeek();

		StringBuilder sBuilder = new StringBuilder();
		SQLiteDatabase database = SDatabase.getDatabase();
		
		sBuilder.append(" Select distinct Pm.BillNumberID,Pm.BillCode,Pm.PromoName,");
		sBuilder.append(" P.Price AS PromoPrice");
		sBuilder.append(" From Woolinte_PromoRule Pm,Woolinte_PromoBType B,");
		sBuilder.append(" Woolinte_PromoEtype E,Woolinte_PromoStock S,Woolinte_PromoPtype P");
		sBuilder.append(" Where Pm.BillNumberID=B.BillNumberID and B.BTypeID='" + Condition.getBTypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=E.BillNumberID and E.ETypeID='" + Condition.getETypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=S.BillNumberID and S.KTypeID='" + Condition.getKTypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=P.BillNumberID and P.PTypeID='" + Condition.getPTypeID() + "'");
		if(!Condition.getUnitID().equals("")){
		sBuilder.append(" and P.UnitID='" + Condition.getUnitID() + "'");
		}
		// Dates and times are compared as strings, so the stored formats must sort lexically the
		// same way as sdf5 and the time substring.
		sBuilder.append(" and Pm.StartDate<='" + ThisDate + "' and Pm.EndDate>='" + ThisDate + "' ");
		sBuilder.append(" and Pm.StartTime<='" + Time + "' and Pm.EndTime>='" + Time + "'");
		// The day check is a substring match of Functional.getTodayOfWeek() inside PromoDayDetail.
		sBuilder.append(" and Pm.PromoDayDetail like '%" + Week + "%'" );
		sBuilder.append(" and PromoType='0' and deleted='0' and isstop='0'");
		
		System.out.println("查询促销价SQL:"+sBuilder.toString());
		Cursor cursor = database.rawQuery(sBuilder.toString(), null);
		
		if(cursor.moveToNext())
		{		
			// A null price in the first row throws in parseDouble.
			PromoPrice = Double.parseDouble(cursor.getString(3));
		}
		cursor.close();
		SDatabase.closeMainDB(cursor);

		return PromoPrice;
	}
	
	/**
	 * 获取商品的赠品
	 * 
	 * @return
	 */
	public static Ptype GetGiftPtype(PromoCondition Condition) 
	{
		// Starts from an all-empty Ptype, so a caller always gets an object, even when no bundle
		// promotion (PromoType '') applies.
		Ptype GiftPtype = new Ptype("", "", "", "", "", "", "", "", "", "", "");
		String mDateTime = Functional.sdf8.format(new java.util.Date());
		String ThisDate = Functional.sdf5.format(new java.util.Date());
        String Time = mDateTime.substring(11, 19);
		//获取星期
        Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int week_index = cal.get(Calendar.DAY_OF_WEEK)-1;
		String week_day = String.valueOf(week_index);
		String Week = Functional.getTodayOfWeek();
		
		StringBuilder sBuilder = new StringBuilder();
		SQLiteDatabase database = SDatabase.getDatabase();
		// The column aliases reuse the Ptype constructor slots: sonnum carries the purchased
		// product's name, parid and leveal are fixed to 'Gift', and the qty slot holds GiftQty.
		// Only the first 12 columns are read.
		sBuilder.append(" select p.usercode usercode,p.fullname fullname,p.typeid_ typeid,");	
		sBuilder.append(" GI.BuyPTypeName sonnum,'Gift' parid,'Gift' leveal,p.unit1 unit1,");
		sBuilder.append(" p.standard standard,GI.GiftQty,p.barcode barcode,p.type type,");
		sBuilder.append(" p.area area,p.coloridlist colors,p.sizeidlist sizes,");
		sBuilder.append(" GI.PromoPrice");
		sBuilder.append(" From PType P");
		sBuilder.append(" ,");
		sBuilder.append(" (");
		sBuilder.append(" Select distinct Pm.BillNumberID,Pm.BillCode,Pm.PromoName,");
		sBuilder.append(" P1.FullName as BuyPTypeName,PL.GiftId,PL.GiftQty,PL.PromoPrice,PL.Commet");	
		sBuilder.append(" From Woolinte_PromoRule Pm,Woolinte_PromoBType B, Woolinte_PromoEType E,");
		sBuilder.append(" Woolinte_PromoStock S,Woolinte_PromoPtype P,PType P1,Woolinte_PromoRule_List PL");
		sBuilder.append(" Where Pm.BillNumberID=B.BillNumberID and B.BTypeID='" + Condition.getBTypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=E.BillNumberID and E.ETypeID='" + Condition.getETypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=S.BillNumberID and S.KTypeID='" + Condition.getKTypeID() + "'");
		sBuilder.append(" and Pm.BillNumberID=P.BillNumberID and P.PTypeID='" + Condition.getPTypeID() + "'");		
		sBuilder.append(" AND Pm.BillNumberID=PL.BillNumberID and P.PTypeID=P1.TypeID_");
		sBuilder.append(" and Pm.StartDate<='" + ThisDate + "' and Pm.EndDate>='" + ThisDate + "' ");
		sBuilder.append(" and Pm.StartTime<='" + Time + "' and Pm.EndTime>='" + Time + "'");
		sBuilder.append(" and Pm.PromoDayDetail like '%" + Week + "%'" );
		// Gift rules are not filtered by unit, unlike GetPromoPrice.
		sBuilder.append(" and Pm.PromoType='' and Pm.deleted='0' and Pm.isstop='0'");		
		sBuilder.append(" ) GI");
		sBuilder.append(" Where P.TypeID_=GI.GiftId;");
		
		System.out.println("查询捆绑促销SQL:"+sBuilder.toString());
		
		Cursor cursor = database.rawQuery(sBuilder.toString(), null);
		
		if(cursor.moveToNext())
		{		
			Ptype p = new Ptype(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9),
					cursor.getString(10),cursor.getString(11));
			GiftPtype = p;
		}
		SDatabase.closeMainDB(cursor);
		// These three values are set even on the empty fallback object, so a caller cannot tell
		// "no gift" apart from a gift by these fields alone.
		GiftPtype.setDetailType("1");
		GiftPtype.setPrice("0");
		GiftPtype.setCount("-1");
		return GiftPtype;
	}
		
	
	
	
}
