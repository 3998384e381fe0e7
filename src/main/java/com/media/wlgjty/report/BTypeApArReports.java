/*
 * Shows a paged supplier receivable/payable report: a condition pane picks a supplier and filters,
 * and a result list shows rows fetched from a web service on a background thread. onCreate wires
 * the views, setValue builds the shared query bundle and the handler, and setListView attaches the
 * adapter that reads first_listViewData. Each new query goes through initListView, which bumps
 * queryId and clears the list and totals, then queryReports, which fetches pages, filters them in
 * guolv0 and hands the rows to the main thread. The handler drops results of older queries, sorts
 * the whole list by the chosen amount and numbers it; scrolling can load further pages.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyBaseAdapter;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MyOnScrollListener;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 供应商应收应付报表
 */
public class BTypeApArReports extends LogicActivity {
	private View parentView;
	private ImageButton sortselect;
	private RadioGroup sortmode;
	private Button startsort,canclesort;
	private RadioButton arsort,apsort;
	private CheckBox isdesc;
	/**
	 * Scratch reference reused by the handler while numbering rows.
	 */
	HashMap<String, Object>map;
	protected String main_value="";
	private ProgressDialog progressDialog;
	protected ViewGroup first_head;
	protected ListView first_body;
	private Map<String,  ?> limit;
	/**
	 * Query conditions sent to the web service; setValue replaces it, and each fetch thread works
	 * on its own copy.
	 */
	private Bundle bundle;
	private String btypename;
	private String main_key;
	/**
	 * Next page number to request; initListView resets it to 1 and the fetch thread advances it
	 * under the activity lock, so a scroll load continues where the last fetch stopped.
	 */
	private int first_page=1;
	// 当前查询的序号，每次 initListView 时加一
	private int queryId;
	private String first_report_name, last_report_name;
	private MyHandler handler;
	View fanhuishangji;
	private Button btncx,btn_condition,btn_arap,btype_delete;
	/**正常报表查询下所有的数据变量*/
	private CheckBox only_ar, only_ap, show_all,to_report_autoshow;
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private TextView tv_ar_total,tv_ap_total;
	private EditText btype_edit;
	/**
	 * Text of the checked sort radio button; the handler compares it with 应收 and 应付 when results
	 * arrive.
	 */
	private String sortname = "应收";
	private ArrayList<Integer> first_gone=new ArrayList<Integer>();
	/**
	 * Backing list of the adapter; it is changed only on the main thread, cleared in initListView
	 * and extended by the runnable that queryReports posts.
	 */
	private ArrayList<Map<String, ?>>first_listViewData=new ArrayList<Map<String, ?>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		SharedPreferences prefs = getSharedPreferences("limit", MODE_PRIVATE);
		limit = prefs.getAll();
		setValue();
		setListView();
	}
	public void init() {
		ActionBar bar=getSupportActionBar();
		bar.hide();
		/* 设置内容布局*/
		parentView = getLayoutInflater().inflate(R.layout.act_btypeapar_reprots,null);
		setContentView(parentView);
		// main_key is assigned only here, so drill-down and going up both write the supplier ID
		// under BTypeID_.
		main_key = "BTypeID_";
		btn_condition = (Button) findViewById(R.id.btn_condition);
		btn_condition.setOnClickListener(new MyClick());
		btn_arap = (Button) findViewById(R.id.btn_arap);
		btn_arap.setOnClickListener(new MyClick());
		btype_edit=(EditText) findViewById(R.id.btype_edit);
		tv_ar_total=(TextView) findViewById(R.id.reports_first_shuliang);
		tv_ap_total=(TextView) findViewById(R.id.reports_first_jine);
		btype_delete=(Button) findViewById(R.id.btype_delete);
		
		first_body=(ListView) findViewById(R.id.reports_first_body);
		first_body.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int position, long id) {
				//只有判断之后才能点击
				if(Functional.GetIsApArdetailReport()){
					HashMap<String,Object> map =(HashMap<String, Object>)adapter.getItemAtPosition(position);
					Object sonnumobj = map.get("Sonnum");
					String sonnum=null;
					if(sonnumobj!=null)
						sonnum=""+sonnumobj;
					Log.e("tag", sonnum + "测试");
					if (sonnum != null) {
						// A Sonnum of "0" opens the StockMXReports detail screen for this
						// supplier; any other value reloads this report with the row's ID as the
						// BTypeID_ condition.
						if ("0".equals(sonnum)) {
							Bundle b = new Bundle();
							b.putString("code", "BTypeApAr");
							b.putString("BTypeID_", (String) map.get("BTypeID_"));
							b.putString("BTypeName", (String) map.get("BTypeName"));
							startActivity(new Intent(BTypeApArReports.this,
									StockMXReports.class).putExtras(b));
						} else {
							Log.e("tag", map.get(main_key) + "测试");
							// 调用webservice函数
							if (main_key.equals("ETypeID_"))
								bundle.putString("ETypeID",
										"" + map.get(main_key));
							else
								bundle.putString(main_key, "" + map.get(main_key));
							first_page = 1;
							initListView();
							queryReports();
						}
					}
					
				}
			}
		});
		// Gives the listeners built below a bundle; setValue replaces it right after init, and the
		// listeners read the field at click time, so they use the replacement.
		bundle = new Bundle();
		
		Bundle bundle_baobiao = new Bundle();
		bundle_baobiao.putString("baobiao", "baobiao");
		// Request code 113 comes back through onActivityResult, where setSelectBundle stores the
		// picked supplier.
		btype_edit.setOnClickListener(new MyOnClickListener(
				BTypeApArReports.this, SalesSelect.class,113,"BType",bundle_baobiao));
		//btype_edit的删除功能
		btype_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears only the supplier condition; the other conditions in bundle stay.
				bundle.putString("BTypeID_", "");
				if("BTypeID_".equals(main_key)){
					main_value = "";
				}
				btype_edit.setText("");
				
			}
		});
		only_ar = (CheckBox) findViewById(R.id.only_ar);
		only_ap = (CheckBox) findViewById(R.id.only_ap);
		show_all = (CheckBox) findViewById(R.id.show_all);
		to_report_autoshow = (CheckBox) findViewById(R.id.to_report_autoshow);
		btncx = (Button) findViewById(R.id.btncx);
		btncx.setOnClickListener(new MyClick());
		fanhuishangji=findViewById(R.id.fanhuishangji);
		first_head=(ViewGroup) findViewById(R.id.reports_first_head);
		
		fanhuishangji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!first_listViewData.isEmpty()){
					// The parent ID is taken from the first row, so going up needs a loaded list;
					// with an empty list the click does nothing.
					String ParID=""+first_listViewData.get(0).get("ParID_");
					// IDs are built from five-character segments; an ID that is not a whole number
					// of segments, is shorter than one segment, or equals "00000" has no parent.
					if(ParID.length()%5!=0||ParID.length()<5||"00000".equals(ParID)){
						Functional.SHOWTOAST(BTypeApArReports.this, "没有上级");
					}else{
						// Drops the last segment, e.g. "0000100002" becomes "00001", then reloads
						// the list at that level.
						ParID=ParID.substring(0,ParID.length()-5);
						if (main_key.equals("PTypeID_")) {
							bundle.putString("PTypeID_", ParID);
						} else
							bundle.putString(main_key, ParID);
						initListView();
						queryReports();
					}
				}
			}
		});
		sortselect=(ImageButton) findViewById(R.id.selectsort);
		// The BitmapDrawable background together with focusable and outside-touchable lets a touch
		// outside the popup dismiss it.
		pop=new PopupWindow(this);
		View view=getLayoutInflater().inflate(R.layout.item_arap_pop, null);
		ll_popup=(LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		arsort=(RadioButton) view.findViewById(R.id.arsort);
		apsort=(RadioButton) view.findViewById(R.id.apsort);
		isdesc=(CheckBox) view.findViewById(R.id.isdesc);
		sortmode=(RadioGroup) view.findViewById(R.id.sortmode);
		
		sortmode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton r=(RadioButton) view.findViewById(checkedId);
				// Uses the button text, so the labels must read 应收 or 应付 for the comparisons in
				// the sort button and the handler to match.
				sortname=r.getText().toString();
				Log.e("tag", "我选中的排序方式为" + sortname);
			}
		});
		sortselect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						BTypeApArReports.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 20);
			}
		});
		
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.parent);
		startsort = (Button) view
				.findViewById(R.id.item_popupwindows_finish);
		canclesort = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);
		canclesort.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		startsort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// All four branches run the same reload and differ only in the toast; the
					// ordering itself is applied by the handler when data arrives. If sortname
					// matches neither label, nothing reloads.
					if (sortname.equals("应收") && isdesc.isChecked()) {
						initListView();
                        queryReports();
						Functional.SHOWTOAST(BTypeApArReports.this,
								"开始应收降序排序");
					} else if (sortname.equals("应收") && !isdesc.isChecked()) {
						initListView();
                        queryReports();
						Functional.SHOWTOAST(BTypeApArReports.this,
								"开始应收升序排序");
					} else if (sortname.equals("应付") && isdesc.isChecked()) {
						initListView();
                        queryReports();
						Functional.SHOWTOAST(BTypeApArReports.this,
								"开始应付降序排序");
					} else if (sortname.equals("应付") && !isdesc.isChecked()) {
						initListView();
                        queryReports();
						Functional.SHOWTOAST(BTypeApArReports.this,
								"开始应付升序排序");
					}

				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
			}
		});
	}
	/*第二部分：初始化各参数的值*/
	private void setValue() {
		// show_all is read here only for the initial report names; queryReports reads the checkbox
		// again for every page.
		if (show_all.isChecked()) {
			first_report_name = "GetBTypeAPTotalLinearReport";
		} else {
			first_report_name = "GetBTypeAPTotalReport";
		}
		last_report_name = first_report_name;
		// Fresh bundle with the base conditions: an empty supplier ID, the code word, the user's
		// login ID and the branch values added by Functional.setFenzhiBundle.
		bundle = new Bundle();
		bundle.putString("BTypeID_", "");
		bundle.putString("CodeWord", "WltWord");
		bundle.putString("UserId", Functional.getUser(this).getELoginID());
		//----加入分支机构的bundle
		Functional.setFenzhiBundle(bundle);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍等……");
		progressDialog.setMessage("正在努力加载数据中");
		// 设置加载进度条Handler
		handler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) { 
				// Results of a superseded query are dropped before the dialog is touched, so the
				// newer query's dialog stays up.
				if (msg.what == 181 && msg.arg2 != queryId) {
					return;
				}
				super.handleMessage(msg);
				
				// The dialog is cancelled for every message of the current query, including ones
				// not handled by the switch.
				if (progressDialog != null)
					progressDialog.cancel();
				switch (msg.what) {
				case 181:
					// msg.obj is first_listViewData itself; the runnable posted just before this
					// message added the new rows and runs first on the same queue, so the list is
					// complete here.
					List listData = (ArrayList) msg.obj;
					if(listData.isEmpty()){
						Functional.SHOWTOAST(context, "暂无数据！");
					}else{
						/*按金额排序*/
						//获得全部list
						// sortname and isdesc are read when the data arrives, not when the sort
						// was requested, so later changes in the popup affect the next load.
						if (sortname.equals("应收") && !isdesc.isChecked()) {
							Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
								@Override
								public int compare(HashMap<String, Object> lhs,HashMap<String, Object> rhs) {
									// Amounts arrive as strings and are parsed to Double, so "5"
									// sorts before "12.5" in ascending order, not after it as text
									// would.
									Double date1 = Double.parseDouble((String) lhs.get("ARTotal"));
									Double date2 = Double.parseDouble((String) rhs.get("ARTotal"));
									return date1.compareTo(date2);
								}
							});
						} else if (sortname.equals("应收")&& isdesc.isChecked()) {
							Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
								@Override
								public int compare(HashMap<String, Object> lhs,HashMap<String, Object> rhs) {
									Double date1 = Double.parseDouble((String) lhs.get("ARTotal"));
									Double date2 = Double.parseDouble((String) rhs.get("ARTotal"));
									return date2.compareTo(date1);
								}
							});
						} else if (sortname.equals("应付")&& !isdesc.isChecked()) {
							Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
								@Override
								public int compare(HashMap<String, Object> lhs,HashMap<String, Object> rhs) {
									Double date1 = Double.parseDouble((String) lhs.get("APTotal"));
									Double date2 = Double.parseDouble((String) rhs.get("APTotal"));
									return date1.compareTo(date2);
								}
							});
						} else if (sortname.equals("应付")&& isdesc.isChecked()) {
							Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
								@Override
								public int compare(HashMap<String, Object> lhs,HashMap<String, Object> rhs) {
									Double date1 = Double.parseDouble((String) lhs.get("APTotal"));
									Double date2 = Double.parseDouble((String) rhs.get("APTotal"));
									return date2.compareTo(date1);
								}
							});
						}
						// The whole accumulated list is sorted, so rows from a later page can move
						// above earlier ones; Num is then rewritten from 1 in the new order.
						for(int i=0;i<listData.size();i++){
							map=(HashMap<String, Object>) listData.get(i);
							map.put("Num",""+(i+1));
						}
						// Both branches pass first_body; arg1 of 1 means more pages may exist.
						showReports(listData ==first_listViewData?first_body:
								first_body,
								msg.arg1 == 1 ? true : false);
					}
					break;
				default:
					
					break;
				}
			}
		};
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or a result without extras leaves the conditions unchanged.
		if (resultCode == RESULT_OK && data != null&& data.getExtras() != null) {
			setSelectBundle(requestCode, data.getExtras());
		}
	}

	private void setSelectBundle(int requestCode, Bundle data) {
		String id = data.getString("typeid"), name = data.getString("fullname");
		switch (requestCode) {
		case 113:
			btype_edit.setText(name);
			bundle.putString("BTypeID_", id);
			// With auto-show checked, picking a supplier runs the query at once, as if the query
			// button were pressed.
			if(to_report_autoshow.isChecked()){
				btncx.performClick();
			}
			break;
		}
	}

	
	/*第三部分：滚动加载设置列表项*/
	@SuppressWarnings("unchecked")
	protected void setListView() {
		int layouID = R.layout.item_apar;
		ArrayList<Map<String, ?>> data = first_listViewData;
		// Runs exactly once, for the single list.
		for (int i = 0; i < 0 + 1; i++) {
			final ListView listView =  first_body;
			boolean isFirst=true;
			View bottom = getLayoutInflater().inflate(R.layout.xiala, null);
			final BaseAdapter baseAdapter=new MyBaseAdapter(this,layouID, data, null);
			// The footer is added before setAdapter, which older Android versions require for
			// footer views.
			listView.addFooterView(bottom);
			listView.setAdapter(baseAdapter);
			// 下拉滚动监听设置
			listView.setOnScrollListener(new MyOnScrollListener(baseAdapter,isFirst){
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					super.onScrollStateChanged(view, scrollState);
					// Loads the next page only when the scroll listener signals a load and
					// showReports left the tag "true"; this path skips initListView, so rows are
					// appended to the current query.
					if (isLoad) {
						if ("true".equals(view.getTag())) {
							queryReports();
						}
					}
				}
			});
		}
	}
	/*第四部分：报表相关函数*/
	// 报表加载显示
	private void showReports(ListView listView, boolean isMore) {
		if (isMore) {
			Functional.SHOWTOAST(BTypeApArReports.this, "加载成功");
		} else {
			Functional.SHOWTOAST(BTypeApArReports.this, "全部数据加载完成");
		}
		// The "true" or "false" tag gates scroll loading in setListView.
		listView.setTag(""+isMore);
		Functional.getListViewAdapter(listView, true);
		// Totals accumulate in the views' tags during guolv0 and are written to the text here,
		// after the rows arrive.
		if(tv_ap_total.getVisibility()==View.VISIBLE)
		tv_ap_total.setText(tv_ap_total.getTag().toString());
		if(tv_ar_total.getVisibility()==View.VISIBLE)
		tv_ar_total.setText(tv_ar_total.getTag().toString());
	}
	private void queryReports() {
		progressDialog.show();
		// The query's ID is captured so the thread and the handler can tell whether initListView
		// started a newer query meanwhile.
		final int id = queryId;
		// 线程只改这份条件的副本，不改共享的 bundle
		final Bundle bundle = new Bundle(this.bundle);
		new Thread() {
			public void run() {
				List list;
				int page = first_page;
				Message msg = null;
				ArrayList<Map<String, ?>> listViewData = null;
				// 新行先收在这里，在主线程里再加进列表（列表的数据只在主线程里改）
				final ArrayList<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				// 连续加载，直到没有更多数据或已超过15条
				do {
					bundle.putString("CountNub", "" + page);
					if (show_all.isChecked()) {
						list = WebServce.SELECT(handler, "GetBTypeAPTotalLinearReport", bundle);
					}else{
						list = WebServce.SELECT(handler, "GetBTypeAPTotalReport", bundle);
					}
					// A null result on the first page ends the thread without posting a message to
					// the handler; on a later page the rows already fetched are still shown.
					if(list==null){
						if(msg==null)return;
						break;
					}
					msg = new Message();
					msg.what = 181;
					msg.arg2 = id;
					listViewData = first_listViewData;
					// Parsed as (page == 1 && size == 18) || size == 20: a first page of 18 rows
					// or any page of 20 rows sets arg1 to 1, meaning more may follow.
					if (page == 1 && list.size() == 18 || list.size() == 20)
						msg.arg1 = 1;
					else
						msg.arg1 = 0;
					// Shares the lock with initListView: if a newer query started, this thread
					// stops without adding rows; otherwise filtering, counting and advancing
					// first_page happen against a stable state.
					synchronized (BTypeApArReports.this) {
						if (id != queryId) {
							return;
						}
						// Rows are filtered in place before being kept, so the loop checks the
						// count after filtering; e.g. a first page of 18 rows with 10 removed
						// leaves 8, at most 15, so page 2 is fetched.
						guolv0(listViewData.size() + rows.size(),
								(List<HashMap<String, Object>>) list);
						rows.addAll(list);
						page++;
						first_page++;
					}
				} while (msg.arg1 != 0 && listViewData.size() + rows.size() <= 15);
				// The runnable is posted before msg is sent, so the rows are in the list before
				// the handler sorts it.
				final ArrayList<Map<String, ?>> target = listViewData;
				handler.post(new Runnable() {
					public void run() {
						if (id == queryId) {
							target.addAll(rows);
						}
					}
				});
				msg.obj = listViewData;
				handler.sendMessage(msg);
			}
		}.start();
	}
	// 进行过滤，并求合计数
	@SuppressWarnings("unchecked")
	private void guolv0(int sum, List<HashMap<String, Object>> list) {
		int code = 1;
		int BTypeApAr = 1;
		int i = sum + 1;
		String key;
		for (int j = 0; j < list.size(); j++) {
			HashMap<String, Object> map = list.get(j);
			Object ARTotal=map.get("ARTotal");
			Object APTotal=map.get("APTotal");
			// With both boxes checked, a row is removed only when both amounts are present and
			// zero; with one box, when that amount is present and zero. j-- keeps the index on the
			// row that moved into the removed slot.
			if(only_ar.isChecked()&&only_ap.isChecked()){
				if(APTotal!=null&&ARTotal!=null){
					if(Functional.ObjectToDouble(ARTotal)==0&&Functional.ObjectToDouble(APTotal)==0){
					list.remove(j);
					j--;
					}
				}
			}else{
			if(only_ar.isChecked()&&ARTotal!=null){
				if(Functional.ObjectToDouble(ARTotal)==0){
					list.remove(j);
					j--;
					}
				}else if(only_ap.isChecked()&&APTotal!=null){
					if(Functional.ObjectToDouble(APTotal)==0){
					list.remove(j);
					j--;
					}
				}			
			}
			Set<String> set = map.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				key = iterator.next();
				String value = map.get(key) + "";
				// Matches strings such as "12.50" or "-3.0"; the dot is unescaped, so "100"
				// matches too. Matching values are replaced by the result of
				// Functional.deleteDouble0.
				if (value.matches("-?[0-9]*.[0-9]*0+")) {
					map.put(key, Functional.deleteDouble0(new StringBuffer(value)));
				}
			}
			// Running totals are kept as the views' tags and summed only for visible total views;
			// showReports copies them into the text.
			if (tv_ar_total.getVisibility()==View.VISIBLE)
				if (code == BTypeApAr)
					tv_ar_total.setTag(Functional.SETDOUBLE(Functional.JIA(tv_ar_total.getTag(), map.get("ARTotal"))));
			if (tv_ap_total.getVisibility()==View.VISIBLE)
				if (code == BTypeApAr)
					tv_ap_total.setTag(Functional.SETDOUBLE(Functional.JIA(tv_ap_total.getTag(), map.get("APTotal"))));
		}
			// When one amount is filtered on, the other total is reset to "0"; with both boxes
			// checked both become "0".
			if(only_ar.isChecked()){
				tv_ap_total.setTag("0");
			}
			if(only_ap.isChecked()){
				tv_ar_total.setTag("0");
			}
	}
	/*第五部分：设置按钮点击事件*/
	class MyClick implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			// 查询报表
			case R.id.btncx:
				// Switches to the result pane and starts a fresh query with the current
				// conditions.
				findViewById(R.id.apar_cxtj).setVisibility(View.GONE);
				findViewById(R.id.apar_cxmx).setVisibility(View.VISIBLE);
				initListView();
	            queryReports();
	            findViewById(R.id.bottomid).setVisibility(View.VISIBLE);
				break;
			case R.id.btn_condition:
				findViewById(R.id.apar_cxtj).setVisibility(View.VISIBLE);
				findViewById(R.id.apar_cxmx).setVisibility(View.GONE);
				break;
			case R.id.btn_arap:
				findViewById(R.id.apar_cxtj).setVisibility(View.GONE);
				findViewById(R.id.apar_cxmx).setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	private void initListView() {
		// The lock pairs with the one in the fetch thread, so a running fetch sees the new queryId
		// before it adds rows.
		synchronized (this) {
			queryId++;
			this.first_page=1;
			this.first_listViewData.clear();
			this.first_gone.clear();
			tv_ar_total.setText("0");
			tv_ar_total.setTag("0");
			tv_ap_total.setText("0");
			tv_ap_total.setTag("0");
		}
		// Stops scroll loading until the new query's results set the tag again.
		first_body.setTag("false");
		Functional.getListViewAdapter(first_body, true);
		
	}
}
