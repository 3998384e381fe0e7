package com.evrovan.communal;

import android.content.Context;

import com.evrovan.communal.listener.NotifyListener;

/**
 * Tells a connection thread's listener that its link is up. The Bluetooth path calls
 * notifyConnected, the USB path notifyConnect; both are the same call.
 */
public class NotificationHelper {

	public NotificationHelper(Context context) {
	}

	/**
	 * Does nothing while the thread has no listener.
	 */
	public void notifyConnected(BaseConnectThread connectThread) {
		NotifyListener listener = connectThread.getListener();
		if (listener != null) {
			listener.onConnectionChanged(true);
		}
	}

	public void notifyConnect(BaseConnectThread connectThread) {
		notifyConnected(connectThread);
	}
}
