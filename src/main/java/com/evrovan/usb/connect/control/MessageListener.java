/*
 * Callback that receives a single text message per onMessage call.
 */
package com.evrovan.usb.connect.control;

public interface MessageListener {
	
	void onMessage(String message);

}
