/*
 * Bound service that owns the USB connection. onCreate takes the shared receiver from UsbConnect,
 * registers for permission and accessory attach/detach broadcasts, then builds a UsbConnection and
 * starts polling for the accessory. Polling repeats until connectToAccessory returns 0. Once the
 * accessory opens, the permission listener calls startConnectionThread. On detach, the streams are
 * closed and the connection is rebuilt with a fresh poll.
 */
package com.evrovan.usb.connect;

import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.Log;

import com.evrovan.communal.CommunalService;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.connect.broadcast.SendCommandBroadcast;
import com.evrovan.usb.connect.broadcast.UsbBroadcastReceiver;

import java.util.Timer;

public class ATService extends CommunalService {

    /**
     * Shared with ServicePollTask, which cancels it once connectToAccessory returns 0.
     */
    Timer pollTimer;
    private SendCommandBroadcast sendCommandReceiver;
    private final IBinder binder = new ServiceBinder(this);
    private UsbBroadcastReceiver usbReceiver = null;

    private void registerUsbReceiver() {
        usbReceiver = new UsbBroadcastReceiver();
        // This action matches the one in UsbConnection's permission intent, so the permission
        // reply is delivered to this receiver.
        IntentFilter usbFilter = new IntentFilter("com.gs.USB_PERMISSION");
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        registerReceiver(usbReceiver, usbFilter);
        usbReceiver.setListener(new ServiceUsbListener(this));
    }

    private void startPolling() {
        // Cancelling the earlier timer keeps a rebuilt connection from having two polls running at
        // once.
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        ServicePollTask pollTask = new ServicePollTask(this);
        // The first poll runs after 10 + 490 = 500 ms, then it repeats every 10 + 1990 = 2000 ms.
        pollTimer.schedule(pollTask, 10L + 490L, 10L + 1990L);
    }

    final void setupConnection() {
        connectThread = new UsbConnection(this, settings, usbReceiver);
        ((UsbConnection) connectThread).setPermissionListener(new ServiceNotifyListener(this));
        startPolling();
    }

    final void startConnectionThread() {
        switch (UsbConnect.CurrentNotifyStyle) {
            case 0:
                connectThread.start();
                break;
            case 1:
            case 2:
                notifyThread = new UsbNotification(getApplicationContext(), connectThread);
                notifyThread.start();
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // BaseInterface must already be set by UsbConnect.BindService, and usbReceiver must be
        // registered before setupConnection passes it on.
        settings = UsbConnect.BaseInterface;
        context = this;
        registerUsbReceiver();
        setupConnection();
    }

    @Override
    public void onDestroy() {
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        if (sendCommandReceiver != null) {
            unregisterReceiver(sendCommandReceiver);
        }
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        startConnectAsync();
        stopSelf();
        Log.i("Usb", "onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        sendString("{G1}");
        Log.i("Usb", "Unbind");
        return super.onUnbind(intent);
    }
}
