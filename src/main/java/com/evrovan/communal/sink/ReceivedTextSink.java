package com.evrovan.communal.sink;

/**
 * The text sink TransportRouter hands to DataRouter; the same type as DataRouter's.
 */
public interface ReceivedTextSink extends com.evrovan.communal.callback.ReceivedTextSink {
}
