/*
 * Screen for virtual stock reports with three panels: a condition panel for picking a product and
 * a warehouse, a statistics list filled from GetXNStockReport, and a distribution list filled from
 * GetXNStockAreaReport. Every query reads one shared Bundle of parameters. queryReports copies
 * that bundle, fetches one page on a worker thread and merges the rows into first_listViewData or
 * last_listViewData on the main thread. guolv0 drops zero-quantity rows, masks amounts when the
 * Cost permission is missing, and adds up totals in the tags of the total views; the handler then
 * sorts, numbers and shows the rows. initListView must run before a fresh query, because it resets
 * the pages, lists, totals and the generation counter that discards late results.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyBaseAdapter;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MyOnScrollListener;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：虚拟库存
 * 包涵功能：按商品统计虚拟库存、按仓库统计虚拟库存
 */
public class VirtualInventory extends LogicActivity
{
	// 全局
	private ProgressDialog progressDialog;
	protected ListView first_body;// 报表1
	protected ViewGroup first_head;
	private String first_report_name, last_report_name;// 报表名称
	protected ListView last_body;// 报表2
	protected ViewGroup last_head;
	/**
	 * Request parameters shared by every query; selections, drill-downs and the parent button
	 * write into it, and queryReports sends a copy with the page number added.
	 */
	private Bundle bundle;
	private MyHandler handler;
	/**
	 * Bundle key under which a drill-down or parent lookup stores the row id; rows carry that id
	 * under the same key. init sets it to PTypeID_.
	 */
	private String main_key;
	protected String main_value = "";
	/**
	 * Next 1-based page to request for each list; advanced after every merged page and set back to
	 * 1 by initListView and by a drill-down.
	 */
	private int first_page = 1, last_page = 1;
	/**
	 * Incremented for every new query or reset; a result from an older query is dropped.
	 */
	private int queryGeneration;
	/**
	 * All entries of the limit preferences; only whether a Cost entry exists is read, and without
	 * it prices and totals show as "*" and amount sorting is skipped.
	 */
	private Map<String, ?> limit;
	/**
	 * Reused by the numbering loop in the result handler.
	 */
	HashMap<String, Object> map;
	private int isLongAn;
	private ArrayList<Map<String, ?>> first_listViewData = new ArrayList<Map<String, ?>>();
	private ArrayList<Map<String, ?>> last_listViewData = new ArrayList<Map<String, ?>>();
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View parentView;
	private ImageButton sortselect;
	private Button startsort, canclesort;
	private RadioButton qtysort, pricesort, sumsort;
	private boolean isheng;// 是否横屏
	protected CheckBox ishengshu;
	private CheckBox isdesc;
	private RadioGroup sortmode;
	/**
	 * Holds the text of the checked sort radio button; the handler and the sort popup compare it
	 * with 数量 and 金额, so any other label leaves the rows unsorted.
	 */
	private String sortname = "数量";
	
	// 控件
	View ptype_delete;
	protected TextView ptype_edit;
	View ktype_delete;
	protected TextView ktype_edit;

	protected CheckBox to_report_autoshow;// 查询后转到报表页面
	protected CheckBox to_report_mingxi;// 查询明细报表
	protected CheckBox show0;// 适否包涵数量为0的记录
	protected View query;// 查询

	View condition_button;// 条件按钮
	View statistics_button;// 统计按钮
	View distribution_button;// 分布按钮

	View condition_view;
	View statistics_view;
	View distribution_view;
	protected View fanhuishangji;// 返回上级

