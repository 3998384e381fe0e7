package com.evrovan.bluetooth.connect;

import com.evrovan.usb.connect.ServiceBinder;

/**
 * The Bluetooth ATService's binder: the common ServiceBinder.
 */
public class ATServiceBinder extends ServiceBinder {
	public ATServiceBinder(ATService service) {
		super(service);
	}
}
