/*
 * Sends decoded text first to the USB message listener when one is set, which consumes it;
 * otherwise it falls back to the base router's sink order.
 */
package com.evrovan.usb.accessory;

import com.evrovan.communal.io.DataRouter;
import com.evrovan.usb.connect.control.MessageListener;

public class UsbDataRouter extends DataRouter {

    private MessageListener usbListener = null;

    public void setUsbListener(MessageListener messageListener) {
        usbListener = messageListener;
    }

    @Override
    public boolean send(String str) {
        boolean unhandled;

        // UsbConnection installs a do-nothing listener at startup, so text read before
        // DelayedConnectTask clears it is swallowed here.
        if (usbListener != null) {
            usbListener.onMessage(str);
            unhandled = false;
        } else {
            unhandled = super.send(str);
        }

        return unhandled;
    }
}
