/*
 * Shows a paged list of bills in one of three modes, chosen by the IsBusiness extra, and opens
 * YewucaogaoList for a tapped row. setCS resets to page 1 and calls BillSelect.FINDYEWUCAOGAO1 on
 * a worker thread. The Handler takes each result on the main thread: code 1 replaces the list, and
 * code 2 appends a page that jiazai loaded on scroll. Every query reuses the Intent's extras
 * bundle, which carries the page number in CountNub. When the "limit" preferences hold no Cost
 * entry, setTotal masks the Total of rows that match BillType.Cost_hide before they are shown.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

// 业务草稿 / 经营历程 / 订单查询 列表
public class Yewucaogao2 extends LogicActivity
{

	private ListView listView;// 列表
	private List<Map<String, String>> listdata;
	/**
	 * Written by the worker thread in jiazai before message 2 is sent; the handler reads it only
	 * after that message arrives.
	 */
	private List<Map<String, String>> pageList;// 上拉数据的时候里面装数据用
	private View dibu;
	/**
	 * Zero-based position of the last visible row, footer included, updated in onScroll and
	 * compared with the adapter's count to decide when to load the next page.
	 */
	private int lastVisibleIndex;// 获得最后一条显示的数据
	private MySimpleAdapter listItemAdapter;// 列表数据

	/**
	 * The launching Intent's extras, reused as the query argument; CountNub is overwritten before
	 * every request.
	 */
	private Bundle bundle1;
	private int page;
	private Handler handler;
	private ProgressDialog pd;// 加载框
	String isBusiness; // 获得是业务草稿、经营历程还是订单查询
	/**
	 * Snapshot of all "limit" preferences, taken once in init; only whether the Cost key is
	 * present is checked.
	 */
	private Map<String, ?> limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.yewucaogao2);
		init();
		setCS();
	}

	private void init() {
		// 获取上一界面传过来的数据
		bundle1 = getIntent().getExtras();
		// If IsBusiness matches none of the three codes, mTitle is left as it was.
		isBusiness = bundle1.getString("IsBusiness");
		if ("Wooldraft".equals(isBusiness)) {
			mTitle = "业务草稿";
		} else {
			if ("Woolprocess".equals(isBusiness)) {
				mTitle = "经营历程";
			} else {
				if ("Woolorder".equals(isBusiness)) {
					mTitle = "订单查询";
				}
			}
		}
		restoreActionBar();
		findViewById(R.id.head).setBackgroundColor(Color.rgb(115, 227, 255));
		listView = (ListView) findViewById(R.id.listview);

		// Inflated once and then added or removed as paging becomes possible or ends.
		dibu = this.getLayoutInflater().inflate(R.layout.xiala, null);
		// 获取权限
		limit = getSharedPreferences("limit", Activity.MODE_PRIVATE).getAll();
		// 加载框
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");

		// 线程结束执行
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Both result codes dismiss the loading dialog before handling data.
				if (pd != null) {
					System.out.println("pd是打开的吗：" + pd.isShowing());
					pd.dismiss();
				}
				switch (msg.what) {
				case 1:// 加载第一次数据
					listdata = (List<Map<String, String>>) msg.obj;
					setListView();
					break;
				case 2:// 上拉的时候加载的数据
					  // A failed page leaves page one ahead of the loaded data, so it is stepped
					  // back and the next scroll retries the same page.
					  if (pageList == null) {
						page--;
						Functional.SHOWTOAST(Yewucaogao2.this, "加载失败");
						break;
					  }
					  // A page of fewer than 20 rows is taken as the last one: paging stops and
					  // the footer is removed, but the rows are still appended below.
					  if (pageList.size() < 20) {
						Functional.SHOWTOAST(Yewucaogao2.this, "数据全部加载完成，已没有更多数据！");
						listView.setOnScrollListener(null);
						listView.removeFooterView(dibu);
					  }
					    // Masking runs before addAll, so appended rows follow the same cost rule
					    // as the first page.
					    setTotal(pageList);
						listdata.addAll(pageList);
						listItemAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	// 设置初始值
	public void setCS() {
		page = 1;
		// Page 1 is written into the shared bundle before the thread starts, so a refresh always
		// restarts from the first page.
		bundle1.putString("CountNub", String.valueOf(page));
		// Removing the footer first keeps it from being added twice when setListView adds it again
		// after a refresh.
		listView.removeFooterView(dibu);
		// 加载框打开
		pd.show();
		new Thread() { // 在后台线程查询数据
			public void run() {
				List<Map<String, String>> data = BillSelect.FINDYEWUCAOGAO1(bundle1);
				handler.sendMessage(handler.obtainMessage(1, data));
			};
		}.start();
		// Runs on every refresh; each setOn...Listener call replaces the earlier listener, so
		// handlers do not stack.
		setEvent();
	}

	// 设置相应事件
	private void setEvent() {

		findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
			// 返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.shuaxin).setOnClickListener(new View.OnClickListener() {
			// 刷新数据
			@Override
			public void onClick(View v) {
				setCS();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 列表动作
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The position equal to listdata.size() is the footer row, which opens
						// nothing.
						if (arg2 >= listdata.size()) {
							return;
						}
						listItemAdapter.setSelected(arg2);
						Map<String, String> item = listdata.get(arg2);
						Intent it = new Intent();
						Bundle b = new Bundle();
						b.putString("IsBusiness", isBusiness);
						b.putString("BillTypeID",
								item.get("BillTypeID"));
						b.putString("BillNumberID",
								item.get("BillNumberID"));
						b.putString("BillType", item.get("BillType"));
						Log.e("tag", "is "+isBusiness+" BillTypeID "+ item.get("BillTypeID")+" BillNumberID "+ item.get("BillNumberID")+" BillType "+item.get("BillType"));
						//如果没有成本的权限
						if(limit.get("Cost") ==null){ // 无权访问成本
							// Only rows whose BillTypeID matches Cost_hide get Cost=false; other
							// rows open with no Cost extra.
							if(Functional.equalses(item.get("BillTypeID"), BillType.Cost_hide)){
								 b.putString("Cost", "false");// 暗藏成本栏
							 }	
						}
						it.putExtras(b);
						it.setClass(Yewucaogao2.this, YewucaogaoList.class);
						startActivity(it);
					}
				});
	}

	// 加载列表
	private void setListView() {
		if (listdata == null) {
			Functional.SHOWTOAST(Yewucaogao2.this, "连接失败，请检查网络后重试!");
			listView.setOnScrollListener(null);
			listView.setAdapter(null);
		} else {
			// 返回的数据不满此，说明数据就全部加载完成了
			if (listdata.size() < 18) {
				Functional.SHOWTOAST(Yewucaogao2.this, "数据全部加载完成！");
			} else {
				// With 18 or more rows, the scroll listener and footer make page 2 loadable on
				// demand; later pages are judged against 20 in the handler.
				setListViewScroll(); // 上拉
				listView.addFooterView(dibu); // 可以上拉
			}
			setTotal(listdata);//判断是否需要隐藏价格
			
			
			
			// A new adapter is built on each first-page load, so notifyDataSetChanged in message 2
			// refers to the listdata instance set here.
			listItemAdapter = new MySimpleAdapter(this,
					listdata,// 数据源
					R.layout.list_yewucaogao2,// ListItem的XML实现
					// 动态数组与ListItem对应的子项
					new String[] { "BillType", "BillCode", "BTypeName",
							"ETypeName", "KTypeName", "UserName", "Total",
							"Comment" },
					// ListItem的XML文件里面对应控件的ID
					new int[] { R.id.billtype, R.id.billcode, R.id.btypename,
							R.id.etypename, R.id.ktypename, R.id.username,
							R.id.total, R.id.comment });
			listView.setAdapter(listItemAdapter);
		}
	}

	public void jiazai() {// 上拉数据
		pd.show();
		new Thread() {
			public void run() {
				// page is incremented on the worker thread before the query; the handler undoes
				// this if the result is null.
				bundle1.putString("CountNub", String.valueOf(++page));
				pageList = BillSelect.FINDYEWUCAOGAO1(bundle1);
				handler.sendEmptyMessage(2);
			};

		}.start();

	}

	public void setListViewScroll() {
		// 上拉
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleIndex == listItemAdapter.getCount()) {
					jiazai();

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	// 无成本权限时隐藏相应单据的金额
	private void setTotal(List<Map<String, String>> list) {
		// Rows are changed in place, so "*" replaces the real Total in listdata for as long as the
		// screen lives.
		if (limit.get("Cost")== null) { // 无权访问成本
			if (list != null) {// 遍历数组
				for (Map<String, String> map : list) {
					if (Functional.equalses(
							map.get("BillTypeID"), BillType.Cost_hide)) { //赋值 *
						map.put("Total", "*");
					}
				}
			}
		}
	}
	

}
