package com.evrovan.communal.callback;

import com.evrovan.communal.receive.TextSink;

/**
 * DataRouter's per-router data sink: a TextSink under the name DataRouter uses.
 */
public interface DataSink extends TextSink {
}
