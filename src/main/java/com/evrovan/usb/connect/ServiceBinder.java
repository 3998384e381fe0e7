package com.evrovan.usb.connect;

import android.os.Binder;

import com.evrovan.communal.CommunalService;

/**
 * The binder a scanner service returns from onBind; it hands clients the service itself.
 * The Bluetooth service's ATServiceBinder is this binder.
 */
public class ServiceBinder extends Binder {
	private final CommunalService service;

	public ServiceBinder(CommunalService service) {
		this.service = service;
	}

	public CommunalService getService() {
		return service;
	}
}
