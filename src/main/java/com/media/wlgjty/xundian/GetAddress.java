/*
 * Keeps one shared Baidu location client that reports high-accuracy positions, with address and
 * direction, every 1000 ms. start records a worker thread, a progress dialog and its message, then
 * builds and starts a fresh LocationClient. On each fix the listener saves it in currentAddress,
 * updates the dialog message and starts the worker thread the first time. It then stops the client
 * unless isgoing is true. stopAddress stops the most recently created client if it is running.
 */
package com.media.wlgjty.xundian;

import android.app.ProgressDialog;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GetAddress {
	private static GetAddress address;
	public BDLocation currentAddress;
	public LocationClient mLocationClient = null;
	private Context context;
	private Thread mythread;
	private ProgressDialog progressDialog;
	private String tishi;
	private String last_time;
	private boolean isgoing;

	private GetAddress() {

	}

	/**
	 * Creates the single instance on first call and returns it afterward.
	 */
	public static GetAddress getAddress() {
		if (address == null) {
			address = new GetAddress();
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
		// A new client is built on every start, and mLocationClient then refers to the newest one
		// only.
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
			if (location != null) {
				currentAddress = location;
				if (tishi != null && progressDialog != null) {
					progressDialog.setMessage(tishi);
				}

				// The thread is started only while in state NEW, since a Java thread can be
				// started once; later fixes leave it alone.
				if (mythread != null&&mythread.getState()==Thread.State.NEW) {
					mythread.start();
				}
				// With isgoing false the client stops after the first non-null fix.
				if (!isgoing) {
					mLocationClient.stop();
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
