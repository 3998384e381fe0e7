/*
 * Shows a cost report that it loads page by page from a web service, with a conditions panel and a
 * results panel. Query buttons, drill-down clicks, the "back to parent" button, the sort popup and
 * scrolling to the list's end all edit the shared request bundle and then call queryReports. A
 * worker thread fetches pages, filters and formats the rows, and posts them to the handler, which
 * sorts, numbers and shows them. initListView bumps queryId, so that results still arriving from
 * an earlier query are dropped. The worker thread and initListView share first_page and queryId
 * under the activity's lock.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyBaseAdapter;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MyOnScrollListener;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CostReports extends LogicActivity{
	public static String TABLENAME;
	private EditText begindate;
	private Button getbegindate;
	private EditText enddate;
	private Button getenddate;
	private EditText etypeid;
	private Button etypeidDe;
	private CheckBox isdesc;
	private Button startsort;
    private Button canclesort;
	private String etypeids;
	private Button Btnquery;
	private Button tuichu;
	/**
	 * Start date as {year, zero-based month, day}, filled from Calendar in init and updated by the
	 * date picker; yearmonthday2 holds the end date in the same way.
	 */
	private int[] yearmonthday1 = new int[3];
	private int[] yearmonthday2 = new int[3];
	private ProgressDialog progressDialog;
	private MyHandler handler;
	/**
	 * Only "金额" (amount) is ever assigned, so the handler's sort and the popup's buttons always
	 * take their amount branches.
	 */
	private String sortname="金额";
	/**
	 * Permission flags read from the "limit" preferences; when the "Cost" key is absent, Price and
	 * Total are shown as "*", and sorting and summing are skipped.
	 */
	private Map<String, ?> limit;
	View condition_button, statistics_button;
	View condition_view, statistics_view;

	// 条件返回的数据
	Bundle bundle;

	// 当前查询类型
	protected String main_value = "";

	// 第一次要送到adapter的数据
	protected ViewGroup first_head;
	protected ListView first_body;
	/**
	 * Page number for the next request to the web service; it is reset to 1 by initListView and
	 * advanced by the worker thread under the activity's lock.
	 */
	private int first_page = 1;
	// 第一次查询的数据源
	private ArrayList<Map<String, ?>> first_listViewData = new ArrayList<Map<String, ?>>();
	private String first_report_name, main_key;
	// 当前查询的序号，每次 initListView 时加一
	private int queryId;
	// 第一次报表的总金额
	protected TextView zongjine;
	private int isLongAn;
	
	// 查询时是否显示为0的记录
	protected CheckBox show0;
	private LinearLayout ll_popup;  
	private PopupWindow pop = null; 
	private View parentView;
	private ImageButton sortselect;
	HashMap<String, Object> map;
	// 返回上级
	protected View fanhuishangji;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// Read once at creation, so permission changes made later take effect only when the
		// activity is recreated.
		SharedPreferences sl = getSharedPreferences("limit", MODE_PRIVATE);
		limit = sl.getAll();
		setValue();
		setListView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			setSelectBundle(requestCode, data.getExtras());
		}
	}

	/**
	 * Handles the result of the employee picker opened with request code 114: it shows the chosen
	 * name and stores its id as the Etypeid_ filter for the next query. Other request codes are
	 * ignored.
	 */
	private void setSelectBundle(int requestCode, Bundle data) {
		String id = data.getString("typeid");
		String name = data.getString("fullname");
		switch (requestCode) {
		
		case 114:
			// 设置经手人
			etypeid.setText(name);
			bundle.putString("Etypeid_", id);
			break;
		default:
		}
	}

	protected void init() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		parentView = getLayoutInflater().inflate(R.layout.cost_main, null);
		setContentView(parentView);
		begindate = (EditText) findViewById(R.id.begindate);
		getbegindate = (Button) findViewById(R.id.getbegindate);
		enddate = (EditText) findViewById(R.id.enddate);
		getenddate = (Button) findViewById(R.id.getenddate);
		etypeid = (EditText) findViewById(R.id.etypeid);
		etypeidDe = (Button) findViewById(R.id.etypeidDe);
		Btnquery = (Button) findViewById(R.id.Btnquery);
		tuichu=(Button)findViewById(R.id.tuichu);
		Calendar c = Calendar.getInstance();
		yearmonthday1[0] = c.get(Calendar.YEAR);
		yearmonthday1[1] = c.get(Calendar.MONTH);
		yearmonthday1[2] = c.get(Calendar.DAY_OF_MONTH);
		yearmonthday2[0] = c.get(Calendar.YEAR);
		yearmonthday2[1] = c.get(Calendar.MONTH);
		yearmonthday2[2] = c.get(Calendar.DAY_OF_MONTH);
		begindate.setText(Functional.SETDATE(yearmonthday1));
		enddate.setText(Functional.SETDATE(yearmonthday2));
		// 设置第一次的表名，和对应的主键，用于报表下钻时使用
		first_report_name = "GetCostReport";
		main_key = "ATypeID_";
		// 是否显示属性为0的记录
		show0 = (CheckBox) findViewById(R.id.show_0_report);
		// 导航栏
		condition_view = findViewById(R.id.cost_condition);
		condition_button = findViewById(R.id.condition_button);
		statistics_view = findViewById(R.id.cost_statistics);
		statistics_button = findViewById(R.id.statistics_button);
		// 报表
		first_head = (ViewGroup) findViewById(R.id.reports_first_head);
		first_body = (ListView) findViewById(R.id.reports_first_body);
		// 金额
		zongjine = (TextView) findViewById(R.id.reports_first_jine);
		// 返回上级
		fanhuishangji = findViewById(R.id.fanhuishangji);
		// popwindow
		sortselect=(ImageButton)findViewById(R.id.selectsort);
		// The sort popup is built once here; its confirm button gets its listener in setValue,
		// after startsort is assigned below.
		pop = new PopupWindow(CostReports.this);
        View view = getLayoutInflater().inflate(R.layout.pop_cost,null);	
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);		                 	
		pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		isdesc = (CheckBox) view.findViewById(R.id.isdesc);
		sortselect.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ll_popup.startAnimation(AnimationUtils.loadAnimation(CostReports.this, R.anim.activity_translate_in));
					pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 20);
				}		
		});
	    RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.parent);         
	    startsort=(Button) view.findViewById(R.id.item_popupwindows_finish);
	    canclesort=(Button) view.findViewById(R.id.item_popupwindows_cancel);
	    canclesort.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
                pop.dismiss();			
			}
	    });
	
	
	}

	/**
	 * Builds the default request bundle and the progress dialog, creates the handler that receives
	 * worker results, and wires every button; it must run after init, because it uses the views
	 * init looked up.
	 */
	private void setValue() {
		bundle = new Bundle();
		bundle.putString("STypeid", "");
		bundle.putString("StartTime", Functional.SETDATE(yearmonthday1));
		bundle.putString("EndTime", Functional.SETDATE(yearmonthday2));
		bundle.putString("Etypeid_", "");
		bundle.putString("ATypeID_", "");
		bundle.putString("CountNub", "");
		bundle.putString("CodeWord", "WltWord");
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍等……");
		progressDialog.setMessage("正在努力加载数据中");
		// 操作数据的结果可能是：需要更新界面。需要提示用户。更新界面中数据的哪一项
		handler = new MyHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// arg2 carries the queryId captured when the query started, so rows from a query
				// that has since been replaced are discarded before the dialog or the list is
				// touched.
				if (msg.what == 181 && msg.arg2 != queryId) {
					return;
				}
				super.handleMessage(msg);
				// The progress dialog is closed on every message of the current query, including
				// errors and unknown codes.
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				switch (msg.what) {
				case 181:
					first_listViewData.addAll((ArrayList<Map<String, ?>>) msg.obj);
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> listData = (ArrayList<HashMap<String, Object>>) (ArrayList) first_listViewData;

					if (listData.isEmpty()) {
						Functional.SHOWTOAST(context, "暂无数据！");
						return;
					}
					// 按金额进行排序
		            // 无成本权限时金额已是 "*"，不排序
		            if (sortname.equals("金额")&&!isdesc.isChecked()&&limit.get("Cost") != null) {
			            	Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
			            		public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
			            			Double date1 = Double.parseDouble((String) lhs.get("Total"));    
			                        Double date2 = Double.parseDouble((String) rhs.get("Total"));   
			                        return Double.compare(date1, date2);					                         
			                       }
			            	});
		            }
		            else if(sortname.equals("金额")&&isdesc.isChecked()&&limit.get("Cost") != null){
			            	Collections.sort(listData,new Comparator<HashMap<String, Object>>() {
			            		public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
			            			Double date1 = Double.parseDouble((String) lhs.get("Total"));    
			                        Double date2 = Double.parseDouble((String) rhs.get("Total"));   
			                        return Double.compare(date2, date1);					                         
			                        }
			            	});		            	
		            }
					// Each row's Num is its 1-based position after sorting, so after page two
					// arrives the whole list is renumbered, not only the new rows.
					for (int i = 0; i < listData.size(); i++) {
						// listData is first_listViewData itself, so numbering and sorting here
						// reorder the adapter's own list in place. Num is assigned after sorting,
						// so it follows the displayed order.
						map = listData.get(i);
						map.put("Num", i + 1 + "");
					}
					// arg1 为 1 表示还有更多数据可加载
					showReports(first_body, msg.arg1 == 1);
					break;
				case -1:
					Functional.SHOWTOAST(CostReports.this, "请检查网络");
					break;
				default:
				}
			}
		};

		// 报表listViewitem点击事件
		first_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent.getItemAtPosition(position);
				if (map == null) {
					return;
				}

				// Sonnum is the row's child count as text; "0" means a leaf, and a missing value
				// makes the click do nothing.
				String sonnum = map.get("Sonnum") == null ? null : "" + map.get("Sonnum");
				if (sonnum != null) {
					if ("0".equals(sonnum)) {
						Functional.SHOWTOAST(CostReports.this, "已为末级");
					} else {
						// 点击父级进行下钻
						if (main_key.equals("ATypeID")) {
							bundle.putString("ATypeID", "" + map.get(main_key));
						} else {
							// The clicked row's main_key value becomes the filter, and the report
							// restarts from page 1 with an empty list, so the children replace the
							// current level.
							bundle.putString(main_key, "" + map.get(main_key));
						}
						boolean key = "0".equals(sonnum) ? false : true;
						first_page = 1;
						if (key)
							initListView();
						queryReports();
					}

				}

			}
		});

		// 设置两个导航栏目的点击事件
		final View[] views = { condition_view, statistics_view };
		final View[] viewbuttons = { condition_button, statistics_button };
		for (int i = 0; i < viewbuttons.length; i++) {
			// statistics_button keeps this tab-switching listener; the one on condition_button is
			// replaced by the listener set just below.
			viewbuttons[i].setOnClickListener(new MyOnClickListener(views, viewbuttons));
		}
		condition_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        // Going back to conditions clears the employee filter, drops the current results
		        // and rebuilds the bundle with default values, dates taken from the pickers.
		        etypeidDe.performClick();
				initListView();
				bundle = new Bundle();
				bundle.putString("STypeid", "");
				bundle.putString("StartTime", Functional.SETDATE(yearmonthday1));
				bundle.putString("EndTime", Functional.SETDATE(yearmonthday2));
				bundle.putString("Etypeid_", "");
				bundle.putString("ATypeID_", "");
				bundle.putString("CountNub", "");
				bundle.putString("CodeWord", "WltWord");

				condition_button.setEnabled(false);
				condition_view.setVisibility(View.VISIBLE);
				statistics_button.setEnabled(true);
				statistics_view.setVisibility(View.GONE);
				findViewById(R.id.bottomid).setVisibility(View.GONE);
			}
		});
		// Called once during setup, so the activity opens on the conditions panel with a freshly
		// reset bundle.
		condition_button.performClick();
		getbegindate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETDATE(CostReports.this, begindate, yearmonthday1);
			}
		});
		getenddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETDATE(CostReports.this, enddate, yearmonthday2);
			}
		});
		// 查询按钮事件
		Btnquery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears old rows and bumps queryId before the dates are copied into the bundle,
				// because queryReports snapshots the bundle when it is called.
				initListView();
				// 选择的日期
				bundle.putString("StartTime", Functional.SETDATE(yearmonthday1));
				bundle.putString("EndTime", Functional.SETDATE(yearmonthday2));
				statistics_button.performClick();
				queryReports();
				condition_view.setVisibility(View.GONE);
				statistics_view.setVisibility(View.VISIBLE);
				findViewById(R.id.bottomid).setVisibility(View.VISIBLE);
			}
		});

		// For the huihuang version the date and employee condition rows are hidden, but the dates
		// still go into the bundle from the pickers' default values.
		boolean isHuiHuang = Functional.equalses(Functional.getVer(), VersionsParameters.huihuang);
		if(isHuiHuang){
			findViewById(R.id.kaishishijian).setVisibility(View.GONE);
			findViewById(R.id.jieshushijian).setVisibility(View.GONE);
			findViewById(R.id.xuanzejingshouren).setVisibility(View.GONE);
		}
		
		Log.e("tag", "当前对接版本：" + Functional.getVer());
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Bundle bundle_baobiao = new Bundle();
		bundle_baobiao.putString("baobiao", "baobiao");
		// 经手人
		etypeid.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 114, "employee", bundle_baobiao));
		// 经手人取消按钮
		etypeidDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etypeid.setText("");
				bundle.putString("Etypeid_", "");
			}
		});
		
		// 返回上级
		fanhuishangji.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				if (first_listViewData.isEmpty()) {
					return;
				}
				// ParID_ of the first loaded row is a code of five-character segments; removing
				// the last segment gives the parent. Example: "0000100002" gives "00001"; "00001"
				// gives "", and a code like "123" is refused.
				String ParID = "" + first_listViewData.get(0).get("ParID_");
				if (ParID.length() % 5 != 0 || ParID.length() < 5 || "00000".equals(ParID)) {
					Functional.SHOWTOAST(CostReports.this, "没有上级");
					return;
				}
				// 判断上级的主键字段
				ParID = ParID.substring(0, ParID.length() - 5);
				if (main_key.equals("ATypeID_")) {
					bundle.putString("ATypeID_", ParID);
				} else {
					bundle.putString(main_key, ParID);
				}
				initListView();
				queryReports();
			}
		});

		startsort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// Both branches restart the query from page 1; the direction itself is applied in
				// the handler, which reads isdesc when the rows arrive.
				if (sortname.equals("金额")&&isdesc.isChecked()) {
					initListView();
					queryReports();
					Functional.SHOWTOAST(CostReports.this, "开始金额降序排序");
				
				}else if (sortname.equals("金额")&&!isdesc.isChecked()) {
					initListView();
					queryReports();
					Functional.SHOWTOAST(CostReports.this, "开始金额升序排序");
				}
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out); 
                pop.dismiss();		
			}
		});

	}

	/**
	 * Attaches a single footer, an adapter over first_listViewData and a scroll listener to the
	 * report list; the adapter shares that list, so changes made by the handler appear after the
	 * list view is refreshed.
	 */
	protected void setListView() {
		int layouID = (R.layout.cost_item);
		ArrayList<Map<String, ?>> data = first_listViewData;
		// 为listview设置适配器
		ListView listView = first_body;
		boolean isFirst = true;
		// The loop runs once, adding one footer, one adapter and one scroll listener.
		for (int i = 0; i < 1; i++) {
			View bottom = getLayoutInflater().inflate(R.layout.xiala, null);
			BaseAdapter baseAdapter = new MyBaseAdapter(this, layouID, data, null);
			listView.addFooterView(bottom);
			listView.setAdapter(baseAdapter);
			listView.setOnScrollListener(new MyOnScrollListener(baseAdapter, isFirst) {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					super.onScrollStateChanged(view, scrollState);
					// 需要实现翻页功能。listview滚动到最下面时继续加载。
					// 已经加载的条数是一直保存的。而且翻页后数据就显示在下面了
					// 所以仅需要判断滑动到最下面时，是否可继续加载
					if (isLoad && "true".equals(view.getTag())) {
						queryReports();
					}
				}
			});
		}
	}

	// 查询报表调用
	private void queryReports() {
		// The shown dialog is cancelled by the handler on any message that passes the queryId
		// check.
		progressDialog.show();
		final int id = queryId;
		// The query works on a copy of the bundle, so edits made on the main thread while it runs
		// cannot change its parameters.
		final Bundle query = new Bundle(bundle);
		new Thread() {
			public void run() {
				int page = first_page;
				// 新行先收在这里，在主线程里再加进列表（列表的数据只在主线程里改）
				final ArrayList<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				while (true) {
					query.putString("CountNub", page + "");
					Log.i("tag", page + "");
					// Returns one page of rows; a null result ends the thread without posting
					// anything.
					List<HashMap<String, Object>> list = WebServce.SELECT(handler, first_report_name, query);
					if (list == null) {
						return;
					}
					Message msg = new Message();
					msg.what = 181;
					msg.arg2 = id;
					// 需要的结果集合。
					ArrayList<Map<String, ?>> listViewData;
					listViewData = first_listViewData;
					// More data is assumed when the first page returns exactly 18 rows or any page
					// returns exactly 20.
					if (page == 1 && list.size() == 18 || list.size() == 20) {
						msg.arg1 = 1;
					} else {
						msg.arg1 = 0;
					}
					// Uses the same lock as initListView, so a reset cannot happen between the
					// check of queryId and the advance of first_page; a stale query stops here
					// without adding rows.
					synchronized (CostReports.this) {
						if (id != queryId) {
							return;
						}
						guolv0(listViewData.size() + rows.size(), list);
						rows.addAll(list);
						page++;
						first_page++;
					}
					// Keeps fetching while more data is expected and no more than 15 rows are held
					// in total. Example: a page of 20 rows that are all dropped as zero leaves
					// rows empty, so the next page is fetched instead of showing nothing.
					if (msg.arg1 == 0 || listViewData.size() + rows.size() > 15) {
						msg.obj = rows;
						handler.sendMessage(msg);
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Filters and formats one fetched page in place: it removes rows whose Total is 0 unless show0
	 * is checked, trims trailing zeros from numeric strings, adds each Total to the running sum
	 * kept in zongjine's tag, and masks amounts without the Cost permission.
	 */
	private void guolv0(int sum, List<HashMap<String, Object>> list) {
		int i = sum + 1;
		boolean isDelete = show0.isChecked() ? false : true;
		for (int j = 0; j < list.size(); j++) {
			HashMap<String, Object> map = list.get(j);
			Object Qty = map.get("Qty");
			Object Price = map.get("Price");
			Object Total = map.get("Total");

			if (isDelete) {
				if (Functional.ObjectToDouble(Total) == 0) {
					// Stepping j back after a removal keeps the loop from skipping the row that
					// moves into slot j; the code after this still formats the map of the removed
					// row.
					list.remove(j);
					j--;
				}
			}
			for (String k : map.keySet()) {
				String value = map.get(k) + "";
				if (value.matches("-?[0-9]*.[0-9]*0+")) {
					map.put(k, Functional.deleteDouble0(new StringBuffer(value)));
				}
			}
			if (zongjine.getVisibility() == View.VISIBLE && limit.get("Cost") != null) {
				Object total = map.get("Total");
				if (total != null && !total.toString().isEmpty()) {
					// The running total is kept as text in the tag, added up through
					// Functional.JIA, and shown only later by showReports.
					zongjine.setTag(Functional.SETDOUBLE(Double.valueOf(Functional.JIA(zongjine.getTag(), total.toString()))));
				}
			}
			if (limit.get("Cost") == null) {
				map.put("Price", "*");
				map.put("Total", "*");
				zongjine.setTag("*");
			}
		}
	}

	/**
	 * Starts a new query generation: bumping queryId makes workers still running discard their
	 * rows, and the page, the data and the total are reset under the same lock those workers use.
	 */
	private void initListView() {
		synchronized (this) {
			queryId++;
			// 每次重新获取数据时。初始化化第一次的数据
			first_page = 1;
			first_listViewData.clear();
			// 让第一次查询的总金额是零
			zongjine.setText("0");
			zongjine.setTag("0");
		}
		// 暂停继续加载
		first_body.setTag("false");
		Functional.getListViewAdapter(first_body, true);
	}

	// 显示报表
	private void showReports(ListView listView, boolean isMore) {
		// 显示加载成功或加载完成
		if (isMore) {
			Functional.SHOWTOAST(CostReports.this, "加载成功");
		} else {
			Functional.SHOWTOAST(CostReports.this, "全部数据加载完成");
		}
		// 设置是否可继续加载
		listView.setTag(isMore + "");
		Functional.getListViewAdapter(listView, true);

		// 添加总金额
		if (zongjine.getVisibility() == View.VISIBLE) {
			zongjine.setText(zongjine.getTag().toString());
		}

	}
}
