/*
 * Helpers that open the system Bluetooth settings screen or start the bonded-device picker.
 */
package com.evrovan.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.evrovan.bluetooth.device.DeviceSelector;

public class BluetoothSettings {
	public static void ACTION_BLUETOOTH_SETTINGS(Context context){
		Intent i = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		// NEW_TASK lets the activity start from a non-activity context such as the application
		// context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	public static void SetScaner(Context context){
		DeviceSelector selector = new DeviceSelector(context);
		selector.loadBondedDevices();
	}
}
