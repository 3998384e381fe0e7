/*
 * Runs a cash-and-bank report screen with three panes: a filter form, a first (summary) list and a
 * last (detail) list. Filter choices collect in the shared bundle `b`, and the query button resets
 * state through initListView and then loads rows. Server rows come page by page from queryReports
 * on a worker thread, while the local "native" and stock paths fill a list directly on the main
 * thread. Every path ends with a 181 message to the handler `h`, whose showReports refreshes the
 * list, the paging flag and the totals. `queryId` is bumped by each reset or leaf tap so that
 * results from an older query are discarded.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyBaseAdapter;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MyOnScrollListener;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATypeReports extends LogicActivity {

	protected View login_view, last_view, first_view, etype_delete, btype_delete,
			ktype_delete, ptype_delete,fanhuishangji, query;
	protected ListView first_body, last_body;
	protected TextView beginDate_edit, endDate_edit, ptype_edit, btype_edit, etype_edit,
			ktype_edit, login_title, first_title, last_title, zongshuliang,
			zongjine;
	private TextView btype_view;
	protected CheckBox to_report_autoshow, to_report_mingxi, show0,showNativeReport,
			subimtNativeReport,StockNativeReport;
	protected ViewGroup last_head, first_head;
	protected String main_value = "";
	/**
	 * The code value that selects this class's own set-up in setUI; any other code goes to
	 * setReportUI.
	 */
	final int AType = 7;
	/**
	 * Request parameters shared by all queries; the UI thread writes it and queryReports' worker
	 * thread also writes dates, paging and history IDs into it.
	 */
	protected Bundle b;
	/**
	 * The two names are compared with ==, so when last_report_name is assigned from
	 * first_report_name, the report counts as single-level in onItemClick and setListView.
	 */
	protected String first_report_name, last_report_name, main_key;
	private String historyReport, historyPtypeId;
	private MyHandler h;
	protected int code;
	/**
	 * Next page number to request for each list; starts at 1 and is reset by initListView and by
	 * taps on first-list rows.
	 */
	private int first_page = 1, last_page = 1;
	// 当前查询的序号，每次 initListView 或点末级行时加一
	private int queryId;
	/**
	 * Header child indices hidden in setUI; the same lists are passed to each MyBaseAdapter.
	 */
	protected ArrayList<Integer> first_gone = new ArrayList<Integer>(), last_gone = new ArrayList<Integer>();
	/**
	 * Backing lists for the two adapters; showReports picks the target ListView by comparing
	 * msg.obj against these exact instances.
	 */
	private ArrayList<Map<String, ?>> first_listViewData = new ArrayList<Map<String, ?>>(), last_listViewData = new ArrayList<Map<String, ?>>();
	private ProgressDialog pb;
	private Button login_button, first_button, last_button;
	private boolean landscape = false;
	HashMap<String, Object> map;
	private Map<String, ?> limit;
	/**
	 * Counter passed to the native query; reset to 0 by the filter-form button and by the query
	 * button.
	 */
	private int isLongAn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: init inflates the views, setValue attaches their listeners, and setUI may
		// click query, which needs those listeners and the main_key it sets.
		super.onCreate(savedInstanceState);
		init();
		SharedPreferences limitSP = getSharedPreferences("limit", MODE_PRIVATE);
		limit = limitSP.getAll();
		code = getIntent().getIntExtra("code", -1);
	    Log.e("tag","code数量："+code);
		historyReport = getIntent().getStringExtra("BTypeID_");
		historyPtypeId = getIntent().getStringExtra("PTypeID_");
		// With no code the screen keeps its layout but gets no listeners or data.
		if (code == -1) {
			Functional.SHOWTOAST(this, "错误，请重试！");
			return;
		}
		setDifferent();
		setValue();
		setUI();
		setListView();
		// Opened from a history entry, the query runs at once, and queryReports overrides the
		// dates and the BType and PType IDs.
		if (historyReport != null) {
			query.performClick();
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {// 横竖屏改变完数据会丢失第一页的数据，需要设置
		super.onConfigurationChanged(newConfig);
		// Adapters are rebuilt over the same data lists, so loaded rows survive the rotation.
		setListView();
	}

	protected void init() {
		// The handler also covers the worker threads started by queryReports.
		SendUncaughtException mSendUncaughtException= SendUncaughtException.getInstance();
		mSendUncaughtException.init(this);
		Thread.setDefaultUncaughtExceptionHandler(mSendUncaughtException);
		final ActionBar ab = getSupportActionBar();
		ab.hide();
		setContentView(R.layout.reports);
		login_view = findViewById(R.id.reports_login);
		login_title = (TextView) findViewById(R.id.login_title);
		ptype_edit = (TextView) findViewById(R.id.ptype_name);
		ptype_delete = findViewById(R.id.ptype_delete);
		btype_edit = (TextView) findViewById(R.id.btype_name);
		btype_delete = findViewById(R.id.btype_delete);
		ktype_edit = (TextView) findViewById(R.id.ktype_name);
		ktype_delete = findViewById(R.id.ktype_delete);
		etype_edit = (TextView) findViewById(R.id.etype_name);
		etype_delete = findViewById(R.id.etype_delete);
		 beginDate_edit = (TextView) findViewById(R.id.date_op);
		endDate_edit = (TextView) findViewById(R.id.date_end);
		to_report_autoshow = (CheckBox) findViewById(R.id.to_report_autoshow);
		to_report_mingxi = (CheckBox) findViewById(R.id.to_report_mingxi);
		show0 = (CheckBox) findViewById(R.id.show_0_report);
		 showNativeReport = (CheckBox) findViewById(R.id.show_native_report);
		 subimtNativeReport = (CheckBox) findViewById(R.id.subimt_report);
		 StockNativeReport = (CheckBox) findViewById(R.id.leave_report);
		query = findViewById(R.id.find_report);
		login_button = (Button) findViewById(R.id.login_button);
		first_button = (Button) findViewById(R.id.first_button);
		last_button = (Button) findViewById(R.id.last_button);

		first_view = findViewById(R.id.reports_first);
		first_title = (TextView) findViewById(R.id.reports_first_title);
		first_head = (ViewGroup) findViewById(R.id.reports_first_head);
		first_body = (ListView) findViewById(R.id.reports_first_body);
		zongshuliang = (TextView) findViewById(R.id.reports_first_shuliang);
		zongjine = (TextView) findViewById(R.id.reports_first_jine);
		fanhuishangji = findViewById(R.id.fanhuishangji);
		last_view = findViewById(R.id.reports_last);
		last_title = (TextView) findViewById(R.id.reports_last_title);
		last_head = (ViewGroup) findViewById(R.id.reports_last_head);
		last_body = (ListView) findViewById(R.id.reports_last_body);
		btype_view = (TextView) findViewById(R.id.btype_view);
	}

	/**
	 * Empty hook run after init and before setValue.
	 */
	protected void setDifferent() {

	}

	// //////////////////////////////////////////设置数据
	// start///////////////////////////////////////////////////

	private void setValue() {
		// Product, unit, account and stock IDs start empty; the stock and employee delete buttons
		// later remove their keys instead of emptying them.
		b = new Bundle();
		b.putString("PTypeID_", "");
		b.putString("BTypeID_", "");
		b.putString("ATypeID_", "");
		b.putString("KTypeID_", "");
		b.putString("CodeWord", "CODE_WORD_PLACEHOLDER");
		b.putString("UserId", Functional.getUser(this).getELoginID());
		Functional.setFenzhiBundle(b);
		pb = new ProgressDialog(this);
		pb.setTitle("请稍等……");
		pb.setMessage("正在努力加载数据中");
		h = new MyHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				// A 181 from a query replaced by initListView or by a leaf row's tap is dropped. Only
				// queryReports sets arg2; the other 181 senders run on this thread and leave it 0.
				if (msg.what == 181 && msg.arg2 != 0 && msg.arg2 != queryId) {
					return;
				}
				super.handleMessage(msg);
				// The dialog is cancelled for every message that passes the stale check, including
				// -1.
				if (pb != null)
					pb.cancel();
				switch (msg.what) {
				case -1:
					// Opened from history there is no form to return to, so an error (-1) closes
					// the screen.
					if (historyReport != null) {
						finish();
					}
					break;
				case 181:
					if (historyReport != null) {
						findViewById(R.id.bottomid).setVisibility(View.GONE);
					}
					@SuppressWarnings("unchecked")
					ArrayList<Map<String, ?>> listdata = (ArrayList<Map<String, ?>>) msg.obj;
					if (listdata.isEmpty()) {
						Functional.SHOWTOAST(context, "暂无数据！");
					} else {
						// arg1 == 1 means a full page came back and more may follow; showReports
						// turns that into the scroll-paging flag.
						showReports(
								listdata == first_listViewData ? first_body
										: last_body, msg.arg1 == 1);
					}
					break;
				default:
					break;
				}
			}

		};
		Bundle baobiaobundle = new Bundle();
		baobiaobundle.putString("baobiao", "baobiao");
		// Request codes 110, 113, 114 and 115 are the cases setSelectBundle handles.
		ptype_edit.setOnClickListener(new MyOnClickListener(this,
				SalesSelect.class, 110, "Ptype", baobiaobundle));
		ptype_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clearing the product also clears main_value when product is the main key, so the
				// next query does not write it back.
				b.putString("PTypeID_", "");
				if ("PTypeID_".equals(main_key)) {
					main_value = "";
				}

				ptype_edit.setText("");
			}
		});
		btype_edit.setOnClickListener(new MyOnClickListener(this,
				SalesSelect.class, 113, "BType", baobiaobundle));
		btype_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				b.putString("BTypeID_", "");
				if ("BTypeID_".equals(main_key)) {
					main_value = "";
				}
				btype_edit.setText("");
			}
		});

		ktype_edit.setOnClickListener(new MyOnClickListener(this,
				SalesSelect.class, 115, "stock", baobiaobundle));
		ktype_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				b.remove("KTypeID_");
				ktype_edit.setText("");

			}
		});

		etype_edit.setOnClickListener(new MyOnClickListener(this,
				SalesSelect.class, 114, "Employee"));
		etype_delete.setOnClickListener(new View.OnClickListener() {
 
			@Override
			public void onClick(View arg0) {
				b.remove("ETypeID");
				etype_edit.setText("");
			}
		});
		// Both dates default to today in the sdf5 format.
		String now = Functional.sdf5.format(new Date());
		beginDate_edit.setText(now);
		beginDate_edit.setOnClickListener(new MyOnClickListener(this, beginDate_edit));
		endDate_edit.setText(now);
		endDate_edit.setOnClickListener(new MyOnClickListener(this, endDate_edit));
		first_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> listdata = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				System.out.println("listdata:" + listdata);
				// The footer row has no data item, so its tap is ignored.
				if (listdata == null) {
					return;
				}
				last_listViewData.clear();
				String sonnum = (listdata.get("Sonnum") == null) ? null : ""
						+ listdata.get("Sonnum");
				if (sonnum != null) {
					// == compares references; in the AType set-up both names are the same object,
					// so a row with Sonnum "0" stops here.
					if (first_report_name == last_report_name
							&& "0".equals(sonnum)) {
						Functional.SHOWTOAST(ATypeReports.this, "已是末级");
					} else {
						// The employee key is stored under "ETypeID", without the trailing
						// underscore used as main_key.
						if (main_key.equals("ETypeID_")) {
							b.putString("ETypeID", listdata.get(main_key) + "");
						} else {
							b.putString(main_key, listdata.get(main_key) + "");
						}
						// Sonnum "3" gives isFirst true: initListView clears both lists and the
						// first list reloads with the tapped row's children. Sonnum "0" with
						// different report names loads that row's detail into the last list
						// instead.
						boolean isFirst = !"0".equals(sonnum);
						// A new drill-down always starts from page 1.
						first_page = 1;
						last_page = 1;
						if (showNativeReport.isChecked()||subimtNativeReport.isChecked()) {
							queryNativeReports((String) listdata.get("PTypeID_"));
						} else {
							if (isFirst) {
								initListView();
							} else {
								// A detail load still running is dropped. The first list keeps its
								// rows but takes no further page: the key now names this row.
								synchronized (ATypeReports.this) {
									queryId++;
								}
								first_body.setTag("false");
								last_button.performClick();
							}
							queryReports(isFirst);
						}
					}
				}
			}
		});
		last_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows of the last list have no lower level.
				Functional.SHOWTOAST(ATypeReports.this, "已是末级");
				return;
			}
		});

		final View[] views = { login_view, first_view, last_view };
		final View[] viewbuttons = { login_button, first_button, last_button };
		for (int i = 0; i < viewbuttons.length; i++) {
			// Each tab button gets the view-switching listener; the filter-form button's listener
			// is then replaced below.
			viewbuttons[i].setOnClickListener(new MyOnClickListener(views,
					viewbuttons));
		}
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isLongAn = 0;
				login_button.setEnabled(false);
				login_view.setVisibility(View.VISIBLE);

				first_button.setEnabled(true);
				first_view.setVisibility(View.GONE);

				last_button.setEnabled(true);
				last_view.setVisibility(View.GONE);
			}
		});
		// Starts on the filter form; the AType set-up then switches to the first list.
		login_button.performClick();
		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the chosen main filter into b before initListView clears the lists and
				// bumps queryId.
				if (main_key.equals("ETypeID_")) {
					b.putString("ETypeID", main_value);
				} else {
					b.putString(main_key, main_value);
				}
				initListView();
				if (showNativeReport.isChecked()||subimtNativeReport.isChecked()) {
					first_button.performClick();
					isLongAn = 0;
					queryNativeReports(null);
				} else {
					if(StockNativeReport.isChecked()){
						first_button.performClick();
						String ptypeid = "00000";
						int isForeign = 0;
						ArrayList<Map<String, ?>> stockDateData = SqliteOper.queryStockNativeReports(isForeign, ptypeid);
						// getDataReport sends the 181 itself when loading is finished and returns
						// true only when it did not, so exactly one message goes out. This one has
						// arg1 0, so it reports that all data has loaded.
						if (getDataReport(stockDateData, 1, true)) {
							Message msg = new Message();
							msg.what = 181;
							msg.obj = first_listViewData;
							h.sendMessage(msg);
						}
					}else{
					// Detail mode needs a product; detail mode or a history entry loads straight
					// into the last list.
					if (to_report_mingxi.isChecked()
							&& (b.getString("PTypeID_") == null || b
									.getString("PTypeID_").isEmpty())) {
						Functional.SHOWTOAST(ATypeReports.this, "请先选择商品！");
					} else {
						if (to_report_mingxi.isChecked()
								|| historyReport != null) {
							last_button.performClick();
							queryReports(false);
						} else {
							first_button.performClick();
							queryReports(true);
						}
					}
				}
			}

			}
		});
		fanhuishangji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!first_listViewData.isEmpty()) {
					// Goes up one level by dropping the last 5 characters of the first row's
					// ParID_. For example, "0000100003" becomes "00001" and reloads the first
					// list. A length that is not a multiple of 5, shorter than 5, or equal to
					// "00000" gives "没有上级".
					String ParID=first_listViewData.get(0).get("ParID_")+"";
				    if(!(ParID.length()%5!=0||ParID.length()<5)&&!"00000".equals(ParID)){
				    	ParID=ParID.substring(0,ParID.length()-5);
				    	if (main_key.equals("ETypeID_")) {
							b.putString("ETypeID", ParID);
						} else {
							b.putString(main_key,ParID);
						}
				    	initListView();
				    	queryReports(true);
				    	
				    }else{
				    	Functional.SHOWTOAST(ATypeReports.this, "没有上级");
				    }
		
				}
			}
		});
		// The two native options exclude each other; the stock option is not part of this pairing.
		showNativeReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isYes) {
				if(isYes){
					subimtNativeReport.setChecked(false);
				}
				
			}
		});
		subimtNativeReport.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { 
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isYes) {
				if(isYes){
					showNativeReport.setChecked(false);
				}
			}
		});

	}

	// //////////////////////////////////////////设置界面
	// start//////////////////////////////////////////////
	private void setUI() {
		// Cleared first so that repeated calls do not pile up indices.
		first_gone.clear();
		last_gone.clear();
		switch (code) {
		case AType:// 现金银行
			setParentVisibility(View.GONE, login_button);
			first_view.setVisibility(View.VISIBLE);
			login_view.setVisibility(View.GONE);
			findViewById(R.id.selectsort).setVisibility(View.GONE);
			first_report_name = "GetATypeTotalReport";
			last_report_name = first_report_name;
			main_key = "ATypeID_";
			mTitle = "现金银行";
			first_title.setText("现金银行");
			// This query runs before setListView has bound adapters; the rows reach a list only
			// through later handler callbacks.
			query.performClick();
			first_gone.add(1);
			first_gone.add(2);
			first_gone.add(3);
			first_gone.add(4);
			first_gone.add(5);
			first_gone.add(6);
			first_gone.add(7);
			first_gone.add(8);
			isDoubleUnit();
			first_gone.add(10);
			first_gone.add(13);
			first_gone.add(14);
			first_gone.add(15);
			last_gone.add(1);
			last_gone.add(2);
			last_gone.add(3);
			last_gone.add(4);
			last_gone.add(5);
			last_gone.add(6);
			last_gone.add(9);
			last_gone.add(10);
			last_gone.add(11);
			isPTypePStandard2();
			break;
		default:
			setReportUI();
			break;
		}
		restoreActionBar();
		login_title.setText(first_title.getText());
		// set the background color
		first_head.setBackgroundResource(R.color.head_color);
		// Each index must be a real header child, because getChildAt returns null out of range and
		// setVisibility would then throw.
		for (int i = 0; i < first_gone.size(); i++) {
			first_head.getChildAt(first_gone.get(i)).setVisibility(View.GONE);
		}
		last_head.setBackgroundResource(R.color.head_color);
		for (int i = 0; i < last_gone.size(); i++) {
			last_head.getChildAt(last_gone.get(i)).setVisibility(View.GONE);
		}
	}

	/** The other codes' set-up (Reports: codes 0-3). */
	protected void setReportUI() {
	}

	/**
	 * Makes two passes: the first binds the first list, and the second switches to the last list
	 * only when the report names differ; otherwise the first list is bound again. The footer is
	 * added once per list.
	 */
	protected void setListView() {
		int resInt;
		if (landscape) {
			resInt = R.layout.reports_first_item_land;
		} else {
			resInt = R.layout.reports_first_item;
		}
		ArrayList<Map<String, ?>> listdata = first_listViewData;
		ArrayList<Integer> arr = first_gone;
		ListView lv = first_body;
		boolean isFirst = true;
		for (int j = 0; j < 2; j++) {
			View view = getLayoutInflater().inflate(R.layout.xiala, null);
			MyBaseAdapter a = new MyBaseAdapter(this, resInt, listdata, arr);
			if (lv.getFooterViewsCount() == 0)
				lv.addFooterView(view);
			lv.setAdapter(a);
			lv.setOnScrollListener(new MyOnScrollListener(a, isFirst) {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					super.onScrollStateChanged(view, scrollState);
					if (isLoad) {
						// Scroll paging runs only while the list's tag is "true". showReports sets
						// that tag after a full page; initListView and leaf taps set "false".
						if ("true".equals(view.getTag())) {
							queryReports(this.isFirst);
						}
					}
				}
			});
			if (first_report_name != last_report_name) {
				if (landscape) {
					resInt = R.layout.reports_last_item_land;
				} else {
					resInt = R.layout.reports_last_item;
				}
				listdata = last_listViewData;
				arr = last_gone;
				lv = last_body;
				isFirst = false;
			}
		}
	}

	private void isColorAndSize() {
		last_gone.add(7);
		last_gone.add(8);
	}

	private void isDoubleUnit() {
		first_gone.add(9);
	}

	private void isPTypePStandard() {
		// A missing setting counts as "false", so columns 13 and 14 stay hidden unless the user
		// turns them on.
		if (Functional.getUserConfig(MyActivity.getContext()).get(
				UserConfig.LIST_KEY[0], "false").equals("false")) {
			last_gone.add(13);
		}
		if (Functional.getUserConfig(MyActivity.getContext()).get(
				UserConfig.LIST_KEY[1], "false").equals("false")) {
			last_gone.add(14);
		}
	}

	private void isPTypePStandard2() {
		first_gone.add(16);
		first_gone.add(17);
	}
