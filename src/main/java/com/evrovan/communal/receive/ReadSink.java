/*
 * Callback that takes a command together with the data read for it.
 */
package com.evrovan.communal.receive;

public interface ReadSink {
    void accept(String command, String data);
}
