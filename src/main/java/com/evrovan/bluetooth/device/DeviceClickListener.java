/*
 * Handles a tap in the device dialog by saving the chosen device's address to preferences and
 * closing the dialog.
 */
package com.evrovan.bluetooth.device;

import android.content.DialogInterface;

/**
 * 蓝牙扫描设备选择
 *
 */
class DeviceClickListener implements DialogInterface.OnClickListener  {
	final DeviceDialog owner;
	DeviceClickListener(DeviceDialog deviceDialog){
		this.owner = deviceDialog;
	}
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped row index, and it matches the order in which loadBondedDevices added
		// the addresses.
		DeviceSelector.saveSelectedDevice(this.owner.context, owner.selector.deviceAddresses.get(which).toString());			             
		dialog.cancel();			
	}
}
