/*
 * Base for a connection thread. It holds the streams, the filter and processor used by the reader,
 * and the listener and notifier, and it sends outgoing data through short-lived WriteThreads.
 * Subclasses must set the streams and commandFilter before the reader uses them.
 */
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.communal.io.DataForwarder;
import com.evrovan.communal.io.DataRouter;
import com.evrovan.communal.io.WriteThread;
import com.evrovan.communal.listener.NotifyListener;
import com.evrovan.communal.receive.ReceiverBase;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseConnectThread extends Thread {
	protected Context context;
	protected NotifyListener listener = null;
	protected InputStream inputStream = null;
	protected OutputStream outputStream = null;
	public DataRouter commandFilter = null;
	protected DataForwarder commandProcessor = null;
	public NotificationHelper notifier = null;

	public BaseConnectThread(Context context, ReceiverBase settings) {
		this.context = context;
		this.notifier = new NotificationHelper(context);
		// The processor shares the settings passed in; commandFilter is left null for the subclass
		// to set.
		commandProcessor = new DataForwarder(settings);
	}

	public void setListener(NotifyListener listener) {
		this.listener = listener;
	}

	public void sendString(String text) {
		// Each call starts a new WriteThread at priority 6, one above normal. getBytes uses the
		// platform default charset.
		WriteThread writeThread = new WriteThread(this, text.getBytes());
		writeThread.setPriority(6);
		writeThread.start();
	}

	public void sendBytes(byte[] bytes) {
		WriteThread writeThread = new WriteThread(this, bytes);
		writeThread.setPriority(6);
		writeThread.start();
	}

	public abstract boolean connect();
	

	public NotifyListener getListener() {
		return listener;
	}

	public DataRouter getCommandFilter() {
		return commandFilter;
	}

	public DataForwarder getCommandProcessor() {
		return commandProcessor;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public OutputStream getOutputStream() {
		return outputStream;
	}

}
