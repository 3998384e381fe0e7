/*
 * Builds native sales reports from the local SQLite database. queryNativeBillIndex selects the
 * sale, sale-return, sale-order and retail bills that match a search Bundle, optionally limited to
 * state '1', and returns one Bundle per bill with its counterpart's id, code and name.
 * queryNativeBillIndexList takes that list as input and reads each bill's product lines. It either
 * lists those lines as they are or rolls them up into product categories. Product type ids are
 * handled as chains of five-character segments, so a parent id is a prefix of each child id.
 */
package com.media.wlgjty.report;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeReports {
	public static boolean hasIsSerialColum = false;

	/**
	 * Returns an empty list when no bill matches. The id keys differ in their trailing underscore
	 * (BTypeID_ and KTypeID_ versus ETypeID), and a key spelled any other way is read as missing.
	 */
	public static List<Bundle> queryNativeBillIndex(Bundle search) {// 查询billindex的信息
		String BTypeID = search.getString("BTypeID_");// 往来ID
		String KTypeID = search.getString("KTypeID_");// 仓库ID
		String ETypeID = search.getString("ETypeID");// 员工ID
		String BeginDate = search.getString("BeginDate");// 起始日期
		String EndDate = search.getString("EndDate");// 结束日期
		String isSubmitNative = search.getString("isSubmitNative");
		boolean isAll;
		// When all five filters are missing, no fragment is built at all; isSubmitNative is not
		// part of this test, so it still applies.
		if (BTypeID == null && KTypeID == null && ETypeID == null
				&& BeginDate == null && EndDate == null) {
			isAll = true;
		} else {
			isAll = false;
		}
		SQLiteDatabase db = SDatabase.getDatabase();
		List<Bundle> list = new ArrayList<Bundle>();

		// 过滤条件的值通过绑定参数传入
		List<String> args = new ArrayList<String>();
		String filter = "";
		// Each fragment starts with "and" because it is appended after the billtype group. Values
		// are added in the same order as their placeholders. An empty id (the report's "all")
		// filters nothing, like a missing one.
		if (!isAll) {
			if (BTypeID != null && BTypeID.length() > 0) {
				filter += "and w.btypeid_ = ? ";
				args.add(BTypeID);
			}
			if (KTypeID != null && KTypeID.length() > 0) {
				filter += "and w.ktypeid_ = ? ";
				args.add(KTypeID);
			}
			if (ETypeID != null && ETypeID.length() > 0) {
				filter += "and w.etypeid_ = ? ";
				args.add(ETypeID);
			}
			if (BeginDate != null) {
				filter += "and w.billdate >= ? ";
				args.add(BeginDate);
			}
			if (EndDate != null) {
				filter += "and  w.billdate <= ? ";
				args.add(EndDate);
			}
		}

		// The BType subquery is grouped by typeid_ so that a counterpart stored in several rows
		// joins once and does not repeat a bill. The counterpart columns are null when no BType
		// row matches. The filter comes after the closing parenthesis, so its terms apply to every
		// bill type.
		String sql = "select w.billnumberid,b.typeid_,b.usercode,b.fullname from woolinte_billindex w "
				+ "LEFT JOIN (SELECT * FROM BType GROUP BY typeid_ ) b on w.btypeid_=b.typeid_ "
				+ "where deleted = '0' and "
				+ ("true".equals(isSubmitNative) ? "w.state = '1' and " : "")
				+ "(w.billtype = 'Sale' "
				+ "or w.billtype = 'SaleBack' "
				+ "or w.billtype = 'SaleOrder' "
				+ "or w.billtype = 'Retail') "
				+ filter;
		
		System.out.println("sqlll:"+sql);
		Cursor cursor = db.rawQuery(sql, args.toArray(new String[0]));

		// Columns are read by position, so the select list order must match these four puts.
		while (cursor.moveToNext()) {
			Bundle b = new Bundle();
			b.putString("billnumberid", cursor.getString(0));// 业务ID
			b.putString("btypeid", cursor.getString(1));
			b.putString("btypecode", cursor.getString(2));
			b.putString("btypename", cursor.getString(3));
			list.add(b);
		}
		SDatabase.closeMainDB(cursor);// 关闭数据库
		return list;
	}

	
	
	// 查询billindex_list里的统计信息
	// 商品ID 商品代码 商品名称 数量 单价 总金额 业务日期 商品子类ID_
	public static List queryNativeBillIndexList(
			List<Bundle> billnumberid_list, String PTypeID_, int clicknum) {
		// list holds the rows returned to the report, and paridlist holds only the rolled-up
		// category rows, so later lines of a category, from any bill, merge into them. Both lists
		// share the same map objects, so a merge shows up in the result too.
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		List<Map<String, String>> paridlist = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = SDatabase.getDatabase();
		// islast and isAddparent carry across all bills; once set, they stay set for the whole
		// call.
		boolean islast = false;
		boolean isAddparent = false;
		Cursor cursor = null;
		System.out.println("listsieze:" + billnumberid_list.size());
		for (int i = 0; i < billnumberid_list.size(); i++) {
			String billnumberid = billnumberid_list.get(i).getString(
					"billnumberid");
			String btypeid = billnumberid_list.get(i).getString(
					"btypeid");
			String btypecode = billnumberid_list.get(i).getString(
					"btypecode");
			String btypename = billnumberid_list.get(i).getString(
					"btypename");
			List<String> sqlArgs = new ArrayList<String>();
			sqlArgs.add(String.valueOf(billnumberid));
			String sqljia = "";
			// A LIKE prefix on PTypeID_ keeps that type and every type beneath it; a null PTypeID_
			// means the top level.
			if (PTypeID_ != null) {
				sqljia = "and  w.ptypeid_ like ?";
				sqlArgs.add(PTypeID_ + "%");
			}
			String sql = "SELECT w.ptypeid_,w.ptypeusercode,w.ptypename,w.pdaqty,w.pdaprice,w.pdadiscount,w.producedate ,p.sonnum,p.parid,w.uintname,p.leveal,w.uintrate FROM Woolinte_BillIndex_List w "
					+ "LEFT JOIN (SELECT * FROM PType GROUP BY typeid_ ) p on w.ptypeid_=p.typeid_ "
					+ " where w.BillNumberID=? "
					+ sqljia;
			// The database is reacquired whenever it is no longer open, and the previous bill's
			// cursor is closed before a new one replaces it.
			if (!db.isOpen()) {
				db = SDatabase.getDatabase();
			}
			if (cursor != null) {
				cursor.close();
			}
			cursor = db.rawQuery(sql, sqlArgs.toArray(new String[0]));
			// ZongJinE is reset for each bill but recomputed only while paridlist is empty;
			// otherwise it keeps the last merged total.
			String ZongJinE = "0";
			DecimalFormat df = new DecimalFormat("0.00");
			while (cursor.moveToNext()) {
				Map<String, String> b = new HashMap<String, String>();
				Map<String, String> paridb = new HashMap<String, String>();
				String PTypeID = cursor.getString(0);
				b.put("PTypeID_", PTypeID);// 商品子类ID
				b.put("PTypeCode", cursor.getString(1));// 商品代码
				b.put("PTypeName", cursor.getString(2));// 商品名称
				b.put("FullName", cursor.getString(2));// 报表的名称列
				b.put("Qty", cursor.getString(3));
				b.put("Price", cursor.getString(4));

				b.put("Total", df.format(Functional.CHENG(cursor.getString(3),
						cursor.getString(4), cursor.getString(5))));
				b.put("BillDate", cursor.getString(6));
				b.put("Sonnum", cursor.getString(7));
				b.put("ParID_", cursor.getString(8));
				b.put("Unit", cursor.getString(9));
				b.put("BTypeCode", btypecode);
				b.put("BTypeName", btypename);
				b.put("leveal", cursor.getString(10));
				int sum = 1;// 已点几次
				int listlen;
				// sum is the number of id segments kept for the category one level below PTypeID_,
				// and listlen is the shortest id that can be rolled up. Example: PTypeID_ "00001"
				// gives sum 2 and listlen 5. A 10-character id is a direct child, so it is kept as
				// it is and marks the result as the last level. A 15-character id
				// "000010000200003" is rolled up into "0000100002".
				if (PTypeID_ == null) {
					listlen = 5;
				} else {
					sum = (PTypeID_.length() / 5) + 1;
					listlen = PTypeID_.length();
					if (PTypeID_.length() + 5 == PTypeID.length()) {
						islast = true;
						list.add(b);
						continue;
					}
				}

				// With clicknum of 1 or more, or an id shorter than listlen, the line is listed
				// unchanged instead of rolled up.
				if (PTypeID.length() >= listlen && clicknum < 1) {// 站在上几点上，只显示子类，不显示列表子商品

					// 查本店的上一级
					String typeid;
					// At the top level (sum 1), the first five characters are the category, so a
					// five-character id is its own category.
					if ((PTypeID.length() == 5)) {
						typeid = PTypeID;
					} else {
						typeid = PTypeID.substring(0, sum * 5);
					}

					paridb.put("PTypeID_", typeid);
					paridb.put("BTypeCode", btypecode);
					paridb.put("BTypeName", btypename);
					String ptypesql = "select fullname,unit1,usercode,sonnum from ptype where typeid_=?";
					if (!db.isOpen()) {
						db = SDatabase.getDatabase();
					}
					// If no ptype row has this id, the category row gets no name, unit or Sonnum;
					// if several rows match, the last one wins.
					Cursor cursor2 = db.rawQuery(ptypesql, new String[] { typeid });
					while (cursor2.moveToNext()) {
						paridb.put("PTypeName", cursor2.getString(0));
						paridb.put("FullName", cursor2.getString(0));
						paridb.put("Unit", cursor2.getString(1));
						paridb.put("UserCode", cursor2.getString(2));
						paridb.put("Sonnum", cursor2.getString(3));
					}
					if (cursor2 != null) {
						SDatabase.closeMainDB(cursor2);
					}

					// Column 11 is uintrate: the quantity is combined with it and the price
					// divided back through it, so the category row uses one common unit. A rate of
					// exactly "1" keeps the stored price text unchanged.
					String ZongQty = df.format(Functional.CHENG(
							cursor.getString(3), cursor.getString(11)));
					String ZongPrice;
					if (!cursor.getString(11).equals("1")) {
						ZongPrice = df.format(Functional.CHU(
								cursor.getString(4), cursor.getString(11)));
					} else {
						ZongPrice = cursor.getString(4);
					}
					String ZongZheKou = cursor.getString(5);
					paridb.put("Zhekou", ZongZheKou);
					paridb.put("Price", ZongPrice);
					paridb.put("Qty", ZongQty);
					String ZongJinE2 = df
							.format(Functional.CHENG(ZongQty, ZongPrice,
									ZongZheKou));
					if (paridlist.size() == 0) {
						ZongJinE = df.format(Functional.CHENG(ZongPrice,
								ZongQty, ZongZheKou));
					}
					paridb.put("Total", ZongJinE);
					boolean isout = true;
					// A matching category already in paridlist absorbs this line. Quantities and
					// totals are combined, and the price is re-derived from the total and quantity
					// only when it differs. The discount becomes the mean of the two values, so
					// across three lines it is a running pairwise mean.
					for (int j = 0; j < paridlist.size(); j++) {
						if (paridlist.get(j).get("PTypeID_").equals(typeid)) {
							isAddparent = true;
							ZongQty = Functional.SETDOUBLE(Functional.JIA(
									paridlist.get(j).get("Qty"), ZongQty));
							ZongJinE = Functional.SETDOUBLE(Functional.JIA(
									paridlist.get(j).get("Total"), ZongJinE2));
							paridlist.get(j).put("Qty", ZongQty);
							
							System.out.println("ZongQty"+ZongQty);
							if (!ZongPrice
									.equals(paridlist.get(j).get("Price"))) {
								ZongPrice = df.format(Functional.CHU(ZongJinE,
										ZongQty));
								paridlist.get(j).put("Price", ZongPrice);

							}
							if (!ZongZheKou.equals(paridlist.get(j).get(
									"Zhekou"))) {
								ZongZheKou = Functional
										.SETDOUBLE(Functional.JIA(ZongZheKou,
												paridlist.get(j).get("Zhekou")) / 2);
								paridlist.get(j).put("Zhekou", ZongZheKou);

							}

							paridlist.get(j).put("Total", ZongJinE);

							isout = false;
							break;
						} else {
							// Until a match is found, each non-matching entry resets the new row's
							// Qty and Total to this line's own figures, and the row keeps these
							// when no category matches.
							paridb.put("Qty", ZongQty);
							paridb.put("Total", ZongJinE2);
						}
					}
					if (isout) {
						paridlist.add(paridb);
						list.add(paridb);
					}
				} else {
					list.add(b);
				}

			}

		}
		// The result counts as the last level when no row has children (Sonnum null or "0"), no
		// direct-child line was found and no line was merged into an existing category.
		boolean isListAll = true;
		for(int i=0;i<list.size();i++){//判断list是否为末尾
			if(list.get(i).get("Sonnum")!=null&&!list.get(i).get("Sonnum").equals("0")){
				isListAll = false;
			}
		}
		if (isListAll && !islast &&! isAddparent) {
			islast = true;
		}

		SDatabase.closeMainDB(cursor);// 关闭数据库
		// The flag travels on the first row only, so an empty result carries no flag.
		if (list.size() > 0) {
			if (islast) {
				list.get(0).put("islast", "true");
			}
		}

		return list;
	}

}
