/*
 * Reads raw bytes from the connection's input stream in chunks of up to 1024, decodes them one at
 * a time with ByteDecoder and offers each result to the router. Text that no sink took goes on to
 * the forwarder. The loop runs until it sees setStopped(true) or a read throws.
 */
package com.evrovan.usb.connect;

import com.evrovan.communal.BaseConnectThread;
import com.evrovan.communal.io.ByteDecoder;
import com.evrovan.communal.io.DataForwarder;
import com.evrovan.communal.io.DataRouter;

import java.io.IOException;
import java.io.InputStream;

public class UsbReaderThread extends Thread {

    private int bytesRead;
    private InputStream input = null;
    private DataForwarder forwarder = null;
    /**
     * Declared volatile so a stop requested from another thread, as UsbConnection.connect does, is
     * seen by the loop.
     */
    private volatile boolean stopped = false;
    private DataRouter router = null;
    private byte[] buffer;

    public UsbReaderThread(BaseConnectThread connectThread) {
        input = connectThread.getInputStream();
        forwarder = connectThread.getCommandProcessor();
        router = connectThread.getCommandFilter();
        buffer = new byte[1024];
    }

    protected void readLoop() {
        while (!stopped) {
            if (input == null) {
                continue;
            }

            try {
                bytesRead = input.read(buffer, 0, 1024);
                if (bytesRead > 0) {
                    for (int i = 0; i < bytesRead; i++) {
                        int byteVal = Integer.valueOf(buffer[i]);
                        // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; for
                        // example, byte -80 becomes 176, which ByteDecoder treats as the start of
                        // a pair.
                        if (byteVal < 0) {
                            byteVal += 256;
                        }

                        String decoded = ByteDecoder.decode(byteVal);
                        boolean unhandled = router.send(decoded);
                        // The empty string returned for the first byte of a pair is never
                        // forwarded.
                        if (unhandled && !decoded.equals("")) {
                            forwarder.forward(decoded);
                        }
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                break;
            }
        }
    }

    public void setStopped(boolean flag) {
        stopped = flag;
    }

    @Override
    public void run() {
        super.run();
        readLoop();
    }
}
