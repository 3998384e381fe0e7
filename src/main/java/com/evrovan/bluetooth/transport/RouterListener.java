/*
 * Receives decoded text and forwards it, with CRLF appended, to the read sink of the router's
 * current connection.
 */
package com.evrovan.bluetooth.transport;

import com.evrovan.communal.receive.ReadSink;

class RouterListener implements ReadSink {
	final TransportRouter router;

	RouterListener(TransportRouter router) {
		this.router = router;
	}

	public void accept(String charsetName, String data) {
		// Transports 0 and 1 are handled the same way; any other value drops the data.
		switch (router.transport) {
		case 0:
			if (router.connection != null)
				router.connection.readSink.accept(charsetName, data + "\r\n");
			break;
		case 1:
			if (router.connection != null)
				router.connection.readSink.accept(charsetName, data + "\r\n");
			break;
		}
	}
}
