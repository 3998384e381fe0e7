package com.evrovan;

/**
 * Receives scanned text on the main thread (message 1 of ReceiverBase's handler).
 */
public interface OnDataReceive {
	void DataReceive(String data);
}
