/*
 * Plain ReceiverBase bound to a context, adding no behaviour of its own.
 */
package com.evrovan.bluetooth.connect;

import android.content.Context;

import com.evrovan.communal.receive.ReceiverBase;

public class ConnectListener extends ReceiverBase {

	public ConnectListener(Context context) {
		super(context);
	}

}