protected void isNativeReport(){
	// Reveals the two native-report option rows.
	findViewById(R.id.show_native_reportView).setVisibility(View.VISIBLE);
	findViewById(R.id.subimt_reportView).setVisibility(View.VISIBLE);
}
	// //////////////////////////////////////////设置ListView
	// start//////////////////////////////////////////////
	private void queryReports(final boolean isFirst) {
		pb.show();
		// The query number at start; results are kept only while it still equals queryId.
		final int id = queryId;
		new Thread() {
			@Override
			public void run() {// 要用到的条件
				// Loops page after page until a short page arrives or more than 15 rows are held.
				// For example, page 1 returns 18 rows and 10 are removed as zero rows, leaving 8,
				// so page 2 is fetched in the same run.
				int p = isFirst ? first_page : last_page;
				Message msg;
				ArrayList<Map<String, ?>> listdata;
				// 新行先收在这里，在主线程里再加进列表（列表的数据只在主线程里改）
				final ArrayList<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				while (true) {
					// Dates are read from the text views on each pass of the worker loop.
					b.putString("BeginDate", beginDate_edit.getText().toString());
					b.putString("EndDate", endDate_edit.getText().toString());
					if (historyReport != null) {
						String begintime = Functional
								.getUserConfig(ATypeReports.this).get(
										UserConfig.LIST_KEY[2]);
						String endtime = Functional.getUserConfig(
								ATypeReports.this).get(UserConfig.LIST_KEY[3]);
						if (begintime == null || endtime == null) {
							b.putString("BeginDate",
									Functional.getMonthTime());
							b.putString("EndDate", Functional.sdf5.format(new java.util.Date()));
						} else {
							b.putString("BeginDate", begintime);
							b.putString("EndDate", endtime);
						}
						b.putString("BTypeID_", historyReport);
						b.putString("PTypeID_", historyPtypeId);
					}
					b.putString("CountNub", p + "");
					System.out.println("bundle:" + b);
					@SuppressWarnings("unchecked")
					List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) WebServce
							.SELECT(h, isFirst ? first_report_name
									: last_report_name, b);
					if (list == null) {
						// A null result ends the thread without a 181 message.
						return;
					}
					msg = new Message();
					msg.what = 181;
					msg.arg2 = id;
					listdata = isFirst ? first_listViewData
							: last_listViewData;
					// Fullness is judged on the raw size, before guolv0 removes zero rows.
					if ((p == 1 && list.size() == 18) || list.size() == 20)
						msg.arg1 = 1;
					else
						msg.arg1 = 0;
					synchronized (ATypeReports.this) {
						// Dropped once a new query has started, or, before it has added anything, when
						// another load (a second scroll) has already added this page.
						if (id != queryId || rows.isEmpty() && p != (isFirst ? first_page : last_page)) {
							return;
						}
						// Numbering continues after the rows already shown plus those gathered in
						// this run.
						guolv0(listdata.size() + rows.size(), list);
						rows.addAll(list);
						p++;
						if (isFirst) {
							first_page += 1;
						} else {
							last_page += 1;
						}
					}
					if (msg.arg1 == 0) {
						break;
					}
					if (listdata.size() + rows.size() > 15) {
						break;
					}
				}
				final ArrayList<Map<String, ?>> target = listdata;
				// The posted Runnable and the message are queued on h in order, so the rows are in
				// the list before showReports runs. The Runnable re-checks queryId in case a reset
				// happened meanwhile.
				h.post(new Runnable() {
					@Override
					public void run() {
						if (id == queryId) {
							target.addAll(rows);
						}
					}
				});
				msg.obj = listdata;
				h.sendMessage(msg);
			}
		}.start();
	}

	
	/**
	 * Synchronous loader for local rows; it clears both lists and returns true when the caller
	 * still has to send the 181. For example, 20 rows give arg1 1 and 20 > 15, so it sends the
	 * message itself and returns false.
	 */
	private boolean  getDataReport(List list,int p,boolean isFirst) {
		boolean isNOt=false;
		if (list != null) {
			Message msg = new Message();
			msg.what = 181;
			last_listViewData.clear();
			first_listViewData.clear();
			ArrayList<Map<String, ?>> listdata = isFirst ? first_listViewData
					: last_listViewData;
			if ((p == 1 && list.size() == 18) || list.size() == 20)
				msg.arg1 = 1;
			else
				msg.arg1 = 0;
			guolv0(listdata.size(), list);
			listdata.addAll(list);
			p++;
			if (isFirst) {
				first_page += 1;
			} else {
				last_page += 1;
			}
			if (msg.arg1 == 0 || listdata.size() > 15) {
				msg.obj = listdata;
				h.sendMessage(msg);
				isNOt= false;
			}else{
				isNOt= true;
			}
		}else{
			isNOt= false;
		}
		return isNOt;
	}

	@SuppressWarnings("unchecked")
	private void guolv0(int listdataSize, List list) {
		// Row numbers start at one past the rows already in the list; with 20 rows shown, the
		// first kept row gets "21".
		int sum = listdataSize + 1;
		boolean isYes = show0.isChecked();
		// True when "show 0" is unchecked, which turns zero-row removal on.
		isYes = isYes ? false : true;
	
		if(showNativeReport.isChecked()||subimtNativeReport.isChecked()){
			zongshuliang.setTag("");
			// Native mode starts the totals from an empty tag instead of "0".
			zongjine.setTag("");
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> map = (Map<String, Object>) list.get(i);
			Object qty = map.get("Qty");
			Object arTotal = map.get("ARTotal");
			Object apTotal = map.get("APTotal");
			Object billDate = map.get("BillDate");
			if (billDate != null) {
				// A 17-character BillDate keeps only its first 10 characters.
				if (billDate.toString().length() == 17) {
					billDate = billDate.toString().substring(0, 10);
					map.put("BillDate", billDate);
				}
			}

			// Removes a row whose Qty is zero, or whose ARTotal and APTotal are both zero; i is
			// stepped back so that numbering stays consecutive.
			if (isYes
					&& ((qty != null && Functional.ObjectToDouble(qty) == 0D) || ((arTotal != null && Functional
							.ObjectToDouble(arTotal) == 0D) && Functional
							.ObjectToDouble(apTotal) == 0D))) {
				list.remove(i);
				i--;
				continue;
			}
			for (String key : map.keySet()) {
				String objstr = map.get(key) + "";
				if (objstr.matches("-?[0-9]*.[0-9]*0+")) {
					map.put(key, Functional.deleteDouble0(new StringBuffer(
							objstr)));
				}
			}
			// Totals collect in the views' tags and are copied to their text only in showReports.
			if (zongshuliang.getVisibility() == View.VISIBLE) {
				Object obj = map.get("Qty");
				if (obj != null && !obj.toString().isEmpty()) {
					zongshuliang.setTag(Functional.SETDOUBLE(Functional
							.JIA(zongshuliang.getTag(), obj.toString())));
				}
			}
			if (zongjine.getVisibility() == View.VISIBLE) {
				Object obj = map.get("Total");
				if (obj != null && !obj.toString().isEmpty()) {
					zongjine.setTag(Functional.SETDOUBLE(Functional.JIA(
							zongjine.getTag(), obj.toString())));
				}
			}
			map.put("Num", sum + i + "");
		}

	}

	private void initListView() {
		// Synchronized with queryReports' check, so a worker running the old query drops its page
		// once this bump is visible.
		synchronized (this) {
			queryId++;
			first_page = 1;
			last_page = 1;
			first_listViewData.clear();
			last_listViewData.clear();
			zongshuliang.setText("0");
			zongshuliang.setTag("0");
			zongjine.setText("0");
			zongjine.setTag("0");
		}
		// Both lists stop scroll paging until a load reports more pages.
		first_body.setTag("false");
		Functional.getListViewAdapter(first_body, true);
		last_body.setTag("false");
		Functional.getListViewAdapter(last_body, true);
	}

	private void showReports(ListView lv, boolean flag) {
		if (flag) {
			Functional.SHOWTOAST(this, "加载成功");
		} else {
			Functional.SHOWTOAST(this, "全部数据加载完成");
		}
		// The tag "true" or "false" is what the scroll listener checks before loading the next
		// page.
		lv.setTag(flag + "");
		Functional.getListViewAdapter(lv, true);
		if (zongshuliang.getVisibility() == View.VISIBLE)
			zongshuliang.setText(zongshuliang.getTag().toString());
		if (zongjine.getVisibility() == View.VISIBLE)
			zongjine.setText(zongjine.getTag().toString());
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results leave the filters unchanged.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
			setSelectBundle(requestCode, data.getExtras());
	}

	private void setSelectBundle(int requestCode, Bundle extras) {
		String ID = extras.getString("typeid");
		String name = extras.getString("fullname");
		switch (requestCode) {
		case 110:
			// Products come back as a Ptype parcel; the other choices come back as typeid and
			// fullname.
			Ptype ptype = extras.getParcelable("ptype");
			ptype_edit.setText(ptype.getFullname());
			b.putString("PTypeID_", ptype.getTypeid());
			if ("PTypeID_".equals(main_key)) {
				main_value = ptype.getTypeid();
			}
			break;
		case 113:
			btype_edit.setText(name);
			b.putString("BTypeID_", ID);
			if ("BTypeID_".equals(main_key)) {
				main_value = ID;
			}
			break;
		case 114:
			etype_edit.setText(name);
			b.putString("ETypeID", ID);
			// The main-key check uses "ETypeID_", while the bundle key is "ETypeID".
			if ("ETypeID_".equals(main_key)) {
				main_value = ID;
			}
			break;
		case 115:
			ktype_edit.setText(name);
			b.putString("KTypeID_", ID);
			break;
		}
	}

	protected void setParentVisibility(int visibility, View... view) {
		// Hides or shows each view's parent container rather than the view itself.
		for (int i = 0; i < view.length; i++) {
			((View) view[i].getParent()).setVisibility(visibility);
		}
	}

	
	@SuppressWarnings("unchecked")
	private void queryNativeReports(String ptypeid) {
		pb.show();
		b.putString("BeginDate", beginDate_edit.getText().toString());
		b.putString("EndDate", endDate_edit.getText().toString()); 
		if(subimtNativeReport.isChecked()){
			b.putString("isSubmitNative", "true");
		}else{
			b.putString("isSubmitNative", "false");
		}
		List<Bundle> billList = NativeReports.queryNativeBillIndex(b);
		if (billList.size() != 0) {
			List list = NativeReports.queryNativeBillIndexList(billList, ptypeid,
					isLongAn);
			// Counts successive single-row results while first_button is clickable; the count is
			// passed back into the next native query.
			if (first_button.isClickable() && list.size() == 1) {
				isLongAn++;
			}
			Message msg = new Message();
			msg.what = 181;
			if (list.size() == 0) {
				pb.dismiss();
				Functional.SHOWTOAST(this, "无数据！");
			} else {
				ArrayList<Map<String, ?>> listdata;
				Map<String, Object> hmap = (Map<String, Object>) list
						.get(0);
				// A first row carrying an "islast" entry sends the result to the detail list;
				// otherwise it goes to the first list.
				boolean islast = hmap.get("islast") != null;
				if (islast) {
					last_button.performClick();
					last_listViewData.clear();
					listdata = last_listViewData;
				} else {
					first_button.performClick();
					first_listViewData.clear();
					listdata = first_listViewData;
				}
				guolv0(listdata.size(), list);
				listdata.addAll(list);
				msg.obj = listdata;
				h.sendMessage(msg);
			}
		} else {
			pb.dismiss();
			Functional.SHOWTOAST(this, "无数据！");
		}
	}
}
