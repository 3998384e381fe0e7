/*
 * Delivers messages from the two handler sinks to the listeners stored on ReceiverBase, on the
 * handler's thread. Code 1 carries plain text, and code 2 carries data with its command in the
 * message bundle; if the matching listener is not set, the message is dropped.
 */
package com.evrovan.communal.receive;

import android.os.Handler;
import android.os.Message;

class ReceiveHandler extends Handler {
    final ReceiverBase base;

    ReceiveHandler(ReceiverBase base) {
        this.base = base;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (base.dataListener != null) {
                    base.dataListener.DataReceive(msg.obj.toString());
                }
                break;
            case 2:
                if (base.readListener != null) {
                    base.readListener.ReadDataReceive(msg.getData().getString("command"), msg.obj.toString());
                }
                break;
        }
    }
}
