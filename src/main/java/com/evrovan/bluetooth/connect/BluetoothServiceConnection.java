package com.evrovan.bluetooth.connect;

import com.evrovan.usb.connect.UsbServiceConnection;

/**
 * BluetoothConnect's connection to the Bluetooth ATService: the common service connection,
 * giving the service as the Bluetooth ATService.
 */
public class BluetoothServiceConnection extends UsbServiceConnection {
	@Override
	public ATService getService() {
		return (ATService) super.getService();
	}
}
