package com.evrovan.bluetooth.command.transport;

import com.evrovan.bluetooth.transport.TransportRouter;

/**
 * Gives CommandDialog the router its command goes out through.
 */
public interface CommandListener {
	TransportRouter getRouter();
}
