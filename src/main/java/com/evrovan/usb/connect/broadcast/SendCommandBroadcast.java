package com.evrovan.usb.connect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The USB ATService's command receiver. The service declares it and unregisters it when set, but
 * never creates or registers one, so it has nothing to receive.
 */
public class SendCommandBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
