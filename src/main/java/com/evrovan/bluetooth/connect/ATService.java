/*
 * Bluetooth version of the shared service. It finds the bonded device whose address matches the
 * stored selection and wraps it in a BluetoothConnectThread that shares this service's settings.
 * It then starts that thread directly or through a notification thread, depending on the global
 * notify style.
 */
package com.evrovan.bluetooth.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.device.DeviceSelector;
import com.evrovan.communal.CommunalService;

import java.util.Set;

public class ATService extends CommunalService {
	private final IBinder binder = new ATServiceBinder(this);

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.settings = BluetoothConnect.BaseInterface;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		startConnectAsync();
		stopSelf();
		super.onDestroy();
	}

	private void startNotifyThread() {
		// Style 0 starts the connect thread with no notification. Styles 1 and 2 let
		// ConnectNotifyThread start it and show progress. Any other value starts nothing.
		switch (BluetoothConnect.CurrentNotifyStyle) {
		case 0: {// no notification
			super.connectThread.start();
		}
			break;
		case 1:
		case 2: {
			super.notifyThread = new ConnectNotifyThread(
					getApplicationContext(), connectThread);
			super.notifyThread.start();
		}
			break;
		}
	}

	/**
	 * Returns null when there is no adapter, no stored address, or no bonded device with that
	 * address. On a match, discovery is cancelled first.
	 */
	private BluetoothDevice findBondedDevice() {
		String sSelectedDevice = DeviceSelector.getSelectedDevice(this);
		BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mAdapter == null)
			return null;
		Set<BluetoothDevice> pairedDevices = mAdapter.getBondedDevices();
		if (sSelectedDevice == null || "".equals(sSelectedDevice))
			return null;
		for (BluetoothDevice device : pairedDevices) {
			if (device.getAddress().toString().equals(sSelectedDevice)) {
				mAdapter.cancelDiscovery();
				return device;
			}
		}
		return null;
	}

	public boolean connect() {
		boolean success = true;
		// A connect thread that is still alive counts as success without reconnecting; false comes
		// only when no bonded device matches.
		if (super.connectThread == null || !super.connectThread.isAlive()) {
			BluetoothDevice device = findBondedDevice();
			if (device != null) {
				success = true;
				connectThread = new BluetoothConnectThread(device, this,
						super.settings);
				startNotifyThread();
			} else {
				success = false;
			}
		}
		return success;
	}
}
