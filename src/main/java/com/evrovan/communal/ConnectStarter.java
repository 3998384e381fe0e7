package com.evrovan.communal;

/**
 * Runs the service's connection thread's connect() off the caller's thread; both connection
 * threads close their link there (Bluetooth also waits a second).
 */
public class ConnectStarter extends Thread {
	private final CommunalService service;

	public ConnectStarter(CommunalService service) {
		this.service = service;
	}

	@Override
	public void run() {
		BaseConnectThread connectThread = service.connectThread;
		if (connectThread != null) {
			connectThread.connect();
		}
	}
}
