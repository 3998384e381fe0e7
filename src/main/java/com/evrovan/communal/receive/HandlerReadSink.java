package com.evrovan.communal.receive;

import android.os.Message;

class HandlerReadSink implements ReadSink {
    final ReceiverBase base;

    HandlerReadSink(ReceiverBase base) {
        this.base = base;
    }

    @Override
    public void accept(String command, String data) {
        // The command goes in the message, so the handler pairs it with this data.
        Message msg = base.handler.obtainMessage(2, data);
        msg.getData().putString("command", command);
        msg.sendToTarget();
    }
}
