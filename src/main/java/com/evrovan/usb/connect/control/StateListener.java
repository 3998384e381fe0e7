/*
 * Callback that receives a boolean state through onStateChanged.
 */
package com.evrovan.usb.connect.control;

public interface StateListener {

	void onStateChanged (boolean state);
	
}
