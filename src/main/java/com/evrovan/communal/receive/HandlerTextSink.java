/*
 * Posts received text to the receiver's handler as message code 1, which ReceiveHandler passes to
 * the data listener.
 */
package com.evrovan.communal.receive;

class HandlerTextSink implements TextSink {
    final ReceiverBase base;

    HandlerTextSink(ReceiverBase base) {
        this.base = base;
    }

    @Override
    public void accept(String text) {
        base.handler.obtainMessage(1, text).sendToTarget();
    }
}