	protected TextView zongshuliang;
	protected TextView zongjine;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Order matters: init finds the views, limit must be loaded before any result reaches
		// guolv0, setValue wires the listeners and runs the first reset, and setListView then
		// attaches the adapters and paging footers.
		init();
		SharedPreferences sl = getSharedPreferences("limit", MODE_PRIVATE);
		limit = sl.getAll();
		setValue();
		setListView();
	}

	/**
	 * Inflates the screen, fixes both report names and the drill-down key, and builds the sort
	 * popup; the popup's checkboxes and radio buttons are looked up in the popup's own view, not
	 * in the activity layout.
	 */
	protected void init()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		parentView = getLayoutInflater().inflate(R.layout.virtualinventory, null);
		setContentView(parentView);
		first_report_name = "GetXNStockReport";
		last_report_name = "GetXNStockAreaReport";
		main_key = "PTypeID_";

		condition_view = findViewById(R.id.virtualinventory_condition);
		ptype_edit = (TextView) findViewById(R.id.ptype_name);
		ptype_delete = (Button) findViewById(R.id.ptype_delete);
		ktype_edit = (TextView) findViewById(R.id.ktype_name);
		ktype_delete = (Button) findViewById(R.id.ktype_delete);
		to_report_autoshow = (CheckBox) findViewById(R.id.to_report_autoshow);
		to_report_mingxi = (CheckBox) findViewById(R.id.to_report_mingxi);
		show0 = (CheckBox) findViewById(R.id.show_0_report);
		query = findViewById(R.id.find_report);
		condition_button = findViewById(R.id.condition_button);
		statistics_button = (Button) findViewById(R.id.statistics_button);
		distribution_button = (Button) findViewById(R.id.distribution_button);

		statistics_view = findViewById(R.id.virtualinventory_statistics);
		first_head = (ViewGroup) findViewById(R.id.reports_first_head);
		first_body = (ListView) findViewById(R.id.reports_first_body);
		zongshuliang = (TextView) findViewById(R.id.reports_first_shuliang);
		zongjine = (TextView) findViewById(R.id.reports_first_jine);
		fanhuishangji = findViewById(R.id.fanhuishangji);
		distribution_view = findViewById(R.id.virtualinventory_distribution);
		last_head = (ViewGroup) findViewById(R.id.reports_last_head);
		last_body = (ListView) findViewById(R.id.reports_last_body);
		sortselect = (ImageButton) findViewById(R.id.selectsort);
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		
		ishengshu = (CheckBox) view.findViewById(R.id.ishengshu);
		qtysort = (RadioButton) view.findViewById(R.id.qtysort);
		sumsort = (RadioButton) view.findViewById(R.id.sumsort);
		isdesc = (CheckBox) view.findViewById(R.id.isdesc);
		sortmode = (RadioGroup) view.findViewById(R.id.sortmode);

		// Only records the label of the chosen mode; rows are sorted later, when results arrive.
		sortmode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				RadioButton r = (RadioButton) view.findViewById(checkedId);
				sortname = r.getText().toString();
			}
		});

		// 设置横竖屏
		ishengshu.setChecked(((MyApplication) getApplication()).isheng);
		// The choice is kept in MyApplication.isheng, the flag that setValue later passes to the
		// tab listeners; the popup closes right away.
		ishengshu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					// 设置此次为横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					isheng = true;
					((MyApplication) getApplication()).isheng = isheng;
					pop.dismiss();
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					isheng = false;
					((MyApplication) getApplication()).isheng = isheng;
					pop.dismiss();
				}
			}
		});

		// 弹出排序窗口
		sortselect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 设置动画
				ll_popup.startAnimation(AnimationUtils.loadAnimation(VirtualInventory.this,
						R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 20);
			}
		});
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.parent);

		startsort = (Button) view.findViewById(R.id.item_popupwindows_finish);
		canclesort = (Button) view.findViewById(R.id.item_popupwindows_cancel);
		canclesort.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pop.dismiss();
			}
		});
	}

	/******************************
	 * 设置值
	 ****************************/
	private void setValue()
	{
		// Initial request parameters: empty product and warehouse ids and an empty page, which
		// queryReports replaces for each request; the bundle is then handed to
		// Functional.setFenzhiBundle.
		bundle = new Bundle();
		bundle.putString("KTypeID_", "");
		bundle.putString("PTypeID_", "");
		bundle.putString("CountNub", "");
		bundle.putString("CodeWord", "WltWord");
		bundle.putString("UserId", Functional.getUser(this).getELoginID());
		Functional.setFenzhiBundle(bundle);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍等……");
		progressDialog.setMessage("正在努力加载数据中");
		// Receives the -1 network signal and the 181 result message sent by queryReports; every
		// message first closes the progress dialog.
		handler = new MyHandler(this)
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg); // context在父类定义了
				if (progressDialog != null)
					progressDialog.cancel();
				switch (msg.what)
				{
				case -1:
					Functional.SHOWTOAST(VirtualInventory.this, "请检查网络");
					break;
				case 181:
					// msg.obj is the whole accumulated list, not just the new page. The identity
					// test below uses it to tell the two reports apart, and sorting covers every
					// page loaded so far.
					List listData = (List) msg.obj;
					if (listData.isEmpty())
					{
						Functional.SHOWTOAST(context, "暂无数据！");
					}
					else if (listData == first_listViewData)
					{
						// Sorts statistics rows by Qty parsed as a number, e.g. 3, 10, 2.5 becomes
						// 2.5, 3, 10 ascending. The amount sorts also require the Cost permission,
						// because without it Total holds "*", which Double.parseDouble cannot
						// parse.
						if (sortname.equals("数量") && !isdesc.isChecked())
						{
							Collections.sort(listData, new Comparator<HashMap<String, Object>>()
							{
								@Override
								public int compare(final HashMap<String, Object> lhs,
										final HashMap<String, Object> rhs)
								{
									Double date1 = Double.parseDouble((String) lhs.get("Qty"));
									Double date2 = Double.parseDouble((String) rhs.get("Qty"));
									return date1.compareTo(date2);
								}
							});
						}
						else if (sortname.equals("数量") && isdesc.isChecked())
						{
							Collections.sort(listData, new Comparator<HashMap<String, Object>>()
							{
								@Override
								public int compare(final HashMap<String, Object> lhs,
										final HashMap<String, Object> rhs)
								{
									Double date1 = Double.parseDouble((String) lhs.get("Qty"));
									Double date2 = Double.parseDouble((String) rhs.get("Qty"));
									return date2.compareTo(date1);
								}
							});
						}
						else if (sortname.equals("金额") && !isdesc.isChecked() && limit.get("Cost") != null)
						{
							Collections.sort(listData, new Comparator<HashMap<String, Object>>()
							{
								@Override
								public int compare(final HashMap<String, Object> lhs,
										final HashMap<String, Object> rhs)
								{
									Double date1 = Double.parseDouble((String) lhs.get("Total"));
									Double date2 = Double.parseDouble((String) rhs.get("Total"));
									return date1.compareTo(date2);
								}
							});
						}
						else if (sortname.equals("金额") && isdesc.isChecked() && limit.get("Cost") != null)
						{
							Collections.sort(listData, new Comparator<HashMap<String, Object>>()
							{
								@Override
								public int compare(final HashMap<String, Object> lhs,
										final HashMap<String, Object> rhs)
								{
									Double date1 = Double.parseDouble((String) lhs.get("Total"));
									Double date2 = Double.parseDouble((String) rhs.get("Total"));
									return date2.compareTo(date1);
								}
							});
						}
						// 给数据加编号
						for (int i = 0; i < listData.size(); i++)
						{
							// Num is stored as a string starting at "1". It is rewritten for all
							// rows after every page, because a later sort may move earlier rows.
							map = (HashMap<String, Object>) listData.get(i);
							map.put("Num", i + 1 + "");
						}
						showReports(listData == first_listViewData ? first_body : last_body,
								msg.arg1 == 1);
					}
					else
					{
						// Distribution rows keep server order and get no numbering.
						showReports(listData == first_listViewData ? first_body : last_body,
								msg.arg1 == 1);
					}
					break;
				}
			}
		};
		Bundle bundle_baobiao = new Bundle();
		bundle_baobiao.putString("baobiao", "baobiao");
		// Opens SalesSelect with request code 110; its result comes back through onActivityResult
		// to setSelectBundle.
		ptype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 110, "ptype",
				bundle_baobiao));
		ptype_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clearing the product also clears main_value when products are the drill-down
				// key.
				bundle.putString("PTypeID_", "");
				if ("PTypeID_".equals(main_key))
					main_value = "";
				ptype_edit.setText("");
			}
		});
		// 仓库选择
		ktype_edit.setOnClickListener(new MyOnClickListener(this, SalesSelect.class, 115, "stock",
				bundle_baobiao));
		ktype_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Removes the warehouse key rather than emptying it, so later queries carry no
				// KTypeID_ until it is set again.
				bundle.remove("KTypeID_");
				ktype_edit.setText("");
			}
		});

		// Drill-down on a statistics row: a Sonnum other than "0" means the row has children, so
		// the statistics list reloads at that level. Sonnum "0" marks a leaf, so the distribution
		// report is loaded for it instead.
		first_body.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) adapterView
						.getItemAtPosition(position);
				System.out.println("listdata:" + map);
				if (map == null)
					return;
				last_listViewData.clear();
				String sonnum = null;
				sonnum = map.get("Sonnum") == null ? null : map.get("Sonnum") + "";
				// Rows without a Sonnum value cannot be drilled into.
				if (sonnum == null)
					return;
				else if (first_report_name == last_report_name)
				{
					// The names are compared by reference; with the two different names set in
					// init this branch is not taken.
					if ("0".equals(sonnum)) // 只有一个页面
						return;
				}
				// For ETypeID_ the id is sent under ETypeID, without the trailing underscore; any
				// other key is sent unchanged.
				if (main_key.equals("ETypeID_"))
				{
					bundle.putString("ETypeID", map.get(main_key) + "");
				}
				else
				{
					bundle.putString(main_key, map.get(main_key) + "");
				}
				boolean isFirst = "0".equals(sonnum) ? false : true;
				// Both counters restart so the chosen report begins at page 1.
				first_page = 1;
				last_page = 1;
				if (isFirst)
					initListView();
				else
				{
					// The goods list keeps its rows but takes no further page: the key now names
					// this row.
					first_body.setTag("false");
					distribution_button.performClick(); // 转到分布页面
				}
				// The id placed in the bundle above picks the level or item this query returns.
				queryReports(isFirst);
			}
		});
		last_body.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
			{
			}
		});

		// Each tab button first gets a MyOnClickListener that switches panels. The condition
		// button's listener is replaced just below, because a view keeps only its latest click
		// listener.
		View[] views = { condition_view, statistics_view, distribution_view };
		View[] viewbuttons = { condition_button, statistics_button, distribution_button };
		for (int i = 0; i < viewbuttons.length; i++)
			viewbuttons[i].setOnClickListener(new MyOnClickListener(views, viewbuttons, this,
					((MyApplication) getApplication()).isheng));

		condition_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Returning to conditions forces portrait and wipes the current selection, results
				// and totals.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				// 清空已选条件
				ptype_delete.performClick();
				ktype_delete.performClick();
				initListView();
				// The bundle is rebuilt from scratch, which also drops any drill-down or parent id
				// left by earlier queries; the delete clicks above acted on the old bundle.
				bundle = new Bundle();
				bundle.putString("KTypeID_", "");
				bundle.putString("PTypeID_", "");
				bundle.putString("CountNub", "");
				Functional.setFenzhiBundle(bundle);

				bundle.putString("CodeWord", "WltWord");
				bundle.putString("UserId", Functional.getUser(VirtualInventory.this).getELoginID());
				condition_button.setEnabled(false);
				condition_view.setVisibility(View.VISIBLE);
				statistics_button.setEnabled(true);
				statistics_view.setVisibility(View.GONE);
				distribution_button.setEnabled(true);
				distribution_view.setVisibility(View.GONE);

			}

		});
		// Runs the reset once at startup, so the screen opens on the condition panel with a fresh
		// bundle and forced portrait.
		condition_button.performClick();

		query.setOnClickListener(new View.OnClickListener()
		{ // 点击查询
			@Override
			public void onClick(View view)
			{
				initListView();
				// The detail report needs a product; a missing or empty PTypeID_ stops the query
				// with a toast.
				if (to_report_mingxi.isChecked()
						&& (bundle.getString("PTypeID_") == null || bundle.getString("PTypeID_")
								.isEmpty()))
				{
					Functional.SHOWTOAST(VirtualInventory.this, "请先选择商品！");
				}
				else
				{
					// Detail queries go to the distribution report; all other queries go to the
					// statistics report.
					if (to_report_mingxi.isChecked())
					{
						distribution_button.performClick();
						queryReports(false);
					}
					else
					{
						statistics_button.performClick();
						queryReports(true);
					}
					findViewById(R.id.bottomid).setVisibility(View.VISIBLE);
				}
			}
		});

		fanhuishangji.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Moves up one level using the first row's ParID_, whose ids are built from
				// 5-character segments. Example: "0000100002" becomes "00001" and is queried
				// again; "00001" becomes "", the top level; "00000", or a length not divisible by
				// 5, shows 没有上级. With no rows, nothing happens.
				if (!first_listViewData.isEmpty())
				{
					String ParID = first_listViewData.get(0).get("ParID_") + "";
					if (ParID.length() % 5 == 0
							&& (ParID.length() >= 5 && !"00000".equals(ParID)))
					{
						ParID = ParID.substring(0, ParID.length() - 5);
						if (main_key.equals("PTypeID_"))
							bundle.putString("PTypeID_", ParID);
						else
							bundle.putString(main_key, ParID);
						initListView();
						queryReports(true);
					}
					else
						Functional.SHOWTOAST(VirtualInventory.this, "没有上级");
				}
			}
		});
		startsort.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each recognised sort choice reloads the statistics report from page 1; the
				// handler applies the order when the rows arrive. Any other label only closes the
				// popup.
				if (sortname.equals("数量") && isdesc.isChecked())
				{
					initListView();
					queryReports(true);
					Functional.SHOWTOAST(VirtualInventory.this, "开始数量降序排序");
				}
				else if (sortname.equals("数量") && !isdesc.isChecked())
				{
					initListView();
					queryReports(true);
					Functional.SHOWTOAST(VirtualInventory.this, "开始数量升序排序");
				}
				else if (sortname.equals("金额") && isdesc.isChecked())
				{
					initListView();
					queryReports(true);
					Functional.SHOWTOAST(VirtualInventory.this, "开始金额降序排序");
				}
				else if (sortname.equals("金额") && !isdesc.isChecked())
				{
					initListView();
					queryReports(true);
					Functional.SHOWTOAST(VirtualInventory.this, "开始金额升序排序");
				}
				overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
				pop.dismiss();
			}
		});
	}

	/**
	 * Attaches an adapter, a loading footer and a paging scroll listener to each list. The first
	 * pass sets up the statistics list with statistics_item rows. Because the report names differ,
	 * the second pass sets up the distribution list with distribution_item rows.
	 */
	protected void setListView()
	{
		int layouID = R.layout.statistics_item;
		ArrayList<Map<String, ?>> data = first_listViewData;
		ListView listView = first_body;
		boolean isFirst = true;
		for (int i = 0; i < 2; i++)
		{
			View bottom = getLayoutInflater().inflate(R.layout.xiala, null);
			BaseAdapter baseAdapter = new MyBaseAdapter(this, layouID, data, null);

			listView.addFooterView(bottom);
			listView.setAdapter(baseAdapter);
			listView.setOnScrollListener(new MyOnScrollListener(baseAdapter, isFirst)
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					super.onScrollStateChanged(view, scrollState);
					// The tag is "true" only after showReports saw a full page, so scrolling
					// fetches another page only while more data is expected; isLoad comes from
					// MyOnScrollListener.
					if (isLoad && "true".equals(view.getTag()))
						queryReports(this.isFirst);
				}
			});
			if (first_report_name != last_report_name)
			{
				isFirst = false;
				layouID = R.layout.distribution_item;
				data = last_listViewData;
				listView = last_body;
			}
		}
	}

	// 查询
	private void queryReports(final boolean isFirst)
	{
		// Loads one page: the statistics report when isFirst is true, otherwise the distribution
		// report. Only the network call runs on the new thread; merging, totals and the decision
		// to fetch again run on the main thread through handler.post.
		progressDialog.show();
		final int page = isFirst ? first_page : last_page;
		final String reportName = isFirst ? first_report_name : last_report_name;
		// 参数在主线程里复制一份，工作线程只做网络请求
		final Bundle params = new Bundle(bundle);
		// CountNub carries the page number, e.g. "2" for the second page; only the copy changes,
		// so the shared bundle keeps its empty value.
		params.putString("CountNub", page + "");
		// The token taken here is checked on the main thread; any later query or initListView
		// raises queryGeneration and makes this result stale.
		final int generation = ++queryGeneration;
		new Thread()
		{
			public void run()
			{
				Log.i("tag", page + "");
				final List list = WebServce.SELECT(handler, reportName, params); // 请求报表
				// A null result ends the thread without touching the lists or totals.
				if (list == null)
					return;
				// 列表、合计和控件只在主线程里改
				handler.post(new Runnable()
				{
					public void run()
					{
						if (generation != queryGeneration)
							return;
						ArrayList<Map<String, ?>> listViewData = isFirst ? first_listViewData
								: last_listViewData;
						Message msg = new Message();
						msg.what = 181;
						// More pages are assumed when page 1 returned exactly 18 rows, or when any
						// page returned exactly 20. Because && binds tighter than ||, 18 rows on
						// page 2 count as the last page.
						if (page == 1 && list.size() == 18 || list.size() == 20) // 多页
							msg.arg1 = 1;
						else
							msg.arg1 = 0;
						// Filtering and totals run on the new page before it is appended.
						guolv0(listViewData.size(), list);
						listViewData.addAll(list);
						// The field is advanced, so a later scroll-triggered call resumes at the
						// next page.
						if (isFirst)
							first_page++;
						else
							last_page++;
						// If filtering left 15 rows or fewer while more pages exist, the next page
						// is fetched at once and no message is sent, so a short first screen fills
						// up; that call shows the progress dialog again.
						if (msg.arg1 == 1 && listViewData.size() <= 15)
						{
							Functional.getListViewAdapter(isFirst ? first_body : last_body, true);
							queryReports(isFirst);
							return;
						}
						// Sends the whole accumulated list, which the handler compares by identity
						// with first_listViewData.
						msg.obj = listViewData;
						handler.sendMessage(msg);
					}
				});
			}

		}.start();
	}

	// 根据勾选框，过滤数量为0的记录
	private void guolv0(int sum, List<HashMap<String, Object>> list)
	{
		// Works on the new page in place. It drops zero-quantity rows when show0 is unchecked and
		// passes numeric strings ending in zero through Functional.deleteDouble0. It adds Qty and
		// Total to the running totals in the two total views' tags, and masks Price and Total when
		// Cost is missing.
		sum += 1;
		boolean isDelete = show0.isChecked() ? false : true;
		HashMap<String, Object> map;
		for (int i = 0; i < list.size(); i++)
		{
			map = list.get(i);

			// 数量不为0的显示出来
			Object shuliang = map.get("Qty"), danjia = map.get("Price"), jine = map.get("Total");
			if (isDelete && Functional.ObjectToDouble(shuliang) == 0)
			{
				list.remove(i);
				// Steps back so the row that shifted into index i is still checked.
				i--;
				continue;
			}
			for (String k : map.keySet())
			{
				String value = map.get(k) + "";
				// Values such as "12.500" or "-3.0" match this pattern and are rewritten; other
				// values stay as they are.
				if (value.matches("-?[0-9]*.[0-9]*0+"))
					map.put(k, Functional.deleteDouble0(new StringBuffer(value)));
			}
			// 统计数量和金额
			if (zongshuliang.getVisibility() == View.VISIBLE)
			{
				// Totals live as strings in the view tags, which initListView resets to "0";
				// showReports later copies them into the text.
				Object Qty = map.get("Qty");
				if (Qty != null && !Qty.toString().isEmpty())
					zongshuliang.setTag(Functional.SETDOUBLE(Double.valueOf(Functional.JIA(
							zongshuliang.getTag(), Qty.toString()))));
			}
			// 无成本权限时金额已是 "*"，不再累加
			if (zongjine.getVisibility() == View.VISIBLE && limit.get("Cost") != null)
			{
				Object total = map.get("Total");
				if (total != null && !total.toString().isEmpty())
					zongjine.setTag(Functional.SETDOUBLE(Double.valueOf(Functional.JIA(
							zongjine.getTag(), total.toString()))));
			}
			// 权限
			if (limit.get("Cost") == null)
			{ // 无成本的权限
				// Masking runs after the totals. The amount tag becomes "*", so showReports
				// displays "*" as the amount total.
				map.put("Price", "*");
				map.put("Total", "*");
				zongjine.setTag("*");
			}
		}
	}

	/*********************************
	 * 重置从第一页开始查询
	 ****************************/
	private void initListView()
	{
		// Raising the generation first means any page still in flight is dropped on arrival
		// instead of landing in the freshly cleared lists.
		queryGeneration++;
		first_page = 1;
		last_page = 1;
		first_listViewData.clear();
		last_listViewData.clear();
		zongshuliang.setText("0");
		zongshuliang.setTag("0");
		zongjine.setText("0");
		zongjine.setTag("0");
		// A "false" tag stops scroll paging until showReports reports more data.
		first_body.setTag("false");
		Functional.getListViewAdapter(first_body, true);
		last_body.setTag("false");
		Functional.getListViewAdapter(last_body, true);
	}

	/*********************************
	 * 显示数据以及处理
	 ****************************/
	private void showReports(ListView listView, boolean isMore)
	{
		// isMore is arg1 from queryReports: true when a full page came back, so more may follow.
		if (isMore)
			Functional.SHOWTOAST(this, "加载成功");
		else
			Functional.SHOWTOAST(this, "全部数据加载完成");
		// The scroll listener in setListView reads this tag to decide whether to fetch the next
		// page.
		listView.setTag(isMore + ""); // 更新listView
		Functional.getListViewAdapter(listView, true);
		if (zongshuliang.getVisibility() == View.VISIBLE)
			zongshuliang.setText(zongshuliang.getTag().toString());
		if (zongjine.getVisibility() == View.VISIBLE)
			zongjine.setText(zongjine.getTag().toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without extras leave the conditions unchanged.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null)
			setSelectBundle(requestCode, data.getExtras());
	}

	private void setSelectBundle(int request_code, Bundle selectBundle)
	{
		// Warehouse results carry typeid and fullname, while product results carry a Ptype
		// parcelable instead; other request codes are ignored.
		String id = selectBundle.getString("typeid");
		String name = selectBundle.getString("fullname");
		switch (request_code)
		{
		case 110:// 商品
			Ptype ptype = (Ptype) selectBundle.getParcelable("ptype");
			ptype_edit.setText(ptype.getFullname());
			bundle.putString("PTypeID_", ptype.getTypeid());
			if ("PTypeID_".equals(main_key))
				main_value = ptype.getTypeid();
			if (to_report_autoshow.isChecked())
				query.performClick();
			break;
		case 115:// 仓库
			ktype_edit.setText(name);
			bundle.putString("KTypeID_", id);
			break;
		}
	}

}
