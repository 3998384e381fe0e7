/*
 * Holds the listeners for received data, plus the sinks and handler that deliver to them. Readers
 * push text into textSink or readSink, those post to handler, and handler calls whichever listener
 * is set when the message is handled.
 */
package com.evrovan.communal.receive;

import android.content.Context;
import android.os.Handler;

import com.evrovan.OnDataReceive;
import com.evrovan.OnReadDataReceive;

public abstract class ReceiverBase {

    protected Context context;
    OnDataReceive dataListener = null;
    OnReadDataReceive readListener = null;
    public TextSink textSink = new HandlerTextSink(this);
    public ReadSink readSink = new HandlerReadSink(this);
    /**
     * Built through the no-argument Handler constructor, so it uses the looper of the thread that
     * creates this object, and construction fails on a thread without a looper.
     */
    protected Handler handler = new ReceiveHandler(this);

    public ReceiverBase(Context context) {
        this.context = context;
    }

    public void setDataListener(OnDataReceive dataReceive) {
        dataListener = dataReceive;
    }

    public void setReadListener(OnReadDataReceive readDataReceive) {
        readListener = readDataReceive;
    }
}
