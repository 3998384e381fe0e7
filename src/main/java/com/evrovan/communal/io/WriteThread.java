/*
 * Sends one byte array over a connection's output stream on its own thread, so the caller does not
 * block on the write.
 */
package com.evrovan.communal.io;

import com.evrovan.communal.BaseConnectThread;

import java.io.IOException;
import java.io.OutputStream;

public class WriteThread extends Thread {

    private OutputStream output;
    private byte[] data = null;

    public WriteThread(BaseConnectThread connectThread, byte[] bytes) {
        data = bytes;
        // The stream is taken once, here, so later changes to the connection's stream are not
        // seen; if it is null, run does nothing.
        output = connectThread.getOutputStream();
    }

    private void writeBytes(byte[] bytes) throws IOException {
        if (output != null) {
            output.write(bytes);
            output.flush();
        }
    }

    @Override
    public void run() {
        try {
            writeBytes(data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
