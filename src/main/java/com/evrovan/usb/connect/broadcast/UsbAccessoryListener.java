/*
 * Callbacks for a granted USB accessory permission and an accessory detach.
 */
package com.evrovan.usb.connect.broadcast;

import android.hardware.usb.UsbAccessory;

public interface UsbAccessoryListener {
	
	void onPermissionResult (UsbAccessory accessory);
	
	void onAccessoryDetached();

}
