/*
 * Base service holding the current connection thread. Sends and the connected check all depend on
 * that thread being alive, so a finished thread reads as disconnected.
 */
package com.evrovan.communal;

import android.app.Service;
import android.content.Context;

import com.evrovan.communal.receive.ReceiverBase;

public abstract class CommunalService extends Service {
	
	public Context context;
	
	protected ReceiverBase settings;
	public BaseConnectThread connectThread = null;
	protected NotifyThread notifyThread = null;

	public boolean sendString(String text) {
		// True means only that the text was handed to a write thread, not that it reached the
		// device.
		if ((this.connectThread != null) && (this.connectThread.isAlive())) {
			this.connectThread.sendString(text);
			return true;
		}
		return false;
	}

	public boolean sendBytes(byte[] bytes) {
		if ((this.connectThread != null) && (this.connectThread.isAlive())) {
			this.connectThread.sendBytes(bytes);
			return true;
		}
		return false;
	}

	public boolean isConnected() {
		if (this.connectThread == null) {
			return false;
		}
		return this.connectThread.isAlive();
	}

	public boolean startConnectAsync() {
		ConnectStarter starter = new ConnectStarter(this);
		starter.start();
		return true;
	}
	
}
