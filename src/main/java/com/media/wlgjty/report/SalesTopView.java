/*
 * Reads locally stored sales bills from SQLite for a sales report. queryNativeBillIndex selects
 * the headers of Sale, SaleBack, SaleOrder and Retail bills that match optional BTypeID_,
 * KTypeID_, ETypeID and date filters, returning each as a Bundle with its bill number and BType
 * fields. queryNativeBillIndexList takes those bundles, reads each bill's lines, optionally
 * limited to one PType id prefix, and either returns lines as they are or folds them into a parent
 * PType row, merging lines that share a parent. Both methods get the database from SDatabase and
 * close cursors through SDatabase.closeMainDB.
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

public class SalesTopView {
	public static boolean hasIsSerialColum = false;

	public SalesTopView() {
	};

	/**
	 * Returns one bundle per non-deleted Sale, SaleBack, SaleOrder or Retail bill that matches
	 * every non-null filter. Only an isSubmitNative of "true" restricts the result to state '1'.
	 */
	public static List<Bundle> queryNativeBillIndex(Bundle nativeBillIndex) {

		String btypeid = nativeBillIndex.getString("BTypeID_");
		String ktypeid = nativeBillIndex.getString("KTypeID_");
		String etypeid = nativeBillIndex.getString("ETypeID");
		String startdate = nativeBillIndex.getString("BeginDate");
		String enddate = nativeBillIndex.getString("EndDate");
		String isSubmitNative = nativeBillIndex.getString("isSubmitNative");

		// all stays true only when none of the five filters is given; then no clause is appended
		// and every matching bill is returned.
		boolean all = true;
		if (btypeid != null || ktypeid != null || etypeid != null
				|| startdate != null || enddate != null) {
			all = false;
		}

		SQLiteDatabase IndexDatabase = SDatabase.getDatabase();
		List<Bundle> l = new ArrayList<Bundle>();
		// 每个非空条件追加一个参数化的过滤子句
		List<String> args = new ArrayList<String>();
		// Clauses and args are appended in the same order so each ? binds its own value; for
		// example, a btypeid of "B1" plus an EndDate yields "and w.btypeid_ = ? and w.billdate <=
		// ? " with args "B1" then the end date.
		String filter = "";
		if (!all) {
			if (btypeid != null) {
				filter += "and w.btypeid_ = ? ";
				args.add(btypeid);
			}
			if (ktypeid != null) {
				filter += "and w.ktypeid_ = ? ";
				args.add(ktypeid);
			}
			if (etypeid != null) {
				filter += "and w.etypeid_ = ? ";
				args.add(etypeid);
			}
			if (startdate != null) {
				filter += "and w.billdate >= ? ";
				args.add(startdate);
			}
			if (enddate != null) {
				filter += "and w.billdate <= ? ";
				args.add(enddate);
			}
		}
		// The BType subquery groups by typeid_ so each bill joins at most one BType row; the
		// optional state clause and the bill-type group come before the filter, whose clauses each
		// begin with "and".
		String sql = "select w.billnumberid,b.typeid_,b.usercode,b.fullname from woolinte_billindex w LEFT JOIN (SELECT * FROM BType GROUP BY typeid_ ) b on w.btypeid_=b.typeid_ where deleted = '0' and "
				+ ("true".equals(isSubmitNative) ? "w.state = '1' and " : "")
				+ "(w.billtype = 'Sale' "
				+ "or w.billtype = 'SaleBack' "
				+ "or w.billtype = 'SaleOrder' "
				+ "or w.billtype = 'Retail') "
				+ filter;
		System.out.println("sqlll:" + sql);
		Cursor c = IndexDatabase.rawQuery(sql, args.toArray(new String[args.size()]));

		// Cursor columns 0 to 3 follow the select list: bill number, BType id, user code and full
		// name.
		while (c.moveToNext()) {
			Bundle b = new Bundle();
			b.putString("billnumberid", c.getString(0));
			b.putString("btypeid", c.getString(1));
			b.putString("btypecode", c.getString(2));
			b.putString("btypename", c.getString(3));
			l.add(b);
		}
		SDatabase.closeMainDB(c);

		return l;
	}

	/**
	 * For each bill, reads its lines into a list of maps. With clicknum below 1, a line whose
	 * PType id is at least the current level length is folded into a parent id made of its first
	 * j*5 characters; lines that are direct children of ptypeidLike, and lines when clicknum is 1
	 * or more, are added unchanged. The first row gets islast set to "true" when the result is
	 * judged the last level.
	 */
	public static List queryNativeBillIndexList(List<Bundle> billnumberid_list,
			String ptypeidLike, int clicknum) {
		// 定义两个List，一个是存数据，另一个判断要不要存数据

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();// 要返回的数据
		// Holds the folded parent rows; each entry is the same map object also added to list, so
		// later merges update the returned rows too.
		List<Map<String, String>> paridlist = new ArrayList<Map<String, String>>();// 存父级数据
		SQLiteDatabase IndexListDatabase = SDatabase.getDatabase();
		Cursor c = null;

		// isLastest turns true when any line is a direct child of ptypeidLike; isJia turns true
		// when any line merges into an existing parent.
		boolean isLastest = false;// 是否是末级
		boolean isJia = false;
		System.out.println("listsieze:" + billnumberid_list.size());
		for (int i = 0; i < billnumberid_list.size(); i++) {
			String billnumberid = billnumberid_list.get(i).getString(
					"billnumberid");
			billnumberid_list.get(i).getString("btypeid");
			String btypecode = billnumberid_list.get(i).getString("btypecode");
			String btypename = billnumberid_list.get(i).getString("btypename");

			String sqljia = "";
			String[] sqlArgs = null;
			// Without a prefix, sqlArgs stays null and the query has no placeholders; the bill
			// number is written into the SQL text itself.
			if (ptypeidLike != null) {
				sqljia = "and  w.ptypeid_ like ?";
				sqlArgs = new String[] { ptypeidLike + "%" };
			}

			String sql = "SELECT w.ptypeid_,w.ptypeusercode,w.ptypename,w.pdaqty,w.pdaprice,w.pdadiscount,w.producedate "
					+ ",p.sonnum,p.parid,w.uintname,p.leveal,w.uintrate FROM Woolinte_BillIndex_List w "
					+ " LEFT JOIN (SELECT * FROM PType GROUP BY typeid_ ) p on w.ptypeid_=p.typeid_ "
					+ " where w.BillNumberID='" + billnumberid + "' "
					+ sqljia;

			// The cursor from the previous bill is closed before the next query replaces it; the
			// last one is closed after the loop.
			if (c != null)
				SDatabase.closeMainDB(c);
			if (!IndexListDatabase.isOpen())
				IndexListDatabase = SDatabase.getDatabase();
			c = IndexListDatabase.rawQuery(sql, sqlArgs);
			String ZongJinE = "0";
			DecimalFormat df = new DecimalFormat("0.00");
			while (c.moveToNext()) {
				Map<String, String> b = new HashMap<String, String>(); // 要返回的数据
				Map<String, String> paridb = new HashMap<String, String>(); // 要返回的数据
				String PTypeID_ = c.getString(0);
				b.put("PTypeID_", PTypeID_);
				b.put("PTypeCode", c.getString(1));
				b.put("PTypeName", c.getString(2));
				b.put("Qty", c.getString(3));
				b.put("Price", c.getString(4));
				// Total is Functional.CHENG of quantity, price and discount, formatted by df to
				// two decimals.
				b.put("Total", df.format(Functional.CHENG(c.getString(3),
						c.getString(4), c.getString(5))));
				b.put("BillDate", c.getString(6));
				b.put("Sonnum", c.getString(7));
				b.put("ParID_", c.getString(8));
				b.put("Unit", c.getString(9));
				b.put("BTypeCode", btypecode);
				b.put("BTypeName", btypename);
				b.put("leveal", c.getString(10));

				int length, j = 1;// length,点击层级的长度,j为层级
				if (ptypeidLike == null) {
					length = 5;
				} else {
					// Example: ptypeidLike "0000100002" (length 10) gives j = 3 and length 10; a
					// line id of length 15 is a direct child and is added as is, while a line id
					// of length 20 is folded into its first 15 characters.
					j = ptypeidLike.length() / 5 + 1;
					length = ptypeidLike.length();
					if (length + 5 == PTypeID_.length()) {
						isLastest = true;
						list.add(b);
						continue;
					}
				}
				if (PTypeID_.length() >= length && clicknum < 1) {
					String ptypeid;
					// A 5-character id is its own parent; with no prefix j is 1, so a longer id
					// such as "0000100003" folds into "00001".
					if (PTypeID_.length() == 5)
						ptypeid = PTypeID_;
					else
						ptypeid = PTypeID_.substring(0, j * 5);

					paridb.put("PTypeID_", ptypeid);
					paridb.put("BTypeCode", btypecode);
					paridb.put("BTypeName", btypename);
					// Fills the parent row's name, unit, user code and Sonnum from ptype; if
					// several rows match the last one wins, and if none match those keys stay
					// unset.
					String ptypesql = "select fullname,unit1,usercode,sonnum from ptype where typeid_=?";

					if (!IndexListDatabase.isOpen())
						IndexListDatabase = SDatabase.getDatabase();
					Cursor c2 = IndexListDatabase.rawQuery(ptypesql, new String[] { ptypeid });
					while (c2.moveToNext()) {
						paridb.put("PTypeName", c2.getString(0));
						paridb.put("Unit", c2.getString(1));
						paridb.put("UserCode", c2.getString(2));
						paridb.put("Sonnum", c2.getString(3));
					}
					if (c2 != null) {
						SDatabase.closeMainDB(c2);
					}

					String Jine, ZongPrice, ZongZheKou, ZongQty;

					String qty = df.format(Functional.CHENG(c.getString(3),
							c.getString(11))); // 数量也要转换为辅数量存入计数器
					// 单价转换为辅单位
					if (!c.getString(11).equals("1")) {
						ZongPrice = df.format(Functional.CHU(c.getString(4),
								c.getString(11)));
					} else {
						ZongPrice = c.getString(4);
					}

					
					ZongZheKou = c.getString(5);// 折扣
					paridb.put("Zhekou", ZongZheKou);
					paridb.put("Price", ZongPrice);
					paridb.put("Qty", qty);
					Jine = df.format(Functional.CHENG(qty, ZongPrice, ZongZheKou)); 
					// Total starts from this line's values only while no parent has been stored;
					// otherwise it keeps the bill's running ZongJinE until the loop below adjusts
					// it.
					if (paridlist.size() == 0) {
						ZongQty = qty;
						ZongJinE = df.format(Functional.CHENG(ZongPrice, ZongQty, ZongZheKou));
					}
					
					paridb.put("Total", ZongJinE);

					boolean isout = true;// 如果没有跳过循环则是真
					// Searches stored parents by id; a match folds this line's Qty and Total into
					// that entry through Functional.JIA, recomputes Price with Functional.CHU when
					// the prices differ and sets Zhekou to half of Functional.JIA of the two
					// discounts when they differ. Each non-matching entry visited before that
					// resets this row's Qty and Total to the line's own values.
					for (int k = 0; k < paridlist.size(); k++) {
						if (paridlist.get(k).get("PTypeID_").equals(ptypeid)) {// 如果列表里有
							isJia = true;
							
							ZongQty = Functional.SETDOUBLE(Functional.JIA(paridlist.get(k).get("Qty"), qty));
									// 总数
							ZongJinE = Functional.SETDOUBLE(Functional.JIA(paridlist.get(k).get("Total"), Jine));
							paridlist.get(k).put("Qty", ZongQty);
							System.out.println("ZongQty"+ZongQty);
							if (!ZongPrice.equals(paridlist.get(k).get("Price"))) {
								ZongPrice = df.format(Functional.CHU(ZongJinE, ZongQty));
								paridlist.get(k).put("Price", ZongPrice);
							}

							if (!ZongZheKou.equals(paridlist.get(k).get("Zhekou"))) {
								ZongZheKou =Functional.SETDOUBLE(Functional.JIA(ZongZheKou, paridlist.get(k).get("Zhekou")) / 2);
								paridlist.get(k).put("Zhekou", ZongZheKou);
							}
							paridlist.get(k).put("Total", ZongJinE);
							isout = false;
							break;
						} else {
							paridb.put("Qty", qty);
							paridb.put("Total", Jine);
						}
					}
					// Only an id not found among the stored parents becomes a new row, added to
					// both lists.
					if (isout) {
						paridlist.add(paridb);
						list.add(paridb);
					}
				} else {// 直接添加
					list.add(b);
				}
			}
		}

		boolean isListAll = true;
		// A row counts as having children when its Sonnum is neither null nor "0".
		for (int i = 0; i < list.size(); i++) {
			// 如果所有级别都为空时则只有当前级为末级
			if (list.get(i).get("Sonnum") != null
					&& !list.get(i).get("Sonnum").equals("0"))
				isListAll = false;
		}
		// If no row has children and no direct child or merge was seen, the level is treated as
		// the last.
		if (isListAll && !isLastest && !isJia) {
			isLastest = true;
		}
		SDatabase.closeMainDB(c);
		// The marker goes only on the first row, so callers check that row for islast.
		if (list.size() > 0 && isLastest) {
			list.get(0).put("islast", "true");
		}

		return list;
	}
}
