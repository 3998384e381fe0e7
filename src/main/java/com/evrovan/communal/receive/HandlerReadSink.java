package com.evrovan.communal.receive;

class HandlerReadSink implements ReadSink {
    final ReceiverBase base;

    HandlerReadSink(ReceiverBase base) {
        this.base = base;
    }

    @Override
    public void accept(String command, String data) {
        // Stored before posting so the handler pairs it with this data.
        ReceiverBase.lastCommand = command;
        base.handler.obtainMessage(2, data).sendToTarget();
    }
}
