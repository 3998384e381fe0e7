package com.evrovan.communal.callback;

import com.evrovan.communal.receive.TextSink;

/**
 * DataRouter's static text sink: a TextSink under the name DataRouter uses.
 */
public interface ReceivedTextSink extends TextSink {
}
