package com.evrovan;

/**
 * Receives data read back for a command, with that command (message 2 of ReceiverBase's handler).
 */
public interface OnReadDataReceive {
	void ReadDataReceive(String command, String data);
}
