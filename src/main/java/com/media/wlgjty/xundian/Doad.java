/*
 * Lets the user find cities offered by the Baidu offline map service, download, pause, import and
 * remove their offline map packages, and follow download progress. onCreate builds the
 * MKOfflineMap, and initView then fills two lists. The city list is built from records and
 * displayed through the strings in allCities. The local package list is backed by localMapList.
 * The two buttons switch which of the two panels is visible. Download callbacks arrive in
 * onGetOfflineMapState, which updates the status line and reloads localMapList through updateView
 * so the rows show fresh ratios.
 */
package com.media.wlgjty.xundian;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

public class Doad extends LogicActivity implements MKOfflineMapListener {
	private MapView mMapView = null;
	private MKOfflineMap mOffline = null;
	private View cButton, lButton;
	private TextView cidView, stateView;
	private EditText cityNameView;
	/**
	 * Search results for the city list; search clears and refills this same list in place, and
	 * setCity turns it into allCities.
	 */
	private ArrayList<MKOLSearchRecord> records;
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private View cityLayout, localLayout;
	private ArrayAdapter<String> aAdapter;
	private LocalMapAdapter lAdapter = null;
	/**
	 * Display strings in the same order as records. The ArrayAdapter was given this list, so it is
	 * cleared and refilled in place, never replaced.
	 */
	private ArrayList<String> allCities = new ArrayList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.map_offline);
		mTitle = "下载离线地图";
		mMapView = new MapView(this);
		mOffline = new MKOfflineMap();
		// init comes before initView because initView queries the offline map for both lists.
		mOffline.init(this);
		initView();
		setevent();
	}

	@SuppressWarnings("unused")
	private void initView() {
		cidView = (TextView) findViewById(R.id.cityid);
		cityNameView = (EditText) findViewById(R.id.city);
		stateView = (TextView) findViewById(R.id.state);
		cButton = findViewById(R.id.clButton);
		lButton = findViewById(R.id.localButton);
		// The city panel starts visible, so its own button starts disabled; showCity and showLoad
		// keep this pairing.
		cButton.setEnabled(false);
		// 获取所有支持的城市列表
		ListView allCityList = (ListView) findViewById(R.id.allcitylist);
		records = mOffline.getOfflineCityList();
		// When there is no city list, an empty list is used so the lists and layouts are still set up.
		if (records == null) {
			Functional.SHOWTOAST(Doad.this, "没有离线地图！");
			records = new ArrayList<MKOLSearchRecord>();
		}

		aAdapter = new ArrayAdapter<String>(Doad.this,
				android.R.layout.simple_list_item_1, allCities);
		allCityList.setAdapter(aAdapter);
		setCity();
		allCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entries look like "Name(id)   --size": the text before "(" is the name, and the
				// text between the brackets is the numeric id that start and stop later parse.
				String cityText = allCities.get(position);
				int indexStart = cityText.indexOf("(");
				int indexEnd = cityText.indexOf(")");
				cityNameView.setText(cityText.substring(0, indexStart));
				cidView.setText(cityText.substring(indexStart + 1, indexEnd));
			}
		});
		cityLayout = findViewById(R.id.citylist_layout);
		localLayout = findViewById(R.id.localmap_layout);
		localLayout.setVisibility(View.GONE);
		// Packages already downloaded or in progress, with the same null-to-empty rule as
		// updateView.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		ListView localMapListView = (ListView) findViewById(R.id.localmaplist);
		lAdapter = new LocalMapAdapter();
		localMapListView.setAdapter(lAdapter);

	}

	private void setevent() {
		cButton.setOnClickListener(new Onclick());
		lButton.setOnClickListener(new Onclick());
	}

	/**
	 * One instance is made per button; it tells them apart by comparing the clicked view with the
	 * stored fields.
	 */
	private class Onclick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.equals(cButton)) {
				showCity();
			} else if (v.equals(lButton)) {
				showLoad();
			}
		}
	}

	private void setCity() {
		allCities.clear();
		for (MKOLSearchRecord r : records) {
			// Example: a record with cityName X, cityID 131 and size 3145728 is shown as "X(131)
			// --3.0M".
			allCities.add(r.cityName + "(" + r.cityID + ")" + "   --"
					+ formatDataSize(r.size));
		}
		aAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索接口
	 * 
	 * @param view
	 */
	public void search(View view) {
		// Switches to the city panel first so the results are visible. An empty key restores the
		// full list. Otherwise only a single match fills the list; zero or several matches leave
		// it empty.
		showCity();
		String key = cityNameView.getText().toString().trim();
		records.clear();
		if (key.length() == 0) {
			ArrayList<MKOLSearchRecord> all = mOffline.getOfflineCityList();
			if (all != null) {
				records.addAll(all);
			}
		} else {
			ArrayList<MKOLSearchRecord> result = mOffline.searchCity(key);
			if (result != null && result.size() == 1) {// 精确搜索
				// A single match whose cityType is 1 is replaced by its childCities, so the user
				// picks from those.
				if (result.get(0).cityType == 1) {
					records.addAll(result.get(0).childCities);// 把子城市加入到records中
				} else {
					records.addAll(result);
				}
			}
		}
		setCity();
	}

	public void start(View view) {
		// The id field must hold a decimal number. If no city has been picked, the text is empty
		// and nothing is started.
		if (cidView.getText().length() == 0) {
			return;
		}
		int cityid = Integer.parseInt(cidView.getText().toString());
		// A city that already has update info is not started again; the user is told it is already
		// in the list.
		if (mOffline.getUpdateInfo(cityid) == null) {
			mOffline.start(cityid);
			showLoad();
			int a;
			// Update info is read again after start: if it exists the toast names the city,
			// otherwise a generic message is shown.
			if (mOffline.getUpdateInfo(cityid) == null) {
				a = 1;
			} else {
				a = 2;
			}
			switch (a) {
			case 1:
				Functional.SHOWTOAST(Doad.this, "正在下载离线包");
				break;
			default:

				Functional.SHOWTOAST(Doad.this,
						"正在下载 " + mOffline.getUpdateInfo(cityid).cityName
								+ " 的离线地图包");
				break;
			}
		} else {
			Functional.SHOWTOAST(Doad.this, "该离线包已在列表中");
		}
	}

	public void stop(View view) {
		if (cidView.getText().length() == 0) {
			return;
		}
		int cityid = Integer.parseInt(cidView.getText().toString());
		// Only a city with update info is paused; an unknown id does nothing.
		if (mOffline.getUpdateInfo(cityid) != null) {
			Functional.SHOWTOAST(Doad.this,
					"暂停下载 " + mOffline.getUpdateInfo(cityid).cityName
							+ " 的离线地图");
			mOffline.pause(cityid);
		}
	}

	/**
	 * 导入
	 * 
	 * @param view
	 */
	public void importFromSDCard(View view) {
		// importOfflineData returns how many packages were imported; only a nonzero count reloads
		// the local list.
		int num = mOffline.importOfflineData();
		String msg = "";
		if (num == 0) {
			msg = "没有导入离线包，这可能是离线包放置位置不正确(vmp文件夹拷入SD卡根目录下的BaiduMapSdk文件夹内)，或离线包已经导入过";
		} else {
			msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);
			updateView();
		}
		Functional.SHOWTOAST(Doad.this, msg);
	}

	public void updateView() {
		// LocalMapAdapter reads the localMapList field on every call, so replacing the list and
		// notifying is enough to redraw it.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		lAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		// Leaving the screen pauses the download of the city currently in the id field, if one is
		// set.
		if (cidView.getText().length() > 0) {
			int cityid = Integer.parseInt(cidView.getText().toString());
			mOffline.pause(cityid);
		}
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@SuppressLint("DefaultLocale")
	public String formatDataSize(int size) {
		String ret = "";
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	protected void onDestroy() {
		mOffline.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For download updates, state carries the city id. Its info is shown as, e.g., "X :
			// 45%", and the local list is refreshed.
			MKOLUpdateElement update = mOffline.getUpdateInfo(state);
			// 处理下载进度更新提示
			if (update != null) {
				stateView.setText(String.format("%s : %d%%", update.cityName,
						update.ratio));
				updateView();
			}
		}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			// 有新离线地图安装
			Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
			break;
		default:
			break;
		}
	}

	/**
	 * Rows for localMapList, each showing the ratio, the name and whether an update exists, with
	 * remove and start/pause buttons.
	 */
	public class LocalMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return localMapList.size();
		}

		@Override
		public Object getItem(int index) {
			return localMapList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			// A new row is inflated on every call rather than reusing the given view, and its
			// listeners are bound to this row's element.
			view = View.inflate(Doad.this, R.layout.map_offline_localmap_list,
					null);
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, MKOLUpdateElement e) {
			View starorstop = view.findViewById(R.id.starorstop);
			View remove = view.findViewById(R.id.remove);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView update = (TextView) view.findViewById(R.id.update);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			ratio.setText(e.ratio + "%");
			title.setText(e.cityName);
			if (e.update) {
				update.setText("可更新");
			} else {
				update.setText("最新");
			}
			remove.setOnClickListener(new RemoveOrStopListener(e, RemoveOrStopListener.REMOVE));
			starorstop.setOnClickListener(new RemoveOrStopListener(e, RemoveOrStopListener.STATORSTOP));

		}

		/**
		 * Each listener keeps the element as it was when the row was built; code selects removal
		 * or start/pause.
		 */
		private class RemoveOrStopListener implements View.OnClickListener {

			public static final int REMOVE = 1;
			public static final int STATORSTOP = 2;

			private MKOLUpdateElement e;
			private int code;

			public RemoveOrStopListener(MKOLUpdateElement e, int code) {
				this.e = e;
				this.code = code;
			}

			@Override
			public void onClick(View v) {
				switch (code) {
				case REMOVE:
					mOffline.remove(e.cityID);
					updateView();
					break;

				case STATORSTOP:
					// A complete package that has an update is started again to fetch it. An
					// incomplete one toggles: a city currently downloading is paused, otherwise it
					// is started. That status is read from fresh update info, not from the stored
					// element. A complete package with no update only shows a toast.
					if (e.update && e.ratio == 100) {
						Log.i("消息", "这里要更新");
						mOffline.start(e.cityID);
					} else {
						if (e.ratio < 100) {
							if (mOffline.getUpdateInfo(e.cityID).status == MKOLUpdateElement.DOWNLOADING) {
								mOffline.pause(e.cityID);
								Functional.SHOWTOAST(Doad.this, "已暂停");
							} else {
								mOffline.start(e.cityID);
								Functional.SHOWTOAST(Doad.this, "正在准备下载，请稍等");
							}
						} else {
							Functional.SHOWTOAST(Doad.this, "已下载完毕");
						}
					}
					break;
				}



			}
		}

	}

	/**
	 * Shows the city panel and disables its button, leaving only the other panel's button
	 * clickable.
	 */
	private void showCity() {
		cityLayout.setVisibility(View.VISIBLE);
		localLayout.setVisibility(View.GONE);
		cButton.setEnabled(false);
		lButton.setEnabled(true);
	}

	private void showLoad() {
		cityLayout.setVisibility(View.GONE);
		localLayout.setVisibility(View.VISIBLE);
		cButton.setEnabled(true);
		lButton.setEnabled(false);
	}

}
