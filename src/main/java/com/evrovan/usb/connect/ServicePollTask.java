/*
 * Timer task that retries connectToAccessory and stops the service's poll timer once it returns 0,
 * that is, once the accessory was opened or permission was requested.
 */
package com.evrovan.usb.connect;

import java.util.TimerTask;

class ServicePollTask extends TimerTask {
    final ATService service;

    ServicePollTask(ATService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (((UsbConnection) service.connectThread).connectToAccessory() == 0) {
            service.pollTimer.cancel();
        }
    }
}
