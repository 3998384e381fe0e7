package com.evrovan.communal.sink;

/**
 * The command sink TransportRouter hands to DataRouter; the same type as DataRouter's.
 */
public interface ReceivedCommandSink extends com.evrovan.communal.callback.ReceivedCommandSink {
}
