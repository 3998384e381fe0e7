/*
 * Shows a daily report either per product or per customer, chosen by the "code" intent extra.
 * onCreate runs init to build the progress dialog, the UI-thread handler and the list of hidden
 * columns. showCountList then runs one SQL query on a background thread. The query fills
 * listdataptype with one map per result row plus a totals row, and posts a message code to the
 * handler, which dismisses the dialog and, on success, builds the adapter. The print button
 * flattens listdataptype into a string list for BTPrinterDemo, and the gone indices hide the same
 * columns in the header and in every list row.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBtypeReports extends LogicActivity {
	/**
	 * Written by the background query and read on the UI thread by the handler, the adapter and
	 * the print button; the totals row is always the last entry.
	 */
	private List<Map<String,String>> listdataptype;
	/**
	 * A value of 1 selects the product report; any other value, including the default -1, selects
	 * the customer report.
	 */
	private int code;

	private ListView listView;
	
	private ProgressDialog pd;
	private Handler handler;
	
	private MySimpleAdapter listItemAdapter; 
	
	/**
	 * Holds indices into the key and view arrays of setListView: positions 0–6 are product columns
	 * and 7–11 are customer columns.
	 */
	private ArrayList<Integer> gone=new ArrayList<Integer>();		//根据按钮的code判断哪些行现实
	
	/*客户销售统计*/
	private String saleTotalSQL1="SELECT wb2.BTypeName,sum(wbl.PDAQty*wbl.PDAPrice*wbl.PDADiscount) totals";
	/**
	 * The first half ends at the alias totals so the union queries can append "1" or "2" to it.
	 * This half sums quantity × price × discount per customer over state '1' Sale and SaleOrder
	 * bills; a line with qty 2, price 10 and discount 0.9 adds 18.
	 */
	private String saleTotalSQL2=" from (SELECT wb.BTypeName,wb.BillNumberID from Woolinte_BillIndex wb where (wb.BillType='Sale' or wb.BillType='SaleOrder') and wb.State='1') wb2 LEFT JOIN  Woolinte_BillIndex_List wbl on wb2.BillNumberID=wbl.BillNumberID GROUP BY wb2.BTypeName";
	private String salebackTotalSQL1="SELECT wb2.BTypeName,sum(wbl.PDAQty*wbl.PDAPrice*wbl.PDADiscount) totals";
	/**
	 * Same shape as the sale query, but over state '1' SaleBack bills only.
	 */
	private String salebackTotalSQL2=" from (SELECT wb.BTypeName,wb.BillNumberID from Woolinte_BillIndex wb where wb.BillType='SaleBack' and wb.State='1') wb2 LEFT JOIN Woolinte_BillIndex_List wbl on wb2.BillNumberID=wbl.BillNumberID GROUP BY wb2.BTypeName";
	/**
	 * Each joined list line of a collection bill adds its price plus the bill's paymoney. A bill
	 * with paymoney 100 and lines priced 5 and 7 contributes 212. A sale bill joins no lines and
	 * adds its paymoney once.
	 */
	private String collectionTotalSQL="SELECT wb2.BTypeName,sum(ifnull(wbl.PDAPrice,0)+wb2.paymoney) totals3 from (SELECT wb.BTypeName,wb.BillNumberID,wb.paymoney,wb.BillType from Woolinte_BillIndex wb where (wb.BillType='CollectionBill' OR (wb.BillType='Sale' AND wb.paymoney IS NOT NULL)) and wb.State='1') wb2 LEFT JOIN Woolinte_BillIndex_List wbl on wb2.BillNumberID=wbl.BillNumberID and wb2.BillType='CollectionBill' GROUP BY wb2.BTypeName";
	/**
	 * A left join in each direction joined by UNION returns every customer with sales, sale-backs
	 * or both, always as name, sales, sale-back. Customer X with sales 100 and back 20 yields
	 * (X,100,20) from both halves, and UNION keeps one copy. Customer Y with only back 5 yields
	 * (Y,NULL,5) from the second half, which swaps its columns to keep that order.
	 */
	private String unionSASBackSQL=
			"select A.BTypeName,A.totals1,B.totals2 From ("+saleTotalSQL1+"1"+saleTotalSQL2+") A "
				+"left join ("+salebackTotalSQL1+"2"+salebackTotalSQL2+") B "
				+"On A.BTypeName=B.BTypeName "
			+"UNION "
			+"select A.BTypeName,B.totals2,A.totals1 From ("+salebackTotalSQL1+"1"+salebackTotalSQL2+") A "
				+"left join ("+saleTotalSQL1+"2"+saleTotalSQL2+") B "
				+"On A.BTypeName=B.BTypeName";
	/**
	 * Collection totals are attached to each sales and sale-back row, then UNION ALL adds
	 * customers that only have collections, with NULL sales and sale-back. The resulting columns
	 * are name, sales, sale-back and collection.
	 */
	private String unionALLSQL=
			"select AB.BTypeName,AB.totals1,AB.totals2,C.totals3 "
			+"From ("+unionSASBackSQL+") AB "
			+"left join ("+collectionTotalSQL+") C "
			+"On AB.BTypeName=C.BTypeName "
			+"UNION ALL "
			+"select C.BTypeName,NULL,NULL,C.totals3 "
			+"From ("+collectionTotalSQL+") C "
			+"where not exists (select 1 from ("+unionSASBackSQL+") AB where AB.BTypeName=C.BTypeName)";
	private List<String> list=new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SendUncaughtException sue=SendUncaughtException.getInstance();
		sue.init(this);
		// Applies to every thread in the process that has no handler of its own, including the
		// query thread started later.
		Thread.setDefaultUncaughtExceptionHandler(sue);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		setContentView(R.layout.reports_pbtype);
		mTitle = "日报表";
		
		// When the extra is absent, the -1 default selects the customer report.
		code=getIntent().getIntExtra("code", -1);
		
		// This must run before showCountList, because that method shows pd and its thread posts to
		// handler.
		init();	//初始化控件
    	showCountList();	//获得汇总清单
    	
    	setEvent();
	}
	
	
	private void setEvent()
	{
		// 打印
		findViewById(R.id.dayin).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listdataptype == null||listdataptype.size()==0)
				{
					Functional.SHOWTOAST(PBtypeReports.this, "不能打印空数据！");
				}else
				{
					Bundle dayin_bundle=new Bundle();
					ArrayList<String> ptype_list=new ArrayList<String>() ;
					int printcode;
					// Each product row adds 4 strings (name, qty, price, total) and each customer
					// row adds 5, so the printed list length is a multiple of 4 or 5. The totals
					// row is included last.
					if(code==1)//日商品销售汇总
					{
						printcode=8;
						for (int i = 0; i < listdataptype.size(); i++) {
							Map<String,String> map=listdataptype.get(i);
							ptype_list.add(map.get("PTypeName")) ;
							ptype_list.add(map.get("Qty")) ;
							ptype_list.add(map.get("Price")) ;
							ptype_list.add(map.get("Total")) ;
						}
					}else
					{
						printcode=9;
						for (int i = 0; i < listdataptype.size(); i++) {
							Map<String,String> map=listdataptype.get(i);
							ptype_list.add(map.get("BTypeName")) ;
							ptype_list.add(map.get("SaleTotal")) ;
							ptype_list.add(map.get("SaleBackTotal")) ;
							ptype_list.add(map.get("Collection")) ;
							ptype_list.add(map.get("TodayTotal")) ;
						}
					}
					dayin_bundle.putStringArrayList("reportlist", ptype_list);
					// The print layout number travels as the "code" extra beside the flat list.
					startActivity(new Intent(PBtypeReports.this,BTPrinterDemo.class).putExtras(dayin_bundle)
							.putExtra("code", printcode));
				}
			}
		});
		// 退出
		findViewById(R.id.BtnReturn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 初始化控件
	 */
	private void init()
	{
		pd=new ProgressDialog(this);
		// Created in init on the UI thread, so handleMessage runs there; the query thread only
		// sends message codes.
		handler=new Handler(){			//进度条控制

			@Override
			public void handleMessage(Message msg) {
				// The dialog is closed for every message code, including unknown ones.
				if (pd!=null) {
					pd.dismiss();
				}
				switch (msg.what) {
				case -1://数据为空
					Functional.SHOWTOAST(PBtypeReports.this, "数据为空！");
					break;
				case -3://错误
					Functional.SHOWTOAST(PBtypeReports.this, "错误，请重试！");
					break;
				case 181://成功
					// The adapter is built only when the query succeeds, after listdataptype has
					// been filled.
					setListView();
					listItemAdapter.notifyDataSetChanged();
					Functional.SHOWTOAST(PBtypeReports.this, "查询成功！");
					break;
				default:

					break;
				}
			}
			
		};
		
		TextView titleview=(TextView) findViewById(R.id.titleview);
		if(code==1)//日商品销售汇总
		{
			titleview.setText("商品销售统计");
			// For the product report, columns 7–11 (customer name, sale, sale-back, collection,
			// today total) are hidden.
			for (int i = 7; i <12; i++) {
				gone.add(i);
			}
			
		}else//日客户销售汇总
		{
			titleview.setText("客户销售统计");
			for (int i = 0; i <7; i++) {
				gone.add(i);
			}
			
		}
		ViewGroup head=(ViewGroup)findViewById(R.id.reports_pbtype_head);
		// Header children are hidden by the same indices, so their order must match the key order
		// in setListView.
		for (int i = 0; i < gone.size(); i++) {
			head.getChildAt(gone.get(i)).setVisibility(View.GONE);
		}
		head.setBackgroundColor(Color.rgb(115, 227, 255));
		
		listView=(ListView)findViewById(R.id.reports_pbtype_body);
	}

	/**
	 * 后台查询汇总清单
	 */
	private void showCountList()
	{
		pd.setMessage("请稍后...");
		pd.show();
		Thread t=new Thread(new Runnable(){
			public void run(){
				synchronized(this){
					try
					{
						if(code==1)//日商品销售汇总
						{
							// Either method replaces listdataptype, or throws and leaves it as it
							// was.
							NativePtypeSqlList();
						}else//日客户销售汇总
						{
							NativeBtypeSqlList();
						}
						
								
						if(listdataptype==null||listdataptype.size()==0)
						{
							handler.sendEmptyMessage(-1);	
						}
						else
						{
							handler.sendEmptyMessage(181);
						}
					}
					catch(Exception e)
					{	
						handler.sendEmptyMessage(-3);	
					}
				}
			}
		});
		t.start();
	}
	
	/**
	 * 商品销售统计查询
	 */
	private Map<String,String> NativePtypeSqlList()
	{
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Map<String,String> map=new HashMap<String,String>();
		Cursor cursor = null;
		try
		{
			// Each bill line is joined with ptype for its standard and type, then limited to state
			// '1' Sale or SaleBack bills. One output row is produced per line, without grouping;
			// totals is qty × price × discount.
			String sql = "SELECT wbl.PTypeName,wbl.standard,wbl.type,wbl.PDAQty,wbl.PDAPrice,wbl.PDAQty*wbl.PDAPrice*wbl.PDADiscount totals,wbl.Comment "
					+"from (SELECT  "
					+"wbls.PTypeName,wbls.PDAQty,wbls.PDAPrice,wbls.PDAQty,wbls.PDAPrice,wbls.PDADiscount,wbls.Comment,"
					+"wbls.BillNumberID,p.standard,p.type "
					+"from Woolinte_BillIndex_List wbls LEFT JOIN ptype p where wbls.ptypeid_=p.typeid_) wbl "
					+"LEFT JOIN Woolinte_BillIndex wb ON wbl.BillNumberID=wb.BillNumberID "
					+"WHERE wb.State='1' "
					+"AND (wb.BillType='Sale' or wb.BillType='SaleBack')";	//销售退货单和销售单
			System.out.println("商品销售报表："+sql);
			SQLiteDatabase db = SDatabase.getDatabase();
			cursor = db.rawQuery(sql, null);
			// Running sums are kept as strings starting at "0".
			String zongshu="0",zonge="0";
			while (cursor.moveToNext())
			{
				map=new HashMap<String,String>();
				map.put("PTypeName", cursor.getString(0));
				map.put("Standard", cursor.getString(1));
				map.put("Type", cursor.getString(2));
				map.put("Qty", cursor.getString(3));
				map.put("Price", cursor.getString(4));
				map.put("Total", cursor.getString(5));
				map.put("Comment", cursor.getString(6));
				// Column 3 (quantity) and column 5 (line total) of each row pass through
				// Functional.JIA and Functional.SETDOUBLE into zongshu and zonge, which become Qty
				// and Total of the totals row.
				zongshu=Functional.SETDOUBLE(Functional.JIA(zongshu, cursor.getString(3)));
				zonge=Functional.SETDOUBLE(Functional.JIA(zonge, cursor.getString(5)));
				list.add(map);
			}
			// The totals row uses the same keys as the data rows, with empty text where no sum
			// applies.
			Map<String,String> total = new HashMap<String, String>();
			total.put("PTypeName", "合计：");
			total.put("Standard", "");
			total.put("Type", "");
			total.put("Qty", zongshu+"");
			total.put("Price", "");
			total.put("Total", zonge+"");
			total.put("Comment", "");
			list.add(total);
			// Assigned only after the whole cursor is read, so a failure part way through keeps
			// the previous rows.
			listdataptype=list;
		}catch (Exception e) {
			// Wrapped so the thread in showCountList catches it and sends -3; the finally block
			// still runs.
			throw new RuntimeException(e);
		}finally
		{
			SDatabase.closeMainDB(cursor);
		}
		// Returns the map of the last data row, or the initial empty map when the cursor had no
		// rows.
		return map;
	}
	
	/**
	 * 客户销售统计查询
	 */
	private Map<String,String> NativeBtypeSqlList()
	{
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		Map<String,String> map=new HashMap<String,String>();
		Cursor cursor = null;
		try
		{
			// The columns are name, sales, sale-back and collection, as built by unionALLSQL.
			String sql = unionALLSQL;
			System.out.println("客户销售报表："+sql);
			SQLiteDatabase db = SDatabase.getDatabase();
			cursor = db.rawQuery(sql, null);
			String SaleTotal="0",SaleBackTotal="0",Collection="0",TodayTotal="0";
			while (cursor.moveToNext())
			{
				map=new HashMap<String,String>();
				map.put("BTypeName", cursor.getString(0));
				// Display values pass through Functional.IsNull0, while JIAN and JIA below get the
				// raw cursor strings. These are null when a customer is missing from one of the
				// joined totals.
				map.put("SaleTotal", Functional.IsNull0(cursor.getString(1)));
				map.put("SaleBackTotal", Functional.IsNull0(cursor.getString(2)));
				map.put("Collection", Functional.IsNull0(cursor.getString(3)));
				// The per-row TodayTotal comes from Functional.JIAN applied to this row's sales,
				// sale-back and collection strings.
				Double todaytotal=Functional.JIAN(cursor.getString(1), cursor.getString(2), cursor.getString(3));
				map.put("TodayTotal", todaytotal+"");
				SaleTotal=Functional.SETDOUBLE(Functional.JIA(SaleTotal, cursor.getString(1)));
				SaleBackTotal=Functional.SETDOUBLE(Functional.JIA(SaleBackTotal, cursor.getString(2)));
				Collection=Functional.SETDOUBLE(Functional.JIA(Collection, cursor.getString(3)));
				// Adds the per-row Double result, not a cursor string, to the running today total.
				TodayTotal=Functional.SETDOUBLE(Functional.JIA(TodayTotal, todaytotal));
				list.add(map);
			}
			Map<String,String> total = new HashMap<String, String>();
			total.put("BTypeName", "合计：");
			total.put("SaleTotal", SaleTotal+"");
			total.put("SaleBackTotal", SaleBackTotal+"");
			total.put("Collection", Collection+"");
			total.put("TodayTotal", TodayTotal+"");
			list.add(total);
			// As in the product query, the rows become visible only once the loop and the totals
			// row are complete.
			listdataptype=list;
		}catch (Exception e) {
			throw new RuntimeException(e);
		}finally
		{
			SDatabase.closeMainDB(cursor);
		}
		return map;
	}

	/**
	 * 设置清单适配器
	 */
	private void setListView()
	{
		// All twelve keys and views are passed for both report kinds; gone tells MySimpleAdapter
		// which positions to hide, using the same indices as the header.
		listItemAdapter=new MySimpleAdapter(this,listdataptype,
				R.layout.reports_pbtype_list,
				new String[] {"PTypeName","Standard",
				"Type","Qty","Price","Total","Comment",
				"BTypeName","SaleTotal","SaleBackTotal","Collection","TodayTotal"},
				new int[] {R.id.ptypename,R.id.PStandard,
				R.id.xinghao,R.id.qty,R.id.price,R.id.total,R.id.comment,
				R.id.btypename,R.id.saletotal,R.id.salebacktotal,R.id.collection,R.id.todaytotal},
				gone);
		
		listView.setAdapter(listItemAdapter);
	}
	
}
