/*
 * Base activity for screens with a Baidu map. setMap loads the layout, publishes the map on the
 * application object, configures the shared location client and optionally starts it. Sign-in rows
 * become unattached buttons through showaddress, and refreshMap then places them in a vertical
 * layout inside the map view. IndexActivity.canMap is cleared in setMap and set again in
 * onDestroy, and the resume and pause callbacks are forwarded to the MapView.
 */
package com.media.wlgjty.functional;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带百度地图的界面基类：加载含地图（R.id.bmapsView）的布局并初始化定位；
 * 把签到记录（GetBaiduSign 的行，键见 trackValues）显示为地图上的地址按钮。
 */
public class MyMapActivity extends MyActivity {
	/**
	 * GetBaiduSign 的参数：开始时间、结束时间（yyyy-MM-dd HH:mm）、签到人 id（空为全部）、CodeWord。
	 */
	public static final String[] trackKeys = { "StartTime", "EndTime", "EmployeeID", "CodeWord" };
	/**
	 * GetBaiduSign 返回行的键：0 签到人 id，1 签到人，2 部门 id，3 部门，4 签到时间，5 纬度，6 经度，
	 * 7 地址，8 精度，9 签到类型，10 状态，13 备注，14 客户名称；
	 * 11 第几次签到、12 签到日期、15 人+日期+客户 由 SetGuiji 计算后放入。
	 */
	public static final String[] trackValues = { "EmployeeID", "EmployeeName", "DepartmentID",
			"DepartmentName", "Time", "latitude", "longitude", "Address", "Accuracy", "QianType",
			"State", "SignCount", "SignDate", "Comment", "BTypeName", "SignKey" };

	protected MapView mMapView;
	protected BaiduMap baidumap;
	protected LocationClient mLocClient;
	/** 请求了一次定位（定位按钮） */
	protected boolean isRequest;
	/** 定位后地图回到当前位置；显示轨迹时为 false，地图停在轨迹上 */
	protected boolean isGotoCurr;
	protected ProgressDialog progressDialog;

	/** 地图上当前显示的地址按钮的容器 */
	private LinearLayout addressLayout;

	/**
	 * 加载含地图的布局 layout，初始化定位；locate 为 true 时开始连续定位并显示当前位置。
	 */
	public boolean setMap(int layout, boolean locate) {
		// This flag is set back to true in onDestroy.
		IndexActivity.canMap = false;
		isGotoCurr = true;
		// Initialization runs before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(layout);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		baidumap = mMapView.getMap();
		// The client is a field of the application, so every map screen shares one client and one
		// option set.
		mLocClient = ((MyApplication) getApplication()).mLocationClient;
		((MyApplication) getApplication()).baiduMap = baidumap;
		// InitLocation dereferences mLocClient, so it must run after the line above.
		InitLocation();
		// With locate false, the client is configured but not started here.
		if (locate) {
			((MyApplication) getApplication()).isfirst = true;
			mLocClient.start();
			baidumap.setMyLocationEnabled(true);
		}
		return true;
	}

