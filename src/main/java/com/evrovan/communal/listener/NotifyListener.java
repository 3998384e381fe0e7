package com.evrovan.communal.listener;

import com.evrovan.usb.connect.control.StateListener;

/**
 * Told when a connection thread connects (true) or closes (false). It is a StateListener under
 * another method name: onStateChanged hands on to onConnectionChanged.
 */
public interface NotifyListener extends StateListener {
	void onConnectionChanged(boolean connected);

	@Override
	default void onStateChanged(boolean connected) {
		onConnectionChanged(connected);
	}
}
