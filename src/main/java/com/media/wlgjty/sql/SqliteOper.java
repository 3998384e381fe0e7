package com.media.wlgjty.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for the GoodsStocks table. insertGoodsStocks writes one row per line of a
 * submitted bill, each built by saveGoodsStocks.
 */
public class SqliteOper {
	private static ContentValues parameter;
	private static Boolean isWlt;
	public static final String[] GoodsStocks_KEY = {
		"StypeID_" , "KTypeID_" , "PTypeID_", "ColorID", "SizeID", "InOutFactoryDate", "GoodsNumber",
		"ProduceDate", "ValidDate", "Serial", "GoodsOrder", "Qty", "Price", "Total", "IsPrivateAdd"		
	};
	
	/**
	 * Builds one GoodsStocks row from a bill line into the static parameter, which
	 * insertGoodsStocks then writes.
	 */
	public static void saveGoodsStocks(ContentValues biaotou, 
			ContentValues biaoti, Boolean isPrivateStock){
		parameter = new ContentValues();
		// Loop index i reads biaotis[biaotiint[i]] into GoodsStocks_KEY[i+1] up to SizeID, and
		// into GoodsStocks_KEY[i+2] from GoodsNumber on (InOutFactoryDate is not taken from the
		// line). For example, i=0 fills KTypeID_ from biaotis[4], and i=10 fills Price from
		// biaotis[11].
		int[] biaotiint = {4, 2, 18, 20, 14, 15, 16, 17, 29, 10, 11};
		parameter.put(GoodsStocks_KEY[0], biaotou
				.getAsString(SalesNew.biaotous[23]));
		
		for (int i=0; i < biaotiint.length; i++) {
			parameter.put(GoodsStocks_KEY[i < 4 ? i + 1 : i + 2], biaoti
					.getAsString(SalesNew.biaotis[biaotiint[i]]));
		}
		parameter.put(GoodsStocks_KEY[5], biaoti
				.getAsString(""));
		// The quantity text gets a leading "-" unless isPrivateStock is set. For example, "3"
		// becomes "-3".
		parameter.put(GoodsStocks_KEY[11], 
				new StringBuilder().append(isPrivateStock ? "" : "-")
				.append(biaoti
				.getAsString(SalesNew.biaotis[10]))
				.toString());
		// Total is the result of Functional.CHENG over biaotis entries 10, 11 and 12, passed
		// through Functional.deleteDouble0. Like Qty, it gets a leading "-" unless isPrivateStock is set.
		parameter.put(GoodsStocks_KEY[13], 
				Functional.deleteDouble0(new StringBuffer(
				(new StringBuilder().append(isPrivateStock ? "" : "-").append(Functional.CHENG(biaoti
				.getAsString(SalesNew.biaotis[10]), 
				biaoti.getAsString(SalesNew.biaotis[11]), 
				biaoti.getAsString(SalesNew.biaotis[12]))).toString()))));
		// IsPrivateAdd is always "1", whatever isPrivateStock is.
		parameter.put(GoodsStocks_KEY[14], "1");		
	}

	 /**
	  * Inserts one row for each line the submitted bill keeps on the device.
	  */
	 public static void insertGoodsStocks(String billnumberid, Boolean isPrivateStock){
		String table = "GoodsStocks";
		SQLiteDatabase database = SDatabase.getDatabase();
		Cursor cursor = database.rawQuery("select i.stypeid_, l.* from woolinte_billindex i, woolinte_billindex_list l"
				+ " where l.billnumberid=i.billnumberid and i.billnumberid=?", new String[] { billnumberid });
		while (cursor.moveToNext()) {
			ContentValues line = new ContentValues();
			for (int c = 1; c < cursor.getColumnCount(); c++)
				for (String key : SalesNew.biaotis)
					if (key.equalsIgnoreCase(cursor.getColumnName(c)))
						line.put(key, cursor.getString(c));
			line.put(SalesNew.biaotous[23], cursor.getString(0));
			saveGoodsStocks(line, line, isPrivateStock);
			database.insert(table, null, parameter);
		}
		SDatabase.closeMainDB(cursor);
	 }
		 
