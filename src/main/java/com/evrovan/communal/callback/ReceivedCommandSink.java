package com.evrovan.communal.callback;

import com.evrovan.communal.receive.TextSink;

/**
 * DataRouter's static command sink: a TextSink under the name DataRouter uses.
 */
public interface ReceivedCommandSink extends TextSink {
}
