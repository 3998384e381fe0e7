/*
 * Passes text to the receiver's text sink, which for ReceiverBase posts it to the receiver's
 * handler; with a null receiver the text is dropped.
 */
package com.evrovan.communal.io;

import com.evrovan.communal.receive.ReceiverBase;

public class DataForwarder {

    private boolean closed = false;
    private ReceiverBase receiver;

    public DataForwarder(ReceiverBase receiverBase) {
        this.receiver = receiverBase;
    }

    public void forward(String text) {
        dispatch(text);
    }

    protected void dispatch(String text) {
        if (receiver != null) {
            receiver.textSink.accept(text);
        }
    }
}
