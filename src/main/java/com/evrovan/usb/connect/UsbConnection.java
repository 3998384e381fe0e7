/*
 * Manages one USB accessory link. connectToAccessory finds the accessory, checks it against
 * UsbIdentity, and either opens it or asks for permission. openAccessory wraps the file descriptor
 * in input and output streams, starts UsbReaderThread and notifies the permission listener. run,
 * started later through ATService, writes the init bytes after a pause and schedules
 * DelayedConnectTask. connect stops the reader and closes the descriptor and streams so the link
 * can be rebuilt.
 */
package com.evrovan.usb.connect;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;

import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.io.WriteThread;
import com.evrovan.communal.receive.ReceiverBase;
import com.evrovan.usb.accessory.UsbDataRouter;
import com.evrovan.usb.accessory.UsbIdentity;
import com.evrovan.usb.connect.broadcast.UsbBroadcastReceiver;
import com.evrovan.usb.connect.control.StateListener;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class UsbConnection extends BaseConnectThread {

    private UsbReaderThread readerThread;
    private StateListener permissionListener;
    private UsbBroadcastReceiver usbReceiver;
    public ParcelFileDescriptor parcelFd;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;

    public UsbConnection(Context context, ReceiverBase receiverBase, UsbBroadcastReceiver usbBroadcastReceiver) {
        super(context, receiverBase);
        readerThread = null;
        parcelFd = null;
        usbReceiver = null;
        usbReceiver = usbBroadcastReceiver;
        // Starts with a do-nothing listener, so bytes read before the delayed task clears it never
        // reach the app's sinks.
        commandFilter = new UsbDataRouter();
        ((UsbDataRouter)commandFilter).setUsbListener(new NoOpDataListener(this));
        usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.gs.USB_PERMISSION"), 0);
    }

    // Bytes written to the accessory before the connection is reported.
    private byte[] initBytes() {
        return new byte[] { (byte)9600, (byte)0x25, (byte)0, (byte)0, (byte)8, (byte)1, (byte)0, (byte)0 };
    }

    /**
     * A one-off Timer runs DelayedConnectTask once after 10 + 490 = 500 ms, and is cancelled in
     * finally so its thread ends even if the task throws.
     */
    private void scheduleDelayedConnect() {
        final Timer timer = new Timer();
        final TimerTask task = new DelayedConnectTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 10L + 490L);
    }

    public void openAccessory(UsbAccessory accessory) {
        // A null descriptor from openAccessory leaves the streams unset and starts nothing.
        parcelFd = usbManager.openAccessory(accessory);
        if (parcelFd != null) {
            FileDescriptor fd = parcelFd.getFileDescriptor();
            inputStream = new FileInputStream(fd);
            outputStream = new FileOutputStream(fd);
            if (inputStream != null && outputStream != null) {
                readerThread = new UsbReaderThread(this);
                readerThread.start();
                // The listener set by ATService starts the connection thread here, so the reader
                // is already running before run writes the init bytes.
                if (permissionListener != null) {
                    permissionListener.onStateChanged(true);
                }
            }
        }
    }

    public void setPermissionListener(StateListener stateListener) {
        permissionListener = stateListener;
    }

    @Override
    public boolean connect() {
        // This only sets the reader's flag; its loop checks the flag again after its current read
        // returns.
        if (readerThread != null) {
            readerThread.setStopped(true);
        }
        // Each close is tried on its own and failures are ignored, so one bad stream does not keep
        // the others open; nulling the streams makes connectToAccessory treat the link as closed.
        try { if (parcelFd != null) { parcelFd.close(); parcelFd = null; } } catch (IOException e) { }
        try { if (inputStream != null) { inputStream.close(); inputStream = null; } } catch (IOException e) { }
        try { if (outputStream != null) { outputStream.close(); outputStream = null; } } catch (IOException e) { }
        return true;
    }

    // 0: matching accessory opened or permission requested, 2: no accessory, 1: already open or no match.
    public int connectToAccessory() {
        int ret = 1;
        UsbAccessory accessory = null;
        // If both streams are already open, the search is skipped and 1 is returned.
        if (inputStream == null || outputStream == null) {
            UsbAccessory[] accessoryList = usbManager.getAccessoryList();
            if (accessoryList == null) {
                ret = 2;
            } else {
                if (accessoryList == null) {
                    accessory = null;
                } else {
                    accessory = accessoryList[0];
                }
                if (accessory != null) {
                    // All three UsbIdentity tags must appear in the accessory's string form; a
                    // mismatch leaves ret at 1.
                    if (-1 != accessory.toString().indexOf(UsbIdentity.manufacturerTag) &&
                        -1 != accessory.toString().indexOf(UsbIdentity.modelTag) &&
                        -1 != accessory.toString().indexOf(UsbIdentity.versionTag)) {
                        if (usbManager.hasPermission(accessory)) {
                            openAccessory(accessory);
                        } else {
                            synchronized (usbReceiver) {
                                usbManager.requestPermission(accessory, permissionIntent);
                            }
                        }
                        // 0 is returned whether the accessory was opened or only asked about, so
                        // polling stops in both cases and opening then depends on the permission
                        // broadcast.
                        ret = 0;
                    }
                } else {
                    ret = 2;
                }
            }
        }
        return ret;
    }

    @Override
    public void run() {
        try {
            // The 500 ms waits on each side of the init write, plus the 500 ms timer, put the
            // delayed connect about 1.5 seconds after run starts.
            Thread.sleep(500L);
            new WriteThread(this, initBytes()).start();
            Thread.sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        scheduleDelayedConnect();
        // Keeps the connection thread alive for as long as the reader thread runs.
        while (readerThread.isAlive()) {}
    }
}
