/*
 * Lists bills awaiting audit or already audited, filtered by bill type, loads more rows as the
 * user scrolls, and opens a chosen bill in ShenheSale. setCS resets to page 1 and queries on a
 * worker thread, then posts message 1. The handler stores that list and setListView builds the
 * adapter and, for long lists, adds a footer and scroll listener. Reaching the footer calls
 * jiazai, which fetches the next page into morePages and posts message 2, whose rows are appended.
 * bundle1 holds the query keys (IfAudit, BillTypeID, CountNub, AudState, sTypeId), which the
 * buttons, refresh and paging all change.
 */
package com.media.wlgjty.shenhe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shenhecaogao1 extends LogicActivity
{

	//设置页面相关
	private ListView listView;
	/**
	 * One dialog serves the first load and every page load; the handler dismisses it on any
	 * message.
	 */
	private ProgressDialog pd;
	private View dibu;
	/**
	 * 1-based page number sent as CountNub; setCS sets it back to 1 and jiazai increments it.
	 */
	private int page;
	private MySimpleAdapter listItemAdapter;
	private Button yishenhe;
	private Button weishenhe;
	private Handler handler;
	//传值相关
	private Bundle bundle1 = new Bundle();
	/**
	 * Parameters for the audit check and for ShenheSale; it is reused across taps, so keys set on
	 * an earlier tap stay unless overwritten.
	 */
	private Bundle bundle2 = new Bundle();
	private String usertypeid;
	/**
	 * The adapter is built over this same list, so rows appended in message 2 show after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> listdata;
	private List<Map<String, String>> listdata1;
	private List<Map<String, String>> listdata2;
	/**
	 * Written by the jiazai worker thread, then read in the handler once message 2 arrives.
	 */
	private List<Map<String, String>> morePages;
	// 其他变量
	Map<String, String> map;
	/**
	 * Last visible ListView position, footer included; set by onScroll and compared with the
	 * adapter count to detect the footer.
	 */
	private int lastVisibleIndex;
	private String stypeid;
	/**
	 * True while the audited list is shown; used to disable the button of the list already on
	 * screen.
	 */
	private boolean YISHENHE;
	@SuppressWarnings("unused")
	private ArrayList<Integer> gone1 = new ArrayList<Integer>();
	@SuppressWarnings("unused")
	private ArrayList<Integer> gone2 = new ArrayList<Integer>();

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		init();
		setCS();
		
	}

	private void init()
	{
		Functional.dealSlidingDraw(this, R.layout.shenhecaogao2);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		
		yishenhe = (Button) findViewById(R.id.yishenhe);
		weishenhe = (Button) findViewById(R.id.weishenhe);
		listView = (ListView) findViewById(R.id.listview);
		dibu = getLayoutInflater().inflate(R.layout.xiala, null);
		

		// Defaults to empty; sent as sTypeId when the audited list is chosen.
		stypeid = this.getSharedPreferences("fenzhi", MODE_PRIVATE).getString("typeid", "");
		// Sent as OperatorId with every audit check.
		usertypeid = this.getSharedPreferences("user", MODE_PRIVATE).getString("typeid", null);
		bundle1 = getIntent().getExtras();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// Created on the main thread, so handleMessage runs there: what 1 carries the first page
		// (or null on failure) in obj, what 2 means morePages is ready.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (Shenhecaogao1.this.pd != null)
					Shenhecaogao1.this.pd.dismiss();
				switch (msg.what)
				{
					case 1:
						Shenhecaogao1.this.listdata = (List<Map<String, String>>) msg.obj;
						Shenhecaogao1.this.setListView();
						break;
					case 2:
						// A failed page leaves listdata and the scroll listener unchanged, so
						// scrolling to the footer again retries.
						if (Shenhecaogao1.this.morePages == null)
						{
							Functional.SHOWTOAST(Shenhecaogao1.this, "加载失败");
							return;
						}
						// A page of fewer than 20 rows is taken as the last one: paging stops and
						// the footer goes.
						if (Shenhecaogao1.this.morePages.size() < 20)
						{
							Functional.SHOWTOAST(Shenhecaogao1.this, "数据全部加载完成，已没有更多数据！");
							Shenhecaogao1.this.listView.setOnScrollListener(null);
							Shenhecaogao1.this.listView.removeFooterView(Shenhecaogao1.this.dibu);
						}
						String BillTypeID = Shenhecaogao1.this.bundle1.getString("BillTypeID");
						for (Map<String, String> row : Shenhecaogao1.this.morePages)
						{
							// setCS has already turned a missing BillTypeID into "", so the empty
							// check keeps every type.
							if ("".equals(BillTypeID) || BillTypeID.equals(row.get("BillType")))
							{
								Shenhecaogao1.this.setBillNames(row);
								Shenhecaogao1.this.listdata.add(row);
							}
						}
						Shenhecaogao1.this.listItemAdapter.notifyDataSetChanged();
						break;
				}
			}
		};
	}

	public void setCS()
	{
		this.page = 1;
		// BillTypeID must be non-null before the worker thread compares rows against it.
		bundle1.putInt("CountNub", page);
		String BillTypeID = bundle1.getString("BillTypeID");
		if (BillTypeID == null)
		{
			bundle1.putString("BillTypeID", "");
		}
		// Reloading drops the footer; setListView adds it back only if the new list is long
		// enough.
		listView.removeFooterView(dibu);
		pd.show();
		new Thread()
		{
			public void run(){
				// Only rows whose BillType equals the requested BillTypeID are kept; an empty
				// BillTypeID (the audit notification) keeps every type. A null query result passes
				// a null list, so setListView then reports a connection failure.
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// IfAudit must be present: "1" queries audited bills with FINDSHENHE2, anything
				// else pending ones with FINDSHENHE1.
				if(bundle1.get("IfAudit").equals("1")){
					listdata1 = BillSelect.FINDSHENHE2(bundle1);
					if(listdata1!=null){
					for (int i = 0; i < listdata1.size(); i++)
					{
						map = listdata1.get(i);
						if("".equals(bundle1.getString("BillTypeID"))||map.get("BillType").equals(bundle1.getString("BillTypeID"))){
							rows.add(map);
						}
					}}
				}else{
					listdata1 = BillSelect.FINDSHENHE1(bundle1);
					if(listdata1!=null){
					for (int i = 0; i < listdata1.size(); i++)
					{
						map = listdata1.get(i);
						if("".equals(bundle1.getString("BillTypeID"))||map.get("BillType").equals(bundle1.getString("BillTypeID"))){
							rows.add(map);
						}
					}}
				}
				
				if (listdata1 == null)
					rows = null;
				handler.obtainMessage(1, rows).sendToTarget();
			}
		}
		.start();
		// Each call reattaches all listeners; setting a listener replaces the previous one.
		setEvent();
	}

	private void setEvent()
	{
		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				Shenhecaogao1.this.finish();
			}
		});
		
		findViewById(R.id.shuaxin).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				Shenhecaogao1.this.setCS();
			}
		});
		
		this.yishenhe.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Shenhecaogao1.this.YISHENHE = true;
				((TextView)Shenhecaogao1.this.findViewById(R.id.title)).setText("已审核");
				// The audited query clears AudState and adds the stored sTypeId.
				Shenhecaogao1.this.bundle1.putString("AudState", "");
				Shenhecaogao1.this.bundle1.putString("sTypeId", Shenhecaogao1.this.stypeid);
				Shenhecaogao1.this.bundle1.putString("IfAudit", "1");
				Shenhecaogao1.this.setCS();
			}
		});
		
		this.weishenhe.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Shenhecaogao1.this.YISHENHE = false;
				((TextView)Shenhecaogao1.this.findViewById(R.id.title)).setText("待审核");
				// Only IfAudit changes here, so AudState and sTypeId set by an earlier audited
				// choice stay in bundle1.
				bundle1.putString("IfAudit", "0");
				Shenhecaogao1.this.setCS();
			}
		});
		
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Shenhecaogao1.this.listItemAdapter.setSelected(position);
				// Positions index listdata directly, since the footer is the last row and items
				// come first.
				Map<String, String> m = listdata.get(position);
				// Types 300 and 301 are sent as Woolorder with index type 0; every other type goes
				// as Woolaudit with 2.
				if (("300".equals(m.get("BillType"))) || ("301".equals(m.get("BillType")))){
					Shenhecaogao1.this.bundle2.putString("IsBusiness", "Woolorder");
					Shenhecaogao1.this.bundle2.putString("BillIndexType", "0");
				}else{
					Shenhecaogao1.this.bundle2.putString("IsBusiness", "Woolaudit");
					Shenhecaogao1.this.bundle2.putString("BillIndexType", "2");	
				}
				// For the Newest_CAIMAO build, the row's own BillIndexType replaces the value
				// chosen above.
				if(Functional.equalses(Functional.getVer(),VersionsParameters.Newest_CAIMAO)){
					 bundle2.putString("BillIndexType", m.get("BillIndexType"));
			    }
				Shenhecaogao1.this.bundle2.putString("OperatorId", Shenhecaogao1.this.usertypeid);
				Shenhecaogao1.this.bundle2.putString("BillNumberId", m.get("BillNumberID"));
				System.out.println("是否已审核："+bundle2); 
				// Runs synchronously; an empty or null result means no audit record, so the bill
				// may be opened.
				listdata2 = BillSelect.FINDSHENHECF(bundle2);
				System.out.println("审核List:"+listdata2);
				
	            if (listdata2 == null ||listdata2.size() == 0){
		             //进去审核界面
	            	bundle2.putString("BillTypeID", m.get("BillType")==null?"":m.get("BillType"));
	            	bundle2.putString("BillNumberID", m.get("BillNumberID"));
	            	bundle2.putString("AudType", m.get("AudType"));
	            	bundle2.putString("BillCode", m.get("BillCode"));
	            	bundle2.putString("BillDate", m.get("BillDate"));
	            	bundle2.putString("Efullname", m.get("Efullname"));
	            	bundle2.putString("Bfullname", m.get("DealBTypeId"));
	            	bundle2.putString("IfAudit", (String)bundle1.get("IfAudit"));
	            	bundle2.putString("Totalmoney", m.get("Totalmoney"));
	            	bundle2.putString("BillTypeName", m.get("BillTypeName"));
	            	
	            	// The row's Zhaiyao goes under Comment and its Comment under Say, so
	            	// ShenheSale reads them by those keys.
	            	bundle2.putString("Comment",m.get("Zhaiyao"));
	            	bundle2.putString("Say",m.get("Comment"));
	            	
	            	Log.e("tag", "bundle2"+bundle2+"");
					// Request code 1 is the one onActivityResult checks.
					Shenhecaogao1.this.startActivityForResult(new Intent(Shenhecaogao1.this,ShenheSale.class)
					.putExtras(Shenhecaogao1.this.bundle2),1);
					
				}else{
					Functional.SHOWTOAST(Shenhecaogao1.this, "您已审核此单据！");
					}
			}
		});
	}

	/**
	 * With 18 rows or more paging is set up; with 17 or fewer everything is loaded and the current
	 * list's button is disabled while the other is enabled.
	 */
	private void setListView()
	{
		if (this.listdata == null)
			Functional.SHOWTOAST(this, "连接失败，请检查网络后重试!");
		else{
			//设置下拉加载
			if (this.listdata.size()>=18)
			{
				setListViewScroll();
				this.listView.addFooterView(this.dibu);
			}else{
				Functional.SHOWTOAST(this, "数据全部加载完成！");
				if (YISHENHE == true){
					this.yishenhe.setEnabled(false);
					this.weishenhe.setEnabled(true);
				}
				else
				{
					this.weishenhe.setEnabled(false);
					this.yishenhe.setEnabled(true);
				}
			}	
			if (this.listdata != null)
			{
				for (Map<String,String> map : this.listdata)
				{
					setBillNames(map);
				}
			}
			
			  // The audited layout has an extra column bound to CheckeName.
			  if (bundle1.get("IfAudit").equals("1")){
					this.listItemAdapter = new MySimpleAdapter(this,this.listdata, R.layout.item_audit1,
							new String[] { "BillTypeName", "BillCode", "Efullname","DealBTypeId","CheckeName",
							"AudType","Totalmoney"},
							new int[] { R.id.billtype, R.id.billcode ,R.id.efullname,R.id.bfullname,R.id.CheckName,
							R.id.audtype,R.id.total});
				}else{
					this.listItemAdapter = new MySimpleAdapter(this, this.listdata, R.layout.item_audit,
							new String[] { "BillTypeName", "BillCode","Efullname", "DealBTypeId",
							"AudType","Totalmoney"},
							new int[] { R.id.billtype, R.id.billcode , R.id.efullname,R.id.bfullname,
							R.id.auditype,R.id.total});
				}
			
		
			this.listView.setAdapter(this.listItemAdapter);
		}
	}
	
	/**
	 * Loads the next page for the same IfAudit and BillTypeID and appends it through handler
	 * message 2.
	 */
	public void jiazai(){
		this.pd.show();
		new Thread()
		{
			public void run()
			{
				// The page number is incremented on the worker thread before the query, so the
				// first scroll-triggered load asks for page 2. Rows fetched here are filtered by
				// BillType on the UI thread before they are appended.
				Shenhecaogao1.this.bundle1.putInt("CountNub",++Shenhecaogao1.this.page);
				// Same query choice as setCS, so pages come from the list currently shown.
				if(bundle1.get("IfAudit").equals("1")){
					morePages = BillSelect.FINDSHENHE2(bundle1);
				}else{
					morePages = BillSelect.FINDSHENHE1(bundle1);
				}
				Shenhecaogao1.this.handler.sendEmptyMessage(2);
			}
		}
		.start();
	}
	
	/**
	 * Codes 11, 300, 36 and 158 get a display name; any other code keeps whatever BillTypeName the
	 * row had. BillDate must hold at least 10 characters, or substring throws.
	 */
	private void setBillNames(Map<String, String> row)
	{
		String BillType = row.get("BillType");
		if ("11".equals(BillType))
			row.put("BillTypeName","销售单");
		if ("300".equals(BillType))
			row.put("BillTypeName","销售订单");
		if ("36".equals(BillType))
			row.put("BillTypeName","一般费用单");
		if ("158".equals(BillType))
			row.put("BillTypeName","现金费用单");
		row.put("BillDate", row.get("BillDate").substring(0, 10));
	}

	public void setListViewScroll()
	{
		this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Loads only once scrolling stops with the footer in view: with 20 rows the footer
				// is position 20, equal to getCount().
				if ((scrollState == SCROLL_STATE_IDLE) && (Shenhecaogao1.this.lastVisibleIndex == Shenhecaogao1.this.listItemAdapter.getCount()))
				{
					Shenhecaogao1.this.jiazai();
				}
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Example: firstVisibleItem 12 and visibleItemCount 9 give 20.
				Shenhecaogao1.this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// When ShenheSale returns 10, the same code is passed on to this screen's caller and the
		// list is rebuilt from page 1.
		if (requestCode == 1 && resultCode == 10){
			setResult(10);
			init();
			setCS();
		} 
	}

}
