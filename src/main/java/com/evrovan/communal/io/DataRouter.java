/*
 * Offers each decoded piece of text to exactly one sink, in a fixed order: the instance data sink,
 * then the static command sink, then the static text sink.
 */
package com.evrovan.communal.io;

import com.evrovan.communal.callback.DataSink;
import com.evrovan.communal.callback.ReceivedCommandSink;
import com.evrovan.communal.callback.ReceivedTextSink;

public class DataRouter {

    /**
     * These two sinks are static, so they are shared by every router and setting one changes
     * routing for all instances at once.
     */
    private static ReceivedTextSink textSink = null;
    private static ReceivedCommandSink commandSink = null;
    private DataSink dataSink = null;

    public static void setTextSink(ReceivedTextSink textSink2) {
        textSink = textSink2;
    }

    public static void setCommandSink(ReceivedCommandSink commandSink2) {
        commandSink = commandSink2;
    }

    // Returns true when no sink took the text, so the caller should forward it.
    public boolean send(String str) {
        boolean unhandled = false;

        // Only the first non-null sink gets the text, so a set command sink hides the text sink
        // completely.
        if (dataSink != null) {
            dataSink.accept(str);
        } else if (commandSink != null) {
            commandSink.accept(str);
        } else if (textSink != null) {
            textSink.accept(str);
        } else {
            unhandled = true;
        }

        return unhandled;
    }
}
