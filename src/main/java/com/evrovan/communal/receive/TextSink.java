/*
 * Callback that takes one piece of received text.
 */
package com.evrovan.communal.receive;

public interface TextSink {
    void accept(String text);
}
