package com.evrovan.usb.connect;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrovan.communal.CommunalService;

/**
 * Keeps the scanner service a ServiceBinder hands over. The Bluetooth side's
 * BluetoothServiceConnection is this connection.
 */
public class UsbServiceConnection implements ServiceConnection {
	private CommunalService service = null;
	private boolean bound = false;

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		service = ((ServiceBinder) binder).getService();
		bound = true;
	}

	/**
	 * The service is kept: UsbConnect.UnBindService still stops it after unbinding.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		bound = false;
	}

	public boolean isBound() {
		return bound;
	}

	/**
	 * null until the service is connected.
	 */
	public CommunalService getService() {
		return service;
	}
}
