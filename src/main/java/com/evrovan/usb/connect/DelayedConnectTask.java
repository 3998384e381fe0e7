package com.evrovan.usb.connect;

import com.evrovan.usb.accessory.UsbDataRouter;
import com.evrovan.usb.connect.control.MessageListener;

import java.util.TimerTask;

class DelayedConnectTask extends TimerTask {
    final UsbConnection connection;

    DelayedConnectTask(UsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        ((UsbDataRouter) connection.commandFilter).setUsbListener((MessageListener) null);
        connection.notifier.notifyConnect(connection);
    }
}
