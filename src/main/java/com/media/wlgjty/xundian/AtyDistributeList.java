/*
 * Lets the user filter distribution agreements by effective and expiry date ranges, remark,
 * shipper and customer, fetches the matches through BillSelect.GetDistributeList, draws one row
 * per agreement and opens AtyDistribute for the chosen one. When started with a non-empty BTypeID
 * extra, it switches to bill mode: it queries at once, finishes if nothing matches, opens a single
 * match directly, and passes the product, count and price lists that the detail screen returns
 * back to its own caller. The query Bundle and the BTypeID/ETypeID fields carry the filter state;
 * picker results and the clear buttons update them.
 */
package com.media.wlgjty.xundian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyListView;
import com.media.wlgjty.main.SelectType;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配货协议类
 * AtyDistributeList.java
 */
public class AtyDistributeList extends LogicActivity{
	private View viewquery ;
	private View viewlist ;
	private Button btnquery;//查询协议按钮
	private EditText edtbegindate1;//生效日
	private EditText edtbegindate2;//生效止
	private EditText edtenddate1;//截止日
	private EditText edtenddate2;//截止止
	private EditText edtcomment;//备注条件
	private EditText edtempname;//发货人
	private EditText edtcusname;//客户名
	private ViewGroup viewGroup;
	/**
	 * Each array holds year, zero-based month (from Calendar.MONTH) and day, and is handed to
	 * Functional.GETDATE together with its matching EditText.
	 */
	private int[] ymdbegin1;//生效日
	private int[] ymdbegin2;//生效止
	private int[] ymdend1;//截止日
	private int[] ymdend2;//截止止
	/**
	 * Reused for every query: queryList overwrites all seven keys each time, so no earlier filter
	 * carries over.
	 */
	private Bundle query;
	private String BTypeID;//客户ID
	private String ETypeID;//发货人ID
	private List<Map<String, String>> DibeList;
	private MyListView ListViewDibe;
	private TextView TvBack;
	/**
	 * Set only by GetReturn. It makes the detail screen open for a result (code 801) and turns on
	 * the auto-finish and auto-open rules in queryList.
	 */
	private boolean FromBill = false;//是否从单据进行调用客户协议
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.distribute_list_mian);
		mTitle="配货协议";
		init();
		SetData();
		setEvent();
		// Must run last: SetData clears BTypeID and FromBill, and queryList needs the views from
		// init and the Bundle from SetData.
		GetReturn();
	}
	/**
	 * 获取上个页面传递过来的参数
	 */
	private void GetReturn(){
		String customer = getIntent().getStringExtra("BTypeID");
		// Reset first, so a missing or empty extra leaves the screen in normal query mode with no
		// customer filter.
		BTypeID = "";
		if(customer != null && !customer.equals("")){
			BTypeID = customer;				
			System.out.println("BTypeID:"+BTypeID);
			FromBill = true;//是从单据调用过来的
			// In bill mode the list is the whole task, so the way back to the query form is
			// hidden.
			TvBack.setVisibility(View.GONE);//隐藏返回查询按钮
			queryList();
		}
	}
	/**初始化所有控件*/
	private void init(){
		viewquery = findViewById(R.id.query);
		viewlist = findViewById(R.id.distributelist);
		viewquery.setVisibility(View.VISIBLE);//显示查询条件
		viewlist.setVisibility(View.GONE);//隐藏配货协议列表
		viewGroup = (ViewGroup)findViewById(R.id.body);//配货协议列表区域
		btnquery = (Button)findViewById(R.id.btnquery);//查询按钮
		edtbegindate1 = (EditText) findViewById(R.id.edtbegindate1);//生效日
		edtbegindate2 = (EditText) findViewById(R.id.edtbegindate2);//生效止
		edtenddate1 = (EditText)findViewById(R.id.edtenddate1);//截止日
		edtenddate2 = (EditText)findViewById(R.id.edtenddate2);//截止止
		edtcomment = (EditText)findViewById(R.id.comment);//备注
		edtempname = (EditText) findViewById(R.id.edtempname);//发货人
		edtcusname = (EditText) findViewById(R.id.edtcusname);//客户名
		
		TvBack = (TextView)findViewById(R.id.TvBack);
		ListViewDibe = (MyListView)findViewById(R.id.lstvdistribute);
	}
	/**设置相关的数据*/
	private void SetData(){
		ETypeID = "";
		BTypeID = "";
		FromBill = false;
		ymdbegin1 = new int[3];//生效日
		ymdbegin2 = new int[3];//生效止
		ymdend1 = new int[3];//截止日
		ymdend2 = new int[3];//截止止
		// All four date arrays start at today. The text fields stay empty, so the first query
		// sends empty date strings unless the user picks a date.
		Calendar c = Calendar.getInstance();
		ymdbegin1[0] = c.get(Calendar.YEAR);
		ymdbegin1[1] = c.get(Calendar.MONTH);
		ymdbegin1[2] = c.get(Calendar.DAY_OF_MONTH);
		
		ymdbegin2[0] = c.get(Calendar.YEAR);
		ymdbegin2[1] = c.get(Calendar.MONTH);
		ymdbegin2[2] = c.get(Calendar.DAY_OF_MONTH);
		
		ymdend1[0] = c.get(Calendar.YEAR);
		ymdend1[1] = c.get(Calendar.MONTH);
		ymdend1[2] = c.get(Calendar.DAY_OF_MONTH);
		
		ymdend2[0] = c.get(Calendar.YEAR);
		ymdend2[1] = c.get(Calendar.MONTH);
		ymdend2[2] = c.get(Calendar.DAY_OF_MONTH);
		query = new Bundle();
		query.putString("beginDate1", "");//生效日初始值为空
		query.putString("beginDate2", "");//生效止初始值为空
		query.putString("endDate1", "");  //截止日初始值为空
		query.putString("endDate2", "");  //截止止初始值为空
		query.putString("BTypeID", "");
		query.putString("ETypeID", "");
		query.putString("Comment", "");
	}
	/**事件设置*/
	private void setEvent(){
		findViewById(R.id.btnreturn).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}			
		});	
		/*查询配货协议*/
		btnquery.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				queryList();
			}
		});	
		/*生效日*/
		findViewById(R.id.btnbeginDate1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Functional.GETDATE(AtyDistributeList.this, edtbegindate1, ymdbegin1);
			}
		});
		/*生效止*/
		findViewById(R.id.btnbeginDate2).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Functional.GETDATE(AtyDistributeList.this, edtbegindate2, ymdbegin2);
			}
		});
		/*截止日*/
		findViewById(R.id.btnenddate1).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Functional.GETDATE(AtyDistributeList.this, edtenddate1, ymdend1);
			}
		});
		/*截止止*/
		findViewById(R.id.btnenddate2).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Functional.GETDATE(AtyDistributeList.this, edtenddate2, ymdend2);
				
			}
		});
		
		/*发货人信息*/
		findViewById(R.id.btnemp).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Request code 11 picks the shipper. The current text goes along as the "guolv"
				// filter, and onActivityResult stores the returned name and typeid.
				startActivityForResult(new Intent(AtyDistributeList.this,SelectType.class).putExtra("table", "Woolinte_user").putExtra("guolv", edtempname.getText().toString()), 11);
			}
		});
		/*删除发货人信息*/	
		findViewById(R.id.btndelemp).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				ETypeID = "";
				edtempname.setText("");
			}
		});
		
		//选择客户
		findViewById(R.id.btnCus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static SalesNew.TABLENAME is set before SalesSelect starts, so the customer
				// table is chosen. Code 113 routes the result to the customer fields.
				SalesNew.TABLENAME = "BType";
				startActivityForResult(new Intent(AtyDistributeList.this,SalesSelect.class).putExtra("guolv", edtcusname.getText().toString()), 113);
			}
		});
		//清空客户
		findViewById(R.id.btndelCus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BTypeID = "";
				edtcusname.setText("");
			}
		});
		// Only swaps panels. The loaded rows and the filter values stay as they are.
		findViewById(R.id.TvBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewquery.setVisibility(View.VISIBLE);
				viewlist.setVisibility(View.GONE);
			}
		});
		ListViewDibe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The map passed here is empty and is ignored, because a non-negative position
				// makes ListToDetailContent read DibeList instead.
				Map<String, String> Mp = new HashMap<String, String>();
				ListToDetailContent(position,Mp);
			}
		});
	}
	/**
	 * Position -1 means use OneMap (a row click). Any other value indexes DibeList and must be
	 * within its size. The list's "BTypeID" key is sent as "CusID"; a key missing from the map is
	 * sent as null.
	 */
	private void ListToDetailContent(int position,Map<String, String> OneMap){
		Map<String, String> m = new HashMap<String, String>();
		if(position == -1){
			m = OneMap;
		}else{
			m = DibeList.get(position);
		}
		Bundle b = new Bundle();//参数
		b.putString("BillID", m.get("BillID"));//配货协议主号
		b.putString("DibeName", m.get("DibeName"));//配货协议名称
		b.putString("CusID", m.get("BTypeID"));//客户ID
		b.putString("CusName", m.get("CusName"));//客户名称
		b.putString("EmpName", m.get("EmpName"));//发货人员
		b.putString("BeginDate", m.get("BeginDate"));//生效日
		b.putString("EndDate", m.get("EndDate"));//终止日
		b.putString("Comment", m.get("Comment"));//备注
		if(FromBill==true){
			b.putString("FromBill", "FromBill");//是否是从单据里调用的
		}
		Intent intent = new Intent(AtyDistributeList.this,AtyDistribute.class);
		intent.putExtras(b);
		// In bill mode the detail screen is opened for a result, so its product selection can come
		// back through case 801.
		if(FromBill==true){
			this.startActivityForResult(intent, 801);
		}else{
			startActivity(intent);
		}
	}
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results that carry extras are handled. A cancelled picker leaves the name fields
		// and IDs unchanged.
		if (resultCode==RESULT_OK) {
			Bundle b = data.getExtras(); //data为B中回传的Intent
			if (b != null) {
				// Both values are read for every request code, but only codes 11 and 113 use them.
				String fullname = b.getString("fullname");
				String typeid = b.getString("typeid");
				switch (requestCode) {
				case 11://EmpName
					edtempname.setText(fullname);
					ETypeID = typeid;
					break;
				case 113://CusName
					edtcusname.setText(fullname);
					BTypeID = typeid;
					break;
				case 801:///从配货协议中获取的数据
					// Passes the detail screen's lists on to this screen's caller, using the
					// launching Intent as the result, then finishes. The chain goes bill to list
					// to detail and back.
					ArrayList<Ptype> PTypeList =b.getParcelableArrayList("ptypes");
					ArrayList<String> counts =b.getStringArrayList("counts");
				    ArrayList<String> prices =b.getStringArrayList("prices");
					setResult(RESULT_OK,getIntent()
							.putExtra("ptypes", PTypeList)
							.putExtra("counts",counts)
							.putExtra("prices",prices));
					finish();
					break;
				default:
					break;
				}
			}			
		}
	}
	/**查询配货列表**/
	private void queryList(){
		// The dates are sent as typed text, so an untouched field sends an empty string.
		query.putString("beginDate1", edtbegindate1.getText().toString());
		query.putString("beginDate2", edtbegindate2.getText().toString());
		query.putString("endDate1", edtenddate1.getText().toString());
		query.putString("endDate2", edtenddate2.getText().toString());
		query.putString("BTypeID", BTypeID);
		query.putString("ETypeID", ETypeID);
		query.putString("Comment", edtcomment.getText().toString());
		DibeList = BillSelect.GetDistributeList(query);
		System.out.println("DibeList:"+DibeList);
		// Old rows are removed first; without this each new query would add its rows below the
		// earlier ones.
		viewGroup.removeAllViews();
		ShowListData();
		viewquery.setVisibility(View.GONE);
		viewlist.setVisibility(View.VISIBLE);
		// Bill mode only: zero matches show a toast and close the screen, and exactly one match
		// opens its detail at once (index 0). With two or more, the list stays for the user to
		// choose.
		if(FromBill == true && DibeList.size()<=0){
			Functional.SHOWTOAST(this, "当前客户无协议!");
			finish();
		}else if(FromBill == true && DibeList.size()==1){
			Map<String, String> Mp = new HashMap<String, String>();
			ListToDetailContent(0,Mp);
		}
	}
	/**区域布局*/
	private void ShowListData(){
		// Each agreement gets an inflated row numbered from 1 ("1.", "2.", ...), and the row's own
		// map is bound to its click handler.
		for (int i = 0,j = 0; i < DibeList.size(); i++, j++) {
			final Map<String, String> OneMap = DibeList.get(i);
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
					R.layout.distribute_list_data, null);
			((TextView) vg.findViewById(R.id.txtnum)).setText(String.valueOf(i+1)+".");
			((TextView) vg.findViewById(R.id.txtfullname)).setText(OneMap.get("DibeName"));//协议名称
			TextView txtemp = (TextView) vg.findViewById(R.id.txtemp);
			txtemp.setText(OneMap.get("EmpName"));//发货人
			txtemp.setTextColor(getResources().getColor(R.color.brown));
			((TextView) vg.findViewById(R.id.txtcusname)).setText("    "+OneMap.get("CusName"));//客户姓名
			TextView txtbegdate = (TextView) vg.findViewById(R.id.txtbegdate);
			txtbegdate.setText("    生效:"+OneMap.get("BeginDate"));//生效日期
			txtbegdate.setTextColor(getResources().getColor(R.color.brown));
			((TextView) vg.findViewById(R.id.txtcomment)).setText(OneMap.get("Comment"));//协议备注
			TextView txtenddate = (TextView) vg.findViewById(R.id.txtenddate);
			txtenddate.setText("截止:"+OneMap.get("EndDate"));//协议截至日期
			txtenddate.setTextColor(getResources().getColor(R.color.brown));
			vg.setOnClickListener(new ClickDistribute(OneMap));
			viewGroup.addView(vg);
			// Passes the index of the row just added, so only that row is coloured. For example,
			// the third row has index 2 and gets the light blue background.
			setNum(viewGroup, viewGroup.getChildCount() - 1);
		}
		
	}
	/**
	 * Colours the children from index to the end: even indexes get rgb(224,244,255), odd indexes
	 * get white, which gives alternating stripes.
	 */
	private void setNum(final ViewGroup group, int index) {
		for (; index < group.getChildCount(); index++){
			 View parent = group.getChildAt(index);
			 if(index%2==0){
				parent.setBackgroundColor(Color.rgb(224, 244, 255));
			 }else{
				parent.setBackgroundResource(R.color.white);
			 }
		}
	}
	/**
	 * Keeps its row's map and calls ListToDetailContent with -1, so the detail comes from the map
	 * instead of a list position.
	 */
	class ClickDistribute implements View.OnClickListener{
		private Map<String, String> OneMap;
		ClickDistribute(Map<String, String> Mp){
			OneMap = Mp;
		}
		@Override
		public void onClick(View v) {
			ListToDetailContent(-1, OneMap);
		}
	}
}
