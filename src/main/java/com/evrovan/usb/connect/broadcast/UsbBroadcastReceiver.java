/*
 * Relays USB broadcasts to one UsbAccessoryListener set through setListener. onReceive handles
 * only the custom permission action and the accessory-detached action, and ignores any other
 * action. A permission result reaches the listener only when the grant extra is true, and it
 * carries the accessory from the intent; a denial produces no callback. Nothing is called while no
 * listener is set.
 */
package com.evrovan.usb.connect.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

public class UsbBroadcastReceiver extends BroadcastReceiver{
	private UsbAccessoryListener listener = null;
	
	private void handlePermission(Intent intent){
		synchronized (this) {
			UsbAccessory accessory = (UsbAccessory)intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            // The grant flag defaults to false, so an intent without the extra counts as denied.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if(listener != null){
                	listener.onPermissionResult(accessory);
                }                	
            } 			
		}
	}
	
	public void setListener(UsbAccessoryListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if("com.gs.USB_PERMISSION".equals(action)){
			handlePermission(intent);
		}else if(UsbManager.ACTION_USB_ACCESSORY_DETACHED.equals(action)){
			if(listener != null)
				listener.onAccessoryDetached();
		}
	}
	
}
