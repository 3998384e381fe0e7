/*
 * Supplies the USB-specific notification ids, icons and texts to NotifyThread, and chooses how the
 * connecting and connected states are shown based on UsbConnect.CurrentNotifyStyle.
 */
package com.evrovan.usb.connect;

import android.content.Context;

import com.evrovan.bluetooth.util.ResourceHelper;
import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.NotifyThread;
import com.evrovan.usb.UsbConnect;

public class UsbNotification extends NotifyThread {

    public UsbNotification(Context context, BaseConnectThread connectThread) {
        super(context, connectThread);
    }

    @Override
    protected void loadResources() {
        connectNotifyId = 20;
        errorNotifyId = 21;
        connectingIcon = ResourceHelper.getResourceId(context, "gs_usb_connecting");
        connectedIcon = ResourceHelper.getResourceId(context, "gs_usb_connected");
        connectingTitle = ResourceHelper.getString(context, "gs_usb_connecting");
        contentText = ResourceHelper.getString(context, "gs_usb_content_text");
        connectedTitle = ResourceHelper.getString(context, "gs_usb_connected");
    }

    @Override
    protected void showConnecting() {
        switch (UsbConnect.CurrentNotifyStyle) {
            // Style 1 uses showNotification and style 2 uses showNotificationBuilder; the last
            // argument is true while connecting. Any other style, such as 0, shows nothing.
            case 1:
                super.showNotification(connectingTitle, contentText, connectingIcon, true);
                break;
            case 2:
                super.showNotificationBuilder(connectingTitle, contentText, connectingIcon, true);
                break;
        }
    }

    @Override
    protected void showConnected() {
        // Same style choice as showConnecting, but with the connected title and icon and false as
        // the last argument.
        switch (UsbConnect.CurrentNotifyStyle) {
            case 1:
                super.showNotification(connectedTitle, contentText, connectedIcon, false);
                break;
            case 2:
                super.showNotificationBuilder(connectedTitle, contentText, connectedIcon, false);
                break;
        }
    }
}
