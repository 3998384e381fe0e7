/*
 * Lists the bonded Bluetooth devices, marks the previously saved one and shows a dialog for
 * picking a device. The choice is stored as an address string in a private preferences file.
 * loadBondedDevices fills deviceNames and deviceAddresses in the same order, so a dialog row index
 * maps to an address, and then opens the dialog. getSelectedDevice and saveSelectedDevice read and
 * write the same key.
 */
package com.evrovan.bluetooth.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Set;

/**
 * 蓝牙扫描设备选择
 *
 */
public class DeviceSelector {
	private Context context;
    ArrayList deviceNames = new ArrayList();
    ArrayList deviceAddresses = new ArrayList();
    /**
     * Stays -1 when no bonded device matches the saved address.
     */
    int selectedIndex = -1;
    /**
	 * 构造
	 * @param context
	 */
	public DeviceSelector(Context context){
		this.context = context;
	}
	/**
	 * 获取选择的设备
	 * @param context
	 * @return
	 */
	public final static String getSelectedDevice(Context context) {
		// Returns "" when no device has been saved.
		SharedPreferences uiState = context.getSharedPreferences("SelectBluetoothDevice", Context.MODE_PRIVATE);
        return uiState.getString("SelectBluetoothDeviceBluetoothDevice","");
	}
	
	/**
	 * 显示选择界面
	 */
	private void showDeviceDialog(){
		
   		new DeviceDialog(this, context).show();		
	}
	/**
	 * 保存选择的设备
	 * @param value
	 */
	final static void saveSelectedDevice(Context context,String value) {
		SharedPreferences uiState = context.getSharedPreferences("SelectBluetoothDevice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = uiState.edit();
        editor.putString("SelectBluetoothDeviceBluetoothDevice", value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
	/**
	 * 加载蓝牙设备
	 */
	public void loadBondedDevices(){
		String savedAddress = this.getSelectedDevice(this.context);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
     
        if (adapter != null) {
            Set<BluetoothDevice> devices = adapter.getBondedDevices();

            // With no bonded devices the lists stay empty, but the dialog is still shown.
            if (devices.size() > 0) {
                int ii = 0;
                for (BluetoothDevice device : devices) {
                    // Each label is the device name and its address on two lines.
                    this.deviceNames.add(device.getName() + "\n" + device.getAddress());
                    this.deviceAddresses.add(device.getAddress());
                    // ii counts positions in iteration order, so selectedIndex becomes the row of
                    // the saved device.
                    if (device.getAddress().toString().equals(savedAddress))
                        this.selectedIndex = ii;
                    ii++;
                }
            }
            
            // The dialog is reached only when an adapter exists, so on hardware without Bluetooth
            // nothing is shown.
            showDeviceDialog();
        }       
	}
}
