/*
 * Opens an RFCOMM socket to one Bluetooth device and hands its streams to an ATInputThread. The
 * thread stays alive until that reader ends, then closes the socket. connect() forces a drop by
 * closing the socket early.
 */
package com.evrovan.bluetooth.connect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.evrovan.bluetooth.base.BluetoothBase;
import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.receive.ReceiverBase;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnectThread extends BaseConnectThread {
	/**
	 * Standard Serial Port Profile UUID, used for serial-style links.
	 */
	protected static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private String logTag = "ATConnectThread";
	protected BluetoothDevice device = null;
	protected BluetoothSocket socket = null;
	private ATInputThread readThread = null;

	public BluetoothConnectThread(BluetoothDevice device, Context context,
			ReceiverBase settings) {
		super(context, settings);
		super.commandFilter = new BluetoothBase();
		this.device = device;
	}

	/**
	 * On a failed connect the socket is closed before the error is rethrown, so each retry in run
	 * starts from a fresh socket.
	 */
	private void openSocket() throws IOException  {
		socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			socket.connect();
		} catch (IOException e) {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			throw e;
		}
		inputStream = socket.getInputStream();
		outputStream = socket.getOutputStream();
	}

	@Override
	public boolean connect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			return false;
		}
		if (super.listener != null) {
			super.listener.onConnectionChanged(false);
		}
		try {
			sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void run() {
		// Three tries with 200 ms pauses. After the third failure (i == 2), run returns without
		// starting a reader or sending the connected notice.
		for (int i = 0; i < 3; i++) {
			try {
				openSocket();
				break;
			} catch (Exception e) {
				try {
					sleep(200);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
				Log.e(logTag, "connect failed"+i);
				if(i==2){
					return; 
				}
			}
		}
		readThread = new ATInputThread(this);
		readThread.start();
		super.notifier.notifyConnected(this);
		while(readThread.isAlive()){
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
