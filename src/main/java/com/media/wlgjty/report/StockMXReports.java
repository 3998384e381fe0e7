/*
 * Shows one of two detail reports, picked by the launching intent's "code" extra: a stock detail
 * report when it is "PTypeStock", otherwise a receivable list that a check box can switch to
 * payable. Filter choices from picker screens are written into one shared Bundle that also holds
 * the intent extras, and the query button sends that bundle to BillSelect on a background thread.
 * Each result comes back to the UI thread as a Handler message whose what code (-1, 180, 181, 23
 * or 48) decides how the list is built or extended. When the first page has 18 or more rows, a
 * footer and a scroll listener are attached; scrolling to the bottom fetches the next page by
 * raising CountNub, and rows are appended until a page holds fewer than 20.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wlgjty.xinxi.YewucaogaoList;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StockMXReports extends LogicActivity{
	
	private TextView login_title,ptype_edit,btype_edit,etype_edit,ktype_edit,beginDate_edit,endDate_edit,nowtotaltext,Nystotal;
	private TableRow ptypeview,stockview,btypeview,etypeview;
	/**
	 * Set once in init from the "code" extra; it chooses the BillSelect query, the hidden header
	 * columns, whether CostPrice is masked, and which map key holds the bill type on item click.
	 */
	private boolean isStockReport;
	private View ptype_delete,btype_delete,ktype_delete,etype_delete,view1,view2,dibu,menu_gone;
	private CheckBox YSCheck,YFCheck;
	private Handler handler;
	/**
	 * Replaced in init by the intent extras, so query parameters are added on top of what the
	 * caller passed. Filter IDs and CountNub live here, and the background threads read it.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Indexes of header children to hide, also passed to the adapter: 8, 9 and 10 in stock mode, 3
	 * to 7 otherwise.
	 */
	private ArrayList<Integer> gone = new ArrayList<Integer>();
	private ProgressDialog pd;
	private ListView stock_listview;
	/**
	 * listdata holds the rows on screen; nextPage holds the last fetched page until the handler
	 * appends it.
	 */
	private List<Map<String, String>> listdata,nextPage;
	private MySimpleAdapter listItemAdapter;
	/**
	 * One-based page number. Each new query resets it to 1, and each load-more request increments
	 * it.
	 */
	private int page;
	private ImageButton ONShow;
	private ViewGroup head;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed as the default handler for every thread, so exceptions in the query threads
		// also reach it.
		SendUncaughtException.getInstance().init(this);
		Thread.setDefaultUncaughtExceptionHandler(
				SendUncaughtException.getInstance());
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide(); // 隐藏Action Bar
		setContentView(R.layout.reports_stockmx);
		// mTitle is inherited from LogicActivity.
		mTitle = "库存状况明细报表";
		init();
		setEvent();
	}
	/**
	 *初始化 
	 */
	private void init() {
		pd=new ProgressDialog(StockMXReports.this);
		// Built on the main thread, so results posted from the worker threads are applied to views
		// on the UI thread.
		handler=new Handler() {
			private List<Map<String, String>> listData;
			public void handleMessage(android.os.Message msg) {
				// The progress dialog is dismissed for every message, failures included.
				if(pd!=null){
					pd.dismiss();
				}
				listData = (List<Map<String, String>>) msg.obj;
				switch (msg.what) {
				case -1:
					Functional.SHOWTOAST(StockMXReports.this,"连接失败，请检查网络！");
					break;
				// A full first page: paging is switched on. The footer is removed before it is
				// added, so repeated queries do not stack footers.
				case 23: {
					List<Map<String, String>> listData = (List<Map<String, String>>)msg.obj;
					setListViewScroll();
					stock_listview.removeFooterView(dibu);
					stock_listview.addFooterView(dibu);
					setListView(listData);
					break;
				}
				// A null page means the load-more request failed. Fewer than 20 rows marks the
				// last page, so paging stops and the footer goes. The rows get cost formatting
				// before they are appended, because only setListView formats the first page.
				case 48:
					if(nextPage==null){
						Functional.SHOWTOAST(StockMXReports.this,"加载失败");
						break;
					}
					if(nextPage.size()<20){
						Functional.SHOWTOAST(StockMXReports.this,"数据全部加载完成，已没有更多数据！");
						stock_listview.setOnScrollListener(null);
						stock_listview.removeFooterView(dibu);
					}
					setCostPrice(nextPage);
					listdata.addAll(nextPage);
					listItemAdapter.notifyDataSetChanged();
					break;
				// Between 1 and 17 rows: the list is shown without adding a footer or scroll
				// listener.
				case 181:
					setListView(listData);
					break;
				case 180:
					setListView(listData);
					Functional.SHOWTOAST(StockMXReports.this,"无数据！");
					break;
				default:
					break;
				}
			};
		};
		//查询条件
		login_title = (TextView)findViewById(R.id.login_title);
		ptype_edit = (TextView)findViewById(R.id.ptype_name);
		ptype_delete = findViewById(R.id.ptype_delete);
		btype_edit = (TextView)findViewById(R.id.btype_name);
		btype_delete=findViewById(R.id.btype_delete);
		ktype_edit= (TextView)findViewById(R.id.ktype_name);
		ktype_delete= findViewById(R.id.ktype_delete);
		etype_edit= (TextView)findViewById(R.id.etype_name);
		etype_delete= findViewById(R.id.etype_delete);
		beginDate_edit=(TextView)findViewById(R.id.date_op);
		endDate_edit=(TextView)findViewById(R.id.date_end);
		ptypeview= (TableRow)findViewById(R.id.ptypeview);
		stockview= (TableRow)findViewById(R.id.stockview);
		etypeview= (TableRow)findViewById(R.id.etypeview);
		btypeview= (TableRow)findViewById(R.id.btypeview);
		nowtotaltext= (TextView)findViewById(R.id.ciqiantotal);
		stock_listview= (ListView)findViewById(R.id.reports_stock_body);
		menu_gone= findViewById(R.id.menu_gone);
		view1= findViewById(R.id.view1);
		view2= findViewById(R.id.view2);
		YSCheck =(CheckBox)findViewById(R.id.YSCheck);
		YFCheck =(CheckBox)findViewById(R.id.YFCheck);
		Nystotal= (TextView)findViewById(R.id.Nystotal);
		ONShow =(ImageButton)findViewById(R.id.menubutton);
		// Inflated once and reused as the loading footer across queries.
		dibu= getLayoutInflater().inflate(R.layout.xiala,null); 
		head = (ViewGroup)findViewById(R.id.reports_stock_head);
		head.setBackgroundColor(Color.rgb(115, 227, 255));
		bundle=getIntent().getExtras();
		// The "code" extra must be present, or this lookup fails before any view is set up.
		if(bundle.getString("code").equals("PTypeStock")){
			login_title.setText("库存明细表");
			stockview.setVisibility(View.VISIBLE);
			ktype_edit.setText(bundle.getString("KTypeName"));
			view1.setVisibility(View.VISIBLE);
			btypeview.setVisibility(View.GONE);
			isStockReport =true;
			// Stock mode hides header columns 8 to 10 and the receivable/payable boxes.
			gone.add(8);gone.add(9);gone.add(10);
			YSCheck.setVisibility(View.GONE);
			YFCheck.setVisibility(View.GONE);
			nowtotaltext.setText("此前数量：");
		}else{
			login_title.setText("应收明细表");
			ptypeview.setVisibility(View.GONE);
			stockview.setVisibility(View.GONE);
			etypeview.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			isStockReport =false;
			// Receivable mode hides the product, stock and employee filters and header columns 3
			// to 7.
			gone.add(3);gone.add(4);gone.add(5);gone.add(6);gone.add(7);
			Nystotal.setText("应收金额");
		}
		
	}
	/**查询*/
	private void StockMXList() {
		// A new query always restarts paging from page 1.
		page =1;
		bundle.putString("CountNub", String.valueOf(page));
			pd.setMessage("请稍后...");
			pd.show();
			
			// The report request runs off the UI thread. Its outcome reaches the UI only through
			// handler messages.
			new Thread() {
				public void run() {
					bundle.putString("BeginDate",beginDate_edit.getText().toString());
					bundle.putString("EndDate",endDate_edit.getText().toString());
					bundle.putString("CodeWord", "WltWord");
					bundle.putString("UserId", Functional.getUser(StockMXReports.this).getELoginID());
					// When a branch is active, its first entry limits the query.
					if(Functional.getIsFenzhi()){
						bundle.putString("STypeID_", Functional.getFenzhi()[0]);
					}
					System.out.println("jieguo:"+bundle);
					// With YFCheck unchecked the receivable report runs, even if neither box is
					// checked.
					if(isStockReport){
						listdata = BillSelect.GetStockDetailReport(bundle);//库存
					}else{
						if(YFCheck.isChecked()){
							listdata = BillSelect.GetPayableListReport(bundle);//应付
						}else{
							listdata = BillSelect.GetReceivableListReport(bundle);//应收
						}
					}
					Message msg = new Message();
					msg.obj = listdata;
					// Null maps to -1 (network failure). For example, 0 rows sends 180, 10 rows
					// sends 181, and 25 rows sends 23, which enables paging.
					if (listdata == null) {
						handler.sendEmptyMessage(-1);
					} else {
						if (listdata.size() == 0) {
							msg.what = 180;
							handler.sendMessage(msg);
						} else if(listdata.size() < 18){
							msg.what = 181;
							handler.sendMessage(msg);
						}else{
							msg.what  = 23;
							handler.sendMessage(msg);
						}
					}
				}
			}.start();
	}
	/**点击事件*/
	private void setEvent() {
		// Request codes 110, 113, 114 and 115 must match the cases in setSelectBundle.
		ptype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 110, "Ptype"));
		ptype_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Product and customer clears store an empty ID, while stock and employee clears
				// remove the key.
				bundle.putString("PTypeID_", "");
				ptype_edit.setText("");
			}
		});
		btype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 113, "BType"));
		btype_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.putString("BTypeID_", "");
				btype_edit.setText("");
			}
		});
		ktype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 115, "stock"));
		ktype_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.remove("KTypeID_"); 
				ktype_edit.setText("");
			}
		});
		etype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 114, "Employee"));
		etype_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle.remove("ETypeID_");
				etype_edit.setText("");
			}
		});
		// Both dates default to today, formatted with sdf5.
		String date = Functional.sdf5.format(new Date());
		beginDate_edit.setText(date);
		beginDate_edit.setOnClickListener(new MyOnClickListener(this,beginDate_edit));
		endDate_edit.setText(date);
		endDate_edit.setOnClickListener(new MyOnClickListener(this,endDate_edit));
		//返回按钮
		findViewById(R.id.buttonFH).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//查询按钮
		findViewById(R.id.find_report).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StockMXList();
			}
		});
		// Shows or hides the filter panel; the arrow icon reflects the state.
		ONShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(menu_gone.getVisibility()==View.VISIBLE){
					menu_gone.setVisibility(View.GONE);
					ONShow.setBackgroundResource(R.drawable.down);
				}else{
					menu_gone.setVisibility(View.VISIBLE);
					ONShow.setBackgroundResource(R.drawable.up);
				}
			}
		});
		stock_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Positions past the data rows belong to the footer, which has no map behind it.
				if(arg2>=listdata.size()){
					return;
				}
				listItemAdapter.setSelected(arg2);
				Map<String, String> item = listdata.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("IsBusiness", "Woolprocess");
				// Stock rows carry the bill type under "BillTypeID", the other reports under
				// "BillType".
				bundle.putString("BillTypeID",isStockReport?item.get("BillTypeID"):item.get("BillType"));
				bundle.putString("BillNumberID",item.get("BillNumberId"));
				bundle.putString("BillType",item.get("BillName"));
				// With no "Cost" permission entry, bills whose type equals Cost_hide open with
				// cost hidden.
				if(getSharedPreferences("limit", MODE_PRIVATE).getAll().get("Cost")==null){
					if(Functional.equalses(isStockReport?item.get("BillTypeID"):item.get("BillType"),BillType.Cost_hide)){
						bundle.putString("Cost", "false");
					}
				}
				startActivity(new Intent(StockMXReports.this,YewucaogaoList.class).putExtras(bundle));
			}
		});
		// The two boxes exclude each other. Unchecking the other box fires its listener first, and
		// then this one sets the title, so the title follows the box changed last, checked or not.
		YSCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1&&YFCheck.isChecked()){
					YFCheck.setChecked(false);
				}
				login_title.setText("应收明细表");
				Nystotal.setText("应收金额");
			}
		});
		YFCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1&&YSCheck.isChecked()){
					YSCheck.setChecked(false);
				}
				login_title.setText("应付明细表");
				Nystotal.setText("应付金额");
			}
		});
	}
	/**返回数据（选择界面）*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK&&data!=null&&data.getExtras()!=null){
			Bundle b = data.getExtras();
			setSelectBundle(requestCode, b);
		}
	}
	
	/**
	 * Maps a picker's request code to its filter key. Products arrive as a Ptype parcelable; the
	 * others arrive as typeid/fullname strings.
	 */
	private void setSelectBundle(int requestCode,Bundle b) {
		String id = b.getString("typeid");
		String name = b.getString("fullname");
		switch (requestCode) {
		case 110:
			Ptype ptype = b.getParcelable("ptype");
			ptype_edit.setText(ptype.getFullname());
			bundle.putString("PTypeID_", ptype.getTypeid());
			break;
		case 113:
			btype_edit.setText(name);
			bundle.putString("BTypeID_", id);
			break;
		case 114:
			etype_edit.setText(name);
			bundle.putString("ETypeID_", id);
			break;
		case 115:
			ktype_edit.setText(name);
			bundle.putString("KTypeID_", id);
			break;
		default:
			break;
		}	
	}
	/**填充列表，显示数量、金额*/
	private void setListView(List<Map<String, String>> listdata) {
		// Hides the same header columns the adapter hides in its rows, so the header stays aligned
		// with the row cells.
		for(int i=0;i<gone.size();i++){
			head.getChildAt(gone.get(i)).setVisibility(View.GONE);
		}
		setCostPrice(listdata);
		// The first row's BeforeData fills the prior-quantity field.
		if(listdata.size()>0){
			TextView t = (TextView) findViewById(R.id.nowtotaltext);
			t.setText(listdata.get(0).get("BeforeData"));//此前数量
		}
		stock_listview.removeAllViewsInLayout();
		// A new adapter replaces the old one on each query; the scroll listener and load-more
		// handler use whichever is current.
		listItemAdapter = new MySimpleAdapter(StockMXReports.this,
				listdata,
				R.layout.reports_stock_item,
				//项目布局
				new String[] { "BillName","BillDate","BillCode","PuserCode","Pfullname","Rqty","Cqty","CostPrice","Naddtotal","Rectotal","Nystotal","Comment"},
				new int[] { R.id.BillName,R.id.BillDate,R.id.BillNumberId,R.id.PuserCode,R.id.Pfullname,R.id.Rqty,R.id.Cqty,R.id.CostPrice,R.id.Naddtotal,R.id.Rectotal,R.id.Nystotal,R.id.Comment},
				gone);
			stock_listview.setAdapter(listItemAdapter);
	}
	/** 单价：保留两位小数，库存报表无成本权限时为 "*"（每一页都要处理） */
	private void setCostPrice(List<Map<String, String>> listdata) {
		// A missing "Cost" key in the "limit" preferences means the user may not see cost.
		SharedPreferences sl =getSharedPreferences("limit", MODE_PRIVATE); 
		Map<String, ?> limit = sl.getAll();
		for(int i=0;i<listdata.size();i++){//遍历 判断单价
				Map<String, String> map = listdata.get(i);
				String CostPrice=map.get("CostPrice");
				// Formatting runs first, and masking runs after it, so in stock mode without
				// permission "*" wins.
				if(CostPrice!=null){
					map.put("CostPrice", Functional.SETDOUBLE(CostPrice));
				}
				if(isStockReport&&limit.get("Cost")==null){
					map.put("CostPrice", "*");
				}
		}
	}
	/**加载*/
	public void jiazai() {
		pd.setMessage("请稍后...");
		pd.show();
		new Thread() {
			public void run() {
				// Pre-increment: after page 1 is shown, the first load-more asks for page 2.
				String s = String.valueOf(++page);
				bundle.putString("CountNub", new StringBuilder(s).toString());
				if(isStockReport){
					nextPage = BillSelect.GetStockDetailReport(bundle);//库存
				}else{
					if(YFCheck.isChecked()){
						nextPage = BillSelect.GetPayableListReport(bundle);//应付
					}else{
						nextPage = BillSelect.GetReceivableListReport(bundle);//应收
					}
				}
				Message msg = new Message();
				msg.what = 48;
				msg.obj = nextPage;
				// Message 48 is sent even when nextPage is null; the handler reports that case as
				// a load failure.
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**listview加载更多*/
	private int lastVisibleIndex;
	public void setListViewScroll() {
		stock_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动时调用（滚动事件）
			 * firstVisibleItem第一个可见项的索引
			 * visibleItemCount可见项的数量
			 * totalItemCount所有项的数量
			 * */
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index of the last visible position, with the footer included. For example, with
				// 20 rows the footer sits at position 20.
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
			/**
			 * 滚动状态改变后调用（滚动事件）
			 * scrollState 状态改变后的状态值
			 * SCROLL_STATE_FLING 2滚动 
			 * SCROLL_STATE_IDLE 0静止
			 * SCROLL_STATE_TOUCH_SCROLL 1滚动
			 * */
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println("paramInt:" + scrollState + ":"
						+ AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				System.out.println(lastVisibleIndex + "::"
						+ listItemAdapter.getCount());
				// Loads only once scrolling stops with the footer last on screen, since
				// lastVisibleIndex then equals the adapter's count, such as 20 for 20 rows.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == listItemAdapter.getCount()) {
					jiazai();
				}
			}
		});
	}
}
