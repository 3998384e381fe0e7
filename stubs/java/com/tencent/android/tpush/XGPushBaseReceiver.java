// Stand-in for Tencent XG push's XGPushBaseReceiver: the type of the app's push receiver. The push
// service delivers each message as a broadcast (the push message action, the message's fields as
// extras); this turns it into the message object and hands it to the app's receiver.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.tencent.android.tpush.action.PUSH_MESSAGE".equals(intent.getAction())) {
			onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msgId", 0),
					intent.getStringExtra("title"), intent.getStringExtra("content"),
					intent.getStringExtra("customContent")));
		}
	}

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
