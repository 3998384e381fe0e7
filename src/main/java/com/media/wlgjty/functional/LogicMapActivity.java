package com.media.wlgjty.functional;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.fragment.PlaceholderFragment;
import com.media.wlgjty.fragment.UserConfigFragment;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

/**
 * 地图逻辑操作
 * 
 */
public class LogicMapActivity extends MyMapActivity implements
		OnclickCallbacks {

	/**
	 * Static, so the flag is shared by every instance of this activity.
	 */
	public static boolean isclose;
	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	public CharSequence mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);

		// The drawer fragment comes from the activity_index layout, so this lookup has to come
		// after setContentView. Otherwise it returns null and setUp below throws.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// 初始化抽屉导航
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onClickItemCallbacks(int position, String stritem) {
		// Cleared on every selection. Only the config branch sets it back to true; Back on the
		// config page leaves this screen (MyActivity.onKeyUp returns to section 0 only in
		// IndexActivity).
		isSettingView = false;
		// update the main content by replacing fragments
		SlidingDrawInfo.getCataloguePictures();
		SlidingDrawInfo.getMainfuctions();
		FragmentManager fragmentManager = getSupportFragmentManager();
		// A null or empty item shows the placeholder page for the position.
		if (stritem == null || stritem.length() <= 0) {
			fragmentManager
					.beginTransaction()
					.replace(R.id.container,
							PlaceholderFragment.newInstance(position)).commit();
		} else if (stritem.equals(SlidingDrawInfo.CONFIGSETTING)) { // 配置页面
			// The container may be missing from the layout. Any views left in it are removed
			// before the config fragment replaces them.
			FrameLayout f = (FrameLayout) findViewById(R.id.container);
			if (f != null) {
				f.removeAllViewsInLayout();
			}
			fragmentManager
					.beginTransaction()
					.replace(R.id.container,
							UserConfigFragment.newInstance(position, "")).commit();
			isSettingView = true;
		} else {
			// Any other named item leaves this screen through NavigationManager instead of
			// swapping a fragment.
			NavigationManager.Navigate(this, position, stritem, true);
		}
	}

	/**
	 * item must not be null. number must be a valid index into getTitlesCHName() unless it equals
	 * CONFIGSETTINGNUM. For example, item "abc" gives "<name>-abc", and an empty item gives just
	 * "<name>".
	 */
	public void onSectionAttached(int number, String item) {
		FrameLayout f = (FrameLayout) findViewById(R.id.container);
		f.removeAllViewsInLayout();
		if (number == SlidingDrawInfo.CONFIGSETTINGNUM) {
			mTitle = "常用功能设置";
		} else {
			String str = item;
			if (str.length() > 0) {
				str = "-" + str;
			}
			mTitle = SlidingDrawInfo.getTitlesCHName()[number] + str;
		}
		restoreActionBar();
	}

	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(Html.fromHtml(Functional.dealActionBarTitle(mTitle)));
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bc_title));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The settings action is consumed and does nothing.
		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The SDK is initialized before the map view is looked up and used. The location client is
	 * taken from the application before InitLocation configures it.
	 */
	@Override
	public boolean setMap(int chedao, boolean locate) {
		IndexActivity.canMap = false;
		isGotoCurr = true;
		SDKInitializer.initialize(getApplicationContext());
		Functional.dealSlidingDraw(this, chedao);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		baidumap = mMapView.getMap();
		LatLng latlng = new LatLng(30.279424, 120.163219);
		MapStatusUpdate mu = MapStatusUpdateFactory.newLatLng(latlng);
		baidumap.setMapStatus(mu);

		// This must be assigned before InitLocation(), which sets options on this client.
		mLocClient = ((MyApplication) getApplication()).mLocationClient;
		((MyApplication) getApplication()).baiduMap = baidumap;
		InitLocation();
		// Continuous location updates start only when locate is true. Otherwise only the dingwei
		// button triggers a request.
		if (locate) {
			((MyApplication) getApplication()).isfirst = true;
			mLocClient.start();
			baidumap.setMyLocationEnabled(true);
		}
		View dingwei = findViewById(R.id.dingwei);

		if (dingwei != null) {
			dingwei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These flags make the next fix recenter the map on the current position.
					isRequest = true;
					isGotoCurr = true;
					((MyApplication) getApplication()).isfirst = true;
					mLocClient.requestLocation();
					Functional.SHOWTOAST(LogicMapActivity.this, "正在定位");
				}
			});
		}
		return true;
	}

	public void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		// Gives one location fix per second while the client is running.
		int span = 1000;
		option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		mLocClient.setLocOption(option);
	}
}
