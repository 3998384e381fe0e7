package com.evrovan.bluetooth.device;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 蓝牙扫描设备选择: one row per bonded device, the saved one checked; a click saves that device.
 */
class DeviceDialog {
	final DeviceSelector selector;
	final Context context;

	DeviceDialog(DeviceSelector selector, Context context) {
		this.selector = selector;
		this.context = context;
	}

	void show() {
		String[] names = (String[]) selector.deviceNames.toArray(new String[0]);
		new AlertDialog.Builder(context)
				.setSingleChoiceItems(names, selector.selectedIndex, new DeviceClickListener(this))
				.show();
	}
}
