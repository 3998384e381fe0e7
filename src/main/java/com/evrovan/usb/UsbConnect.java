/*
 * Static entry point for apps. BindService creates the shared receiver and binds ATService, whose
 * onCreate reads BaseInterface, so BindService must run first. The listener setters take effect
 * only once BaseInterface exists. The send methods and UnBindService do nothing until BindService
 * has created the service connection.
 */
package com.evrovan.usb;

import android.content.Context;
import android.content.Intent;

import com.evrovan.OnDataReceive;
import com.evrovan.OnReadDataReceive;
import com.evrovan.communal.receive.ReceiverBase;
import com.evrovan.usb.connect.ATService;
import com.evrovan.usb.connect.UsbServiceConnection;
import com.evrovan.usb.connect.control.UsbConnectBase;

public class UsbConnect {
	/**
	 * 0 starts the connection thread with no notification; 1 and 2 wrap it in UsbNotification,
	 * which picks between its two notification styles.
	 */
	public static int CurrentNotifyStyle = 1;
	public static ReceiverBase BaseInterface;
	private static Intent myServiceIntent = null;
	private static UsbServiceConnection myUSBServiceConn = null;

	public static boolean BindService(Context context) {
		BaseInterface = new UsbConnectBase(context);

		myServiceIntent = new Intent(context, ATService.class);
		myUSBServiceConn = new UsbServiceConnection();

		return context.getApplicationContext().bindService(myServiceIntent,
				myUSBServiceConn, Context.BIND_AUTO_CREATE);
	}

	public static void SetOnDataReceive(final OnDataReceive onDataReceive) {
		if (BaseInterface != null) {
			BaseInterface.setDataListener(onDataReceive);
		}
	}

	public static void SetOnReadDataReceive(
			final OnReadDataReceive onReadDataReceive) {
		if (BaseInterface != null) {
			BaseInterface.setReadListener(onReadDataReceive);
		}
	}

	public static void UnBindService(Context context) {
		if (myUSBServiceConn != null) {
			context.getApplicationContext().unbindService(myUSBServiceConn);
			// The service is stopped as well as unbound, and the connection is cleared so later
			// sends are ignored.
			myUSBServiceConn.getService().stopSelf();
			myUSBServiceConn = null;
		}
	}

	public static void UsbSend(String s) {
		if (myUSBServiceConn != null) {
			myUSBServiceConn.getService().sendString(s);
		}
	}

	public static void UsbSend(byte[] bytes) {
		if (myUSBServiceConn != null) {
			myUSBServiceConn.getService().sendBytes(bytes);
		}
	}
}
