/*
 * Runs SELECTs on the BType table through SDatabase and turns each row into a Customer. Every
 * query refills one static list, so a list returned earlier is the same object that later queries
 * clear and refill; on any exception the result is null.
 */
package com.media.wlgjty.functional;

import android.database.Cursor;

import com.media.wlgjty.entity.Customer;

import java.util.ArrayList;

public class DBCustomer {
	
	private static ArrayList<Customer> customer_list = new ArrayList<Customer>();
	
	/**
	 * 根据级别查询
	 * */
	public static ArrayList<Customer> queryCustomer_Level(int level) {
		ArrayList<Customer> ctlist = null;
		// A level of zero or below returns null without touching the database.
		if(level<=0){
			return ctlist;
		}else{
			String sql = "select TypeID_,ParID,Leveal,Sonnum,Soncount,UserCode,FullName,NamePy from BType where Leveal ='"+ level +"'";
			return queryCustomer(sql);
		}
	}
	
	/**
	 * 根据id和级别条件查询
	 * */
	public static ArrayList<Customer> queryCustomer_Where(String _ID,int level) {
		// Single quotes in _ID are doubled for the SQL literal; since this is LIKE, % and _ in _ID
		// still act as wildcards.
		String sql = "select TypeID_,ParID,Leveal,Sonnum,Soncount,UserCode,FullName,NamePy from BType where TypeID_ like'"+ String.valueOf(_ID).replace("'", "''") +"' AND Leveal = " + level;
		return queryCustomer(sql);
	}
	
	/**
	 * 获取所有客户信息
	 * @return
	 */
	public static ArrayList<Customer> queryGoods_All(){
		String sql = "select TypeID_,ParID,Leveal,Sonnum,Soncount,UserCode,FullName,NamePy from BType";
		return queryCustomer(sql);
	}

	/**
	 * 执行查询，出错时返回null
	 * 
	 * @param sql
	 * @return
	 */
	public static ArrayList<Customer> queryCustomer(final String sql) {
		ArrayList<Customer> list = null;
		customer_list.clear();
		try {
			Cursor cursor = SDatabase.getDatabase().rawQuery(sql, null);
			while (cursor.moveToNext()) {
				Customer c = new Customer();
				// Column indexes follow the SELECT list order shared by all three query builders.
				c.setTypeID_(cursor.getString(0));
				c.setParID(cursor.getString(1));
				c.setLeveal(cursor.getString(2));
				c.setSonnum(cursor.getInt(3));
				c.setSoncount(cursor.getInt(4));
				c.setUserCode(cursor.getString(5));
				c.setFullName(cursor.getString(6));
				c.setNamePy(cursor.getString(7));
				customer_list.add(c);
			}
			SDatabase.closeMainDB(cursor);
			list = customer_list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
