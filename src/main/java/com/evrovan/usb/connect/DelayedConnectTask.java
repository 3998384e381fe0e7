/*
 * After the startup delay, removes the do-nothing USB listener so read text reaches the regular
 * sinks, then calls notifyConnect on the connection's notifier.
 */
package com.evrovan.usb.connect;

import com.evrovan.usb.accessory.UsbDataRouter;

import java.util.TimerTask;

class DelayedConnectTask extends TimerTask {
    final UsbConnection connection;

    DelayedConnectTask(UsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        ((UsbDataRouter) connection.commandFilter).setUsbListener(null);
        connection.notifier.notifyConnect(connection);
    }
}
