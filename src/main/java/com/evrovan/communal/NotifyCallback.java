/*
 * Listener that waits 200 ms, then clears the connecting notification and shows the connected one.
 * On disconnect it clears both the connect and error notifications instead.
 */
package com.evrovan.communal;

import com.evrovan.communal.listener.NotifyListener;

class NotifyCallback implements NotifyListener {
	final NotifyThread owner;

	NotifyCallback(NotifyThread owner) {
		this.owner = owner;
	}

	@Override
	public void onConnectionChanged(boolean connected) {
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.notificationManager.cancel(NotifyThread.connectNotifyId);
		if (connected) {
			owner.showConnected();
		} else {
			owner.notificationManager.cancel(NotifyThread.errorNotifyId);
			owner.notificationManager.cancel(NotifyThread.connectNotifyId);
		}
	}
}
