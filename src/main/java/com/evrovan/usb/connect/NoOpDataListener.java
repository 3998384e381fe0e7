/*
 * Discards every message; while it is installed on UsbDataRouter, read text never reaches any
 * other sink.
 */
package com.evrovan.usb.connect;

import com.evrovan.usb.connect.control.MessageListener;

class NoOpDataListener implements MessageListener {
    final UsbConnection connection;

    NoOpDataListener(UsbConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onMessage(String message) {
    }
}
