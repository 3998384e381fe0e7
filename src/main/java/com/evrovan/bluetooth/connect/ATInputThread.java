/*
 * Pumps bytes from the connection's input stream, one at a time, through a decoder and a filter.
 * Each piece the filter accepts goes to the connection's command processor, until the stream ends
 * or a read fails.
 */
package com.evrovan.bluetooth.connect;

import android.util.Log;

import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.io.ByteDecoder;
import com.evrovan.communal.io.DataForwarder;
import com.evrovan.communal.io.DataRouter;

import java.io.IOException;
import java.io.InputStream;

public class ATInputThread extends Thread {
	private String logTag = "ATCommandInput";
	private InputStream inputStream = null;
	private DataForwarder commandQueue = null;
	private DataRouter commandFilter = null;

	/**
	 * The streams come from the connection thread, so this must be built after the socket is open,
	 * or inputStream is still null.
	 */
	public ATInputThread(BaseConnectThread connectThread) {
		inputStream = connectThread.getInputStream();
		commandQueue = connectThread.getCommandProcessor();
		commandFilter = connectThread.getCommandFilter();
	}

	protected void readLoop() {
		try {
			while (true) {
				int data = inputStream.read();
				if (data == -1) {
					break;
				}
				String dataString = ByteDecoder.decode(data);
				if (commandFilter.send(dataString)) {
					commandQueue.forward(dataString);
				}
			}
		} catch (IOException e) {
			Log.e(logTag, "read failed");
		}
	}

	@Override
	public void run() {
		super.run();
		readLoop();
	}

}
