/*
 * Starts the service's connection thread when UsbConnection reports that the accessory opened; a
 * false result is ignored.
 */
package com.evrovan.usb.connect;

import com.evrovan.usb.connect.control.StateListener;

class ServiceNotifyListener implements StateListener {
    final ATService service;

    ServiceNotifyListener(ATService service) {
        this.service = service;
    }

    @Override
    public void onStateChanged(boolean success) {
        if (success) {
            service.startConnectionThread();
        }
    }
}
