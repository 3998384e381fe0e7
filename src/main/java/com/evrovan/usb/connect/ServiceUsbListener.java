/*
 * Handles USB broadcasts for ATService. On detach, it closes the current connection's descriptor
 * and streams through connect, then builds a new connection with fresh polling. On a permission
 * result, it opens the granted accessory.
 */
package com.evrovan.usb.connect;

import android.hardware.usb.UsbAccessory;

import com.evrovan.usb.connect.broadcast.UsbAccessoryListener;

class ServiceUsbListener implements UsbAccessoryListener {
    final ATService service;

    ServiceUsbListener(ATService service) {
        this.service = service;
    }

    @Override
    public void onAccessoryDetached() {
        if (service.connectThread != null) {
            service.connectThread.connect();
        }
        service.setupConnection();
    }

    @Override
    public void onPermissionResult(UsbAccessory accessory) {
        ((UsbConnection) service.connectThread).openAccessory(accessory);
    }
}
