/*
 * ReceiverBase subclass that only passes its Context to the superclass constructor.
 */
package com.evrovan.usb.connect.control;

import android.content.Context;
import com.evrovan.communal.receive.ReceiverBase;

public class UsbConnectBase extends ReceiverBase{

	public UsbConnectBase(Context context) {
		super(context);
	}

}
