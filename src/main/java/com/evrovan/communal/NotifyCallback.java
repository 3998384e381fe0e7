package com.evrovan.communal;

import com.evrovan.communal.listener.NotifyListener;

class NotifyCallback implements NotifyListener {
	final NotifyThread owner;

	NotifyCallback(NotifyThread owener) {
		this.owner = owener;
	}

	@Override
	public void onConnectionChanged(boolean flag) {
		// Short pause before swapping notices. On connect, the connecting notice gives way to
		// connected; on disconnect, both are cleared.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		owner.notificationManager.cancel(NotifyThread.connectNotifyId);
		if (flag) {
			owner.showConnected();
		} else {
			owner.notificationManager.cancel(NotifyThread.errorNotifyId);
			owner.notificationManager.cancel(NotifyThread.connectNotifyId);
		}
	}
}
