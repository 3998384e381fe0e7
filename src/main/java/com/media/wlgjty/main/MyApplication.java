/*
 * Application subclass that starts the Baidu map SDK and a location client when the process
 * starts, and keeps the latest fix in public fields that activities read. The inner listener
 * receives each fix. It draws the fix on baiduMap once an activity has set that field, then stores
 * the raw location and its latitude, longitude, radius and address. The first fix that is drawn
 * also centres and zooms the map, guarded by isfirst.
 */
package com.media.wlgjty.main;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.media.wlgjty.entity.KeHu;

public class MyApplication extends Application {

	public LatLng gps;
	public KeHu kehu;
	public PoiInfo poi;
	public String name;
	public String sertype, poiid, poitype;
	public boolean isGetSign;
	public int qiandaotype;
	public BDLocation bd;
	public BaiduMap baiduMap;

	// 定位SDK的核心类
	public LocationClient mLocationClient;
	// 定位监听器
	public MyLocationListener mMyLocationListener;

	// 振动器
	public Vibrator mVibrator;

	// 地图控件
	public MapView mapview;

	public TextView logMsg;

	// 显示定位结果
	public TextView mLocationResult;

	// 记录是否第一次屏幕定位，用于设定地图的中心点
	public boolean isfirst = true;

	// 是否开启横屏
	public boolean isheng;

	public GeofenceClient mGeofenceClient;

	public double la, lo;
	public String add;
	public float ra;

	@Override
	public void onCreate() {
		super.onCreate();
		// The SDK is initialised first so that map objects created later by activities can work.
		SDKInitializer.initialize(getApplicationContext());

		// 定位实例
		this.mLocationClient = new LocationClient(this.getApplicationContext());
		this.mMyLocationListener = new MyLocationListener();
		// Registering only attaches the listener; fixes are delivered once the client has been
		// started.
		this.mLocationClient.registerLocationListener(this.mMyLocationListener);
		// 围栏客户端
		this.mGeofenceClient = new GeofenceClient(this.getApplicationContext());

		System.out.println("come on!");

		this.mVibrator =
				(Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

	}

	/**
	 * 定位监听类
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// baiduMap stays null until an activity assigns it, so fixes that arrive before then
			// are stored but not drawn.
			if (MyApplication.this.baiduMap != null) {
				initMyLocation(location);
			}

			bd = location;

			la = location.getLatitude();
			lo = location.getLongitude();
			ra = location.getRadius();
			add = location.getAddrStr();
		}


	}

	/**
	 * 显示定位到地图的图标
	 * 
	 * @param location
	 */
	public void initMyLocation(BDLocation location) {
		// 构造定位数据
		MyLocationData.Builder build = new MyLocationData.Builder();
		build.latitude(location.getLatitude());
		build.longitude(location.getLongitude());
		build.accuracy(location.getRadius());
		build.direction(location.getDirection());
		build.speed(location.getSpeed());
		MyLocationData locData = build.build();

		// 显示位置
		this.baiduMap.setMyLocationData(locData);

		// 设置定位图层显示方式
		this.baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				MyLocationConfiguration.LocationMode.NORMAL, false, null));

		// isfirst starts true and is cleared after the first animation, so later fixes move the
		// marker without re-centring the map. Setting it back to true makes the next fix centre
		// the map again at zoom level 16.
		if (this.isfirst) {
			LatLng lat = new LatLng(location.getLatitude(),
					location.getLongitude());
			MapStatusUpdate update =
					MapStatusUpdateFactory.newLatLngZoom(lat, 16f);
			this.baiduMap.animateMapStatus(update);

			this.isfirst = false;
		}
	}

}
