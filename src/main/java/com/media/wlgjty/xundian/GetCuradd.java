/*
 * Builds the same kind of singleton location client as GetAddress, but its listener only stores
 * each non-null fix in currentAddress. It never stops itself, so the client keeps updating every
 * 1000 ms until stopAddress is called. Callers read currentAddress, which is null until the first
 * fix arrives.
 */
package com.media.wlgjty.xundian;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GetCuradd {
	private static GetCuradd address;
	public BDLocation currentAddress;
	public LocationClient mLocationClient = null;
	private Context context;
	private Thread mythread;
	private ProgressDialog progressDialog;
	private String tishi;
	private String last_time;
	private boolean isgoing;

	private GetCuradd() {

	}

	/**
	 * Creates the single instance on first call and returns it afterward.
	 */
	public static GetCuradd getAddress() {
		if (address == null) {
			address = new GetCuradd();
		}
		return address;
	}

	public static void stopAddress() {
		if (address != null) {
			if (address.mLocationClient != null) {
				if (address.mLocationClient.isStarted()) {
					address.mLocationClient.stop();
				}
			}
		}
	}

	public void start(Context context, Thread mythread,
			ProgressDialog progressDialog, String tishi, boolean isgoing,
			boolean isgps) {
		goStart(context, mythread, progressDialog, tishi, isgoing, isgps);

	}

	private void goStart(Context context, Thread mythread,
			ProgressDialog progressDialog, String tishi, boolean isgoing,
			boolean isgps) {
		this.context = context;
		this.mythread = mythread;
		this.progressDialog = progressDialog;
		this.tishi = tishi;
		this.isgoing = isgoing;
		// A new client is built on every start; stopAddress reaches only the newest one through
		// mLocationClient.
		mLocationClient = new LocationClient(this.context);

		mLocationClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");

		option.setScanSpan(1000);

		option.setIsNeedAddress(true);

		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, so currentAddress keeps the last good position.
			if (location != null) {
				currentAddress = location;
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