	 /**
	  * Sums stock per product id prefix of 5+len characters and keeps only the groups whose ptype
	  * parid equals parid. For example, len=5 groups by the first 10 characters of PTypeID_.
	  */
	 public static ArrayList<Map<String, ?>> queryStockNativeReports(
			 int len, String parid) {
			String loginid = Functional.getUser(null).getELoginID();
			// This decides two things: whether ptype is limited through Wlt_PRight for this login,
			// and whether an extra bind argument is needed.
			isWlt = BillSelect.isAllQuanxian(
					new StringBuffer("ptype"), loginid);
			ArrayList<Map<String, ?>> datalist;
			SQLiteDatabase database = SDatabase.getDatabase();
			// The select list order (UserCode, FullName, Unit1, parid, sonnum, Standard, Type,
			// PTypeID_, Qty, Price, Total) fixes the cursor indexes read below. Rows with Qty 0
			// are dropped before grouping, and the Case gives '0' instead of dividing by a zero
			// sum.
			String sql = new StringBuilder().append("SELECT * FROM ")
			.append("(Select p.UserCode,p.FullName,p.Unit1,p.parid,p.sonnum,p.Standard,p.Type,")
			.append("substr(GS.PTypeID_,1,length('00000')+")
			.append(len).append(") AS PTypeID_,")
			.append("Sum(GS.Qty) as Qty, Case When Sum(GS.Qty)<>0 Then ")
			.append("Sum(Total)/Sum(GS.Qty) Else '0' End as Price, ")
			.append("Sum(Total) as Total ")
			.append(" From ")
			.append("GoodsStocks GS,")
			.append(isWlt ? "(select * from ptype p,Wlt_PRight wr where p.typeid_=wr.RightID and " + "wr.Etypeid=?"
					+ " and wr.RState!='0')" : "Ptype ")
			.append(" p ")
			.append("where GS.Qty<>0 and GS.KTypeID_ Like '%' AND ")
			.append(" p.typeid_= ")
			.append("SubStr(GS.PTypeID_,1,length('00000')+")
			.append(len).append(") ")
			.append("Group By SubStr(GS.PTypeID_,1,length('00000')+")
			.append(len).append(")")
			.append(") p2 WHERE p2.parid=?")
			.toString();
			System.out.println("sql::"+sql);
			// Bind order must follow placeholder order: the Etypeid placeholder comes before the
			// parid one.
			String[] args = isWlt
					? new String[] { String.valueOf(loginid), String.valueOf(parid) }
					: new String[] { String.valueOf(parid) };
			Cursor cursor = database.rawQuery(sql, args);
			datalist = new ArrayList<Map<String, ?>>();
			String UserCode, PTypeName, Qty, Unit, Price, 
			Total, PTypeID_, PStandard, PType, Sonnum, Parid;
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				UserCode = cursor.getString(0);
				PTypeName = cursor.getString(1);
				Qty = cursor.getString(8);
				Unit = cursor.getString(2);
				Price = cursor.getString(9);
				// Total is read as a double and turned into text. For example, 3 becomes "3.0".
				Total = cursor.getDouble(10) + "";        
				PStandard = cursor.getString(5);
				PType = cursor.getString(6);
				Sonnum = cursor.getString(4);
				Parid = cursor.getString(3);
				PTypeID_ = cursor.getString(7);
				map.put("UserCode", UserCode);
				map.put("PTypeName", PTypeName);
				map.put("FullName", PTypeName); // the report's name column
				map.put("Qty", Qty);
				map.put("Unit", Unit);
				map.put("Price", Price);
				map.put("Total", Total);
				map.put("PStandard", PStandard);
				map.put("PType", PType);
				map.put("Sonnum", Sonnum);
				map.put("ParID_", Parid);
				map.put("PTypeID_", PTypeID_);
				datalist.add(map);
			}
			// Every row has been copied into the maps before the cursor and main database are
			// closed.
			SDatabase.closeMainDB(cursor);
			return datalist;
	 }
}
