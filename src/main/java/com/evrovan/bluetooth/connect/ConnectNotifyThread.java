/*
 * Bluetooth notification thread. It loads its icons and strings from named resources and shows the
 * connecting and connected states through either the legacy Notification or the Builder, chosen by
 * the global notify style.
 */
package com.evrovan.bluetooth.connect;

import android.content.Context;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.util.ResourceHelper;
import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.NotifyThread;

public class ConnectNotifyThread extends NotifyThread {
	public ConnectNotifyThread(Context context, BaseConnectThread connectThread) {
		super(context, connectThread);
	}

	protected void loadResources() {
		// These ids are static in NotifyThread, so they apply to every notify thread in the
		// process.
		connectNotifyId = 10;
		errorNotifyId = 11;
		connectingIcon = ResourceHelper.getDrawableId(context,
				"gs_bluetooth_connecting");
		connectedIcon = ResourceHelper
				.getDrawableId(context, "gs_bluetooth_connected");
		connectingTitle = ResourceHelper.getString(context,
				"gs_bluetooth_connecting");
		contentText = ResourceHelper.getString(context,
				"gs_bluetooth_content_text");
		connectedTitle = ResourceHelper.getString(context,
				"gs_bluetooth_connected");
	}

	protected void showConnecting() {
		// Style 1 uses the legacy notification path and style 2 the Builder; other styles show
		// nothing. The connecting notice can be swiped away, while the connected one is ongoing.
		switch (BluetoothConnect.CurrentNotifyStyle) {
		case 1:
			super.showNotification(connectingTitle, contentText,
					connectingIcon, true);
			break;
		case 2:
			super.showNotificationBuilder(connectingTitle, contentText,
					connectingIcon, true);
			break;
		}
	}

	protected void showConnected() {
		switch (BluetoothConnect.CurrentNotifyStyle) {
		case 1:
			super.showNotification(connectedTitle, contentText,
					connectedIcon, false);
			break;
		case 2:
			super.showNotificationBuilder(connectedTitle, contentText,
					connectedIcon, false);
			break;
		}
	}
}