	/** 定位参数：高精度、bd09ll 坐标、每秒一次、带地址和方向 */
	public void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so while started a fix is requested about every
		// second.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
	}

	/**
	 * 为每条有坐标的签到记录生成一个地址按钮（第几次 签到人 时间），点击显示该记录。
	 * isFirst 为 true 时地图移到第一条记录的位置。按钮由 refreshMap 放到地图上，
	 * 所以本方法可在后台线程调用。
	 */
	public ArrayList<Button> showaddress(ArrayList<HashMap<String, String>> rows, boolean isFirst) {
		// Null rows give an empty list rather than null, so refreshMap can take the result
		// directly.
		ArrayList<Button> buttons = new ArrayList<Button>();
		if (rows == null) {
			return buttons;
		}
		for (HashMap<String, String> row : rows) {
			LatLng point = toLatLng(row);
			// Rows without parsable coordinates get no button and cannot move the map.
			if (point == null) {
				continue;
			}
			// buttons.isEmpty() is true only before the first accepted row. The map therefore
			// centers on the first row that has coordinates, which is not necessarily rows.get(0).
			if (isFirst && buttons.isEmpty()) {
				baidumap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
			}
			Button btn = new Button(this);
			// The label joins trackValues keys 11, 1 and 4; Functional.IsNull is applied to each
			// value.
			btn.setText(Functional.IsNull(row.get(trackValues[11])) + " "
					+ Functional.IsNull(row.get(trackValues[1])) + " "
					+ Functional.IsNull(row.get(trackValues[4])));
			btn.setTag(point);
			setButtonOnClick(btn, row);
			buttons.add(btn);
		}
		return buttons;
	}

	/** 记录的坐标，缺少或不是数字时为 null */
	private static LatLng toLatLng(HashMap<String, String> row) {
		// A missing key throws NullPointerException on trim, and bad text throws
		// NumberFormatException. Both are RuntimeExceptions, so either one yields null.
		try {
			return new LatLng(Double.parseDouble(row.get(trackValues[5]).trim()),
					Double.parseDouble(row.get(trackValues[6]).trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** 点击地址按钮时显示该条签到记录 */
	public void setButtonOnClick(Button btn, final HashMap<String, String> map) {
		// The listener keeps a reference to the row map, so later changes to that row show in the
		// dialog.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyMapActivity.this)
						.setMessage("签到人：" + Functional.IsNull(map.get(trackValues[1]))
								+ "\n时间：" + Functional.IsNull(map.get(trackValues[4]))
								+ "\n地址：" + Functional.IsNull(map.get(trackValues[7]))
								+ "\n客户：" + Functional.IsNull(map.get(trackValues[14]))
								+ "\n备注：" + Functional.IsNull(map.get(trackValues[13])))
						.setPositiveButton("确定", null).show();
			}
		});
	}

	/**
	 * 用 buttons 替换地图上显示的地址按钮（在界面线程调用）。显示轨迹时（isGotoCurr 为 false）
	 * 之后的定位不再把地图移回当前位置。
	 */
	public void refreshMap(ArrayList<Button> buttons) {
		// The container is created on the first call and added as a child of the MapView; later
		// calls reuse it.
		if (addressLayout == null) {
			addressLayout = new LinearLayout(this);
			addressLayout.setOrientation(LinearLayout.VERTICAL);
			mMapView.addView(addressLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Old buttons are removed first, so the display matches the passed list, and an empty list
		// clears it.
		addressLayout.removeAllViews();
		for (Button b : buttons) {
			// A view can have only one parent. A button still inside another layout is detached
			// first, or addView would throw IllegalStateException.
			if (b.getParent() instanceof ViewGroup) {
				((ViewGroup) b.getParent()).removeView(b);
			}
			addressLayout.addView(b, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// isGotoCurr is set true only in setMap. Once something has set it false, each refresh
		// clears the application's isfirst flag.
		if (!isGotoCurr) {
			((MyApplication) getApplication()).isfirst = false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The null check covers screens that never called setMap and screens already destroyed.
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/** 释放地图和定位，首页的地图功能恢复可用 */
	@Override
	protected void onDestroy() {
		// The client belongs to the application, so stopping it here ends updates for every screen
		// until it is started again.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
		if (mMapView != null) {
			MyApplication app = (MyApplication) getApplication();
			// The application's reference is cleared only while it still points at this screen's
			// map, since a newer setMap may have replaced it.
			if (app.baiduMap == baidumap) {
				app.baiduMap = null;
			}
			mMapView.onDestroy();
			// Nulling mMapView makes the later null checks in onResume and onPause skip it.
			mMapView = null;
		}
		IndexActivity.canMap = true;
		super.onDestroy();
	}
}
