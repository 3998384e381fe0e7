/*
 * Keeps one process-wide binding to ATService and exposes static calls that forward sends and
 * connect requests to the bound service. BindService must run first, because it creates both the
 * ConnectListener stored in BaseInterface and the connection object that the send, connect and
 * stop methods use. Rebinding binds the new connection before unbinding the previous one. The
 * listener setters only take effect once BaseInterface exists.
 */
package com.evrovan.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evrovan.OnDataReceive;
import com.evrovan.OnReadDataReceive;
import com.evrovan.bluetooth.connect.ATService;
import com.evrovan.bluetooth.connect.BluetoothServiceConnection;
import com.evrovan.bluetooth.connect.ConnectListener;
import com.evrovan.communal.receive.ReceiverBase;

public class BluetoothConnect {
	public static ReceiverBase BaseInterface;
	public static int CurrentNotifyStyle = 1;
	private static Intent myServiceIntent = null;
	private static BluetoothServiceConnection myBluetoothServiceConn = null;
	private static boolean myServiceBound = false;
	
	public static boolean BindService(Context context){
		BaseInterface = new ConnectListener(context);	
		myServiceIntent = new Intent(context, ATService.class);
		// The previous connection and its bound flag are kept so that connection can be released
		// after the new bind is attempted.
		BluetoothServiceConnection oldConn = myBluetoothServiceConn;
		boolean oldBound = myServiceBound;
		myBluetoothServiceConn = new BluetoothServiceConnection();
		boolean result = context.getApplicationContext().bindService(myServiceIntent, myBluetoothServiceConn, android.content.Context.BIND_AUTO_CREATE);
		// Set whatever bindService returned, so a later UnBindService still unbinds this
		// connection.
		myServiceBound = true;
		if(oldConn != null && oldBound)
		{
			context.getApplicationContext().unbindService(oldConn);
		}
		return result;
	}
	
	public static void UnBindService(Context context){
		// The flag stops the same connection being unbound twice, and it is cleared before
		// unbindService runs.
		if(myBluetoothServiceConn != null && myServiceBound)
		{
			myServiceBound = false;
			context.getApplicationContext().unbindService(myBluetoothServiceConn);
		}
	}
	public static void SetOnDataReceive(OnDataReceive callback)
	{
		if(BaseInterface != null)
		{
			BaseInterface.setDataListener(callback);
		}
	}
	
	public static void SetOnReadDataReceive(OnReadDataReceive callback)
	{
		if(BaseInterface != null)
		{
			BaseInterface.setReadListener(callback);
		}
	}
	
	public static void BluetoothSend(byte[] data) {
		// Data goes out only while the connection reports itself bound; otherwise the call does
		// nothing.
		if(myBluetoothServiceConn.isBound())
		{
			myBluetoothServiceConn.getService().sendBytes(data);
		}
	}

	public static void BluetoothSend(String data) {
		if(myBluetoothServiceConn.isBound())
		{
			myBluetoothServiceConn.getService().sendString(data);
		}
	}
	
	public static void Connect(){
		if(myBluetoothServiceConn.isBound()){
			myBluetoothServiceConn.getService().connect();
		}
	}
	
	/**
	 * Stops the started service using the intent built in BindService, then, if still bound, asks
	 * it to begin connecting asynchronously. Any exception is logged rather than thrown.
	 */
	public static void Stop(Context c){
		try{
			c.stopService(myServiceIntent);
			if(myBluetoothServiceConn.isBound()){
				myBluetoothServiceConn.getService().startConnectAsync();			
			}
		}catch(Exception e){
			Log.e("BluetoothConnect",e.toString());
		}
	}
	
}
