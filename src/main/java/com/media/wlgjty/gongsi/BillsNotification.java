/*
 * Shows stored notifications of the "单据消息" category as a list that loads ten rows at a time, and
 * opens the matching bill screen when a row is tapped. onCreate reads the "limit" preferences,
 * inflates the layout once, registers a receiver for the list-update broadcast and calls initView,
 * which adds the header and footer rows and loads page one. Scroll callbacks share firstItem,
 * lastItem and isLast with onScrollStateChanged. That method either appends the next page when the
 * list is idle at its end, or reloads from the first page after a pull at the top. Rows live in
 * the static adapterData list, which every adapter instance reads and writes.
 */
package com.media.wlgjty.gongsi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.XGNotification;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.xinxi.YewucaogaoList;
import com.media.wulianguanjia.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillsNotification extends Fragment implements OnItemClickListener, OnScrollListener {

	ListView list;
	View view;
	/**
	 * Static, so each PushAdapter and every instance of this fragment share one row list; setData
	 * replaces it and appendNotifications grows it in place.
	 */
	public static List<XGNotification> adapterData;
	private PushAdapter adapter;
	private TextView bloadInfo, tloadInfo;
	private LinearLayout bloadLayout, tloadLayout;
	private Map<String, ?> limit;

	/**
	 * pageSize starts at 1 and is recalculated from the record count on each load, so the first
	 * idle scroll cannot load a page before the count is known.
	 */
	private int firstItem, lastItem, currentPage = 1, pageSize = 1;
	private static final int lineSize = 10;
	private NotificationService notificationService;
	/**
	 * Set by onScroll when the last row, footer included, is on screen; read when scrolling stops.
	 */
	private boolean isLast = false;
	private String id = "";
	/**
	 * Armed when a touch scroll starts at the top and reveals the header; it is cleared once the
	 * reload it allows has run.
	 */
	private boolean isUpdate = false;
	Message m = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences sharedPerferences = getActivity().getSharedPreferences("limit", Context.MODE_PRIVATE);
		limit = sharedPerferences.getAll();

		// The view is built once here, not in onCreateView, so the list and its data survive while
		// the fragment's view is recreated.
		view = getActivity().getLayoutInflater().inflate(R.layout.fragment_notification,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);

		updateListViewReceiver = new MsgReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

		getActivity().registerReceiver(updateListViewReceiver, intentFilter);

		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The reused view may still be attached to a previous container, and Android does not
		// allow a view with a parent to be added again.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Matches the registerReceiver call in onCreate; the receiver stays registered for the
		// fragment's whole life.
		getActivity().unregisterReceiver(updateListViewReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// position 0 is the header; positions past the data are the footer
		if (index <= 0 || index > lastItem || index > adapter.getCount())
			return;
		// Row index 1 maps to data index 0, because the header view occupies list position 0.
		XGNotification xgnotification = adapter.getData().get(index - 1);
		String json = xgnotification.getJson();
		Log.e("tag", "json" + json);
		if (json != null) {
			try {
				JSONObject obj = new JSONObject(json);
				// getString throws JSONException when a key is missing, so any of the four fields
				// being absent ends in the toast below instead of starting the activity.
				String IsBusiness = obj.getString("IsBusiness");
				String BillTypeID = obj.getString("BillTypeID");
				String BillTypes = obj.getString("BillType");
				String BillNumberID = obj.getString("BillNumberID");
				Bundle bundle = new Bundle();
				bundle.putString("IsBusiness", IsBusiness);
				bundle.putString("BillTypeID", BillTypeID);
				bundle.putString("BillType", BillTypes);
				bundle.putString("BillNumberID", BillNumberID);
				// "Cost" is set to "false" only when the saved limits have no "Cost" entry and the
				// equalses check passes; otherwise the extra is left out.
				if (limit.get("Cost") == null) {
					if (Functional.equalses("118", BillType.Cost_hide)) {
						bundle.putString("Cost", "false");
					}
				}
				startActivity(new Intent(getActivity(), YewucaogaoList.class).putExtras(bundle));
			} catch (JSONException e) {
				Functional.SHOWTOAST(getActivity(), "未找到该单据信息");
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		// totalItemCount includes the header and footer, so with 10 data rows lastItem is 11.
		lastItem = totalItemCount - 1;
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			isLast = true;
		} else {
			isLast = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// With 25 records pageSize is 3, so only pages 2 and 3 can be appended, one for each
			// idle stop at the bottom.
			if (isLast && currentPage < pageSize) {
				currentPage++;
				// Keeps the view on the last row before the new page is added below it.
				pushListV.setSelection(lastItem);
				appendNotifications(id);
			} else if (firstItem == 0 && isUpdate && tloadInfo.getHeight() >= 50) {
				isUpdate = false;
				updateNotifications(id);
				// Slides the header up from 80 px below to its place over one second; a repeat
				// count of 1 runs the slide twice before onAnimationEnd hides the header again.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 80, 0);
				animation.setDuration(1000);
				animation.setRepeatCount(1);
				tloadLayout.setAnimation(animation);
				animation.setAnimationListener(new AnimationListener() {
					public void onAnimationStart(Animation animation) {
						tloadInfo.setText("正在更新...");
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						tloadInfo.setText("更多新消息...");
						tloadLayout.setVisibility(View.GONE);
						tloadInfo.setHeight(0);
						tloadLayout.setMinimumHeight(0);
					}
				});
			}
		} else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			// Only the first touch scroll at the top reveals the header; while it is already 50
			// high, later touches leave it alone.
			if (firstItem == 0 && tloadInfo.getHeight() < 50) {
				isUpdate = true;
				tloadInfo.setHeight(50);
				tloadLayout.setMinimumHeight(100);
				tloadLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey flag to false; any
	 * failure is only printed.
	 */
	private void getOverflowMenu() {
		try {
			ViewConfiguration config = ViewConfiguration.get(getActivity());
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Total record count for the category, refreshed from the service before every page
	 * calculation.
	 */
	private int allRecorders = 0;

	private void getNotifications(String id) {
		allRecorders = notificationService.getCount("单据消息");
		getNotificationswithouthint(id);
	}

	private void updateNotifications(String id) {
		int isalleRecorders = allRecorders;
		allRecorders = notificationService.getCount("单据消息");
		getNotificationswithouthint(id);
	}

	/**
	 * Builds a new adapter on page one and resets currentPage. For example, 25 records give (25 +
	 * 9) / 10 = 3 pages, 20 give 2, and 0 give 0, which also hides the footer.
	 */
	private void getNotificationswithouthint(String id) {
		// calculate total pages
		pageSize = (allRecorders + lineSize - 1) / lineSize;

		adapter = new PushAdapter(getActivity());
		NotificationService instance = NotificationService.getInstance(getActivity());
		currentPage = 1;
		adapter.setData(instance.getScrollData(1, lineSize, id, "单据消息"));
		if (allRecorders <= lineSize) {
			bloadLayout.setVisibility(View.GONE);
			bloadInfo.setHeight(0);
			bloadLayout.setMinimumHeight(0);
		} else {
			// The footer's size is set only when it was hidden, so an already visible footer is
			// not resized.
			if (bloadLayout.getVisibility() != View.VISIBLE) {
				bloadLayout.setVisibility(View.VISIBLE);
				bloadInfo.setHeight(50);
				bloadLayout.setMinimumHeight(100);
			}
		}
		pushListV.setAdapter(adapter);
	}

	private void appendNotifications(String id) {
		allRecorders = notificationService.getCount("单据消息");
		// The total is recounted before appending, so rows added since the last load change the
		// page count.
		pageSize = (allRecorders + lineSize - 1) / lineSize;
		int index = adapter.getData().size();
		// Adds the rows to the list held in adapterData, so the list returned by getScrollData
		// must accept additions.
		adapter.getData().addAll(NotificationService.getInstance(getActivity()).getScrollData(currentPage, lineSize, id, "单据消息"));
		// The footer is hidden only when the loaded rows exactly equal the total.
		if (allRecorders == adapter.getCount()) {
			bloadInfo.setHeight(0);
			bloadLayout.setMinimumHeight(0);
			bloadLayout.setVisibility(View.GONE);
		} else {
			bloadInfo.setHeight(50);
			bloadLayout.setMinimumHeight(100);
			bloadLayout.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	private ListView pushListV;

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 初始化通知服务
		notificationService = NotificationService.getInstance(getActivity());

		pushListV = (ListView) view.findViewById(R.id.list);

		pushListV.setOnItemClickListener(this);
		pushListV.setOnScrollListener(this);
		// 加载更多，布局、文字
		bloadLayout = new LinearLayout(getActivity());
		bloadLayout.setMinimumHeight(100);
		bloadLayout.setGravity(Gravity.CENTER);
		bloadInfo = new TextView(getActivity());
		bloadInfo.setTextSize(16);
		bloadInfo.setTextColor(Color.parseColor("#858585"));
		bloadInfo.setText("加载更多...");
		bloadInfo.setGravity(Gravity.CENTER);
		bloadLayout.addView(bloadInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bloadLayout.getBottom();
		// The footer must be added before setAdapter is called in getNotificationswithouthint.
		pushListV.addFooterView(bloadLayout);

		// 更多新消息，布局、文字
		tloadLayout = new LinearLayout(getActivity());
		tloadLayout.setGravity(Gravity.CENTER);
		tloadLayout.setBackgroundResource(R.color.white);
		tloadInfo = new TextView(getActivity());
		tloadInfo.setTextSize(14);
		tloadInfo.setTextColor(Color.parseColor("#858585"));
		tloadInfo.setText("更多新消息...");
		tloadInfo.setGravity(Gravity.CENTER);
		tloadInfo.setHeight(0);
		tloadLayout.addView(tloadInfo, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		pushListV.addHeaderView(tloadLayout);
		// The header starts hidden with zero height; onScrollStateChanged shows and sizes it
		// during a pull at the top.
		tloadLayout.setVisibility(View.GONE);

		getOverflowMenu();
		getNotifications(id);
	}

	private class pushViewHolder {
		TextView contentv;
		TextView timev;
		TextView shijian;
	}

	/**
	 * Holds its NotificationActivity only through a WeakReference, so the handler does not keep
	 * that activity reachable.
	 */
	private static class HandlerExtension extends Handler {
		WeakReference<NotificationActivity> mActivity;

		HandlerExtension(NotificationActivity activity) {
			mActivity = new WeakReference<NotificationActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NotificationActivity theActivity = mActivity.get();
			if (theActivity == null) {
				theActivity = new NotificationActivity();
			}
		}
	}

	private MsgReceiver updateListViewReceiver;

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast rebuilds the list from page one with a fresh count, which
			// discards pages that were appended before.
			allRecorders = notificationService.getCount("单据消息");
			getNotificationswithouthint(id);
		}
	}

	private class PushAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Activity mActivity;

		public PushAdapter(Activity activity) {
			mActivity = activity;
			mInflater = LayoutInflater.from(mActivity);
		}

		/**
		 * Reads and writes the static adapterData field, not a per-adapter copy.
		 */
		public List<XGNotification> getData() {
			return adapterData;
		}

		public void setData(List<XGNotification> pushInfoList) {
			adapterData = pushInfoList;
		}

		public int getCount() {
			return adapterData == null ? 0 : adapterData.size();
		}

		public Object getItem(int position) {
			return adapterData == null ? null : adapterData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		public View getView(int position, View convertView, ViewGroup parent) {
			pushViewHolder holder;
			XGNotification item = adapterData.get(position);
			if (convertView == null) {
				holder = new pushViewHolder();
				convertView = mInflater.inflate(R.layout.item_billpush, null);
				holder.contentv = (TextView) convertView.findViewById(R.id.push_content);
				holder.timev = (TextView) convertView.findViewById(R.id.push_time);
				convertView.setTag(holder);
			} else {
				holder = (pushViewHolder) convertView.getTag();
			}
			holder.contentv.setText(item.getContent());
			// Needs at least 19 characters. Characters 0 to 9 are compared with today in
			// yyyy-MM-dd form, and characters from 11 on are shown instead when the day matches.
			// Null or shorter values show "未知".
			if (item.getUpdate_time() != null && item.getUpdate_time().length() > 18) {
				String notificationdate = item.getUpdate_time().substring(0, 10);
				String notificationtime = item.getUpdate_time().substring(11);
				String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
				if (currentDate.equals(notificationdate)) {
					holder.timev.setText(notificationtime);
				} else {
					holder.timev.setText(notificationdate);
				}
			} else {
				holder.timev.setText("未知");
			}
			return convertView;
		}
	}
}
