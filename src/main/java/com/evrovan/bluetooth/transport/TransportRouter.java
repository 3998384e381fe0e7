/*
 * Chooses between two transports by an integer code, 0 for Bluetooth and 1 for USB, and sends sink
 * registration and outgoing text to the matching static helper. Any code other than 0 or 1 turns
 * every method into a no-op. listener gives incoming text a path back into the connection's read
 * sink.
 */
package com.evrovan.bluetooth.transport;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.base.BluetoothBase;
import com.evrovan.communal.sink.ReceivedCommandSink;
import com.evrovan.communal.sink.ReceivedTextSink;
import com.evrovan.communal.receive.ReadSink;
import com.evrovan.communal.receive.ReceiverBase;
import com.evrovan.usb.UsbConnect;
import com.evrovan.usb.accessory.UsbDataRouter;

public class TransportRouter {
	int transport = 0;
	ReceiverBase connection;
	public TransportRouter(ReceiverBase connection){
		this.connection = connection;
	}
	public void setTransport(int value){
		this.transport = value;
	}
	/**
	 * 监听器
	 */
	public ReadSink listener = new RouterListener(this);
	
	/**
	 * Despite its name, this registers the text sink on the chosen transport and sends nothing.
	 */
	public void sendCommand(ReceivedTextSink value){
		switch(transport){
			case 0:
			{
				BluetoothBase.setTextSink(value);
			}break;
			case 1:
			{
				UsbDataRouter.setTextSink(value);
			}break;
		}
	}

	/**
	 * Registers the command sink on the selected transport.
	 */
	public void sendRequest(ReceivedCommandSink value){
		switch(transport){
			case 0:
			{
				BluetoothBase.setCommandSink(value);
			}break;
			case 1:
			{
				UsbDataRouter.setCommandSink(value);
			}break;
		}
	}
	/**
	 * Outgoing text goes through BluetoothConnect, which sends only while bound, or through
	 * UsbConnect.
	 */
	public void sendText(String value){
		switch(transport){
			case 0:
			{
				BluetoothConnect.BluetoothSend(value);
			}break;
			case 1:
			{
				UsbConnect.UsbSend(value);
			}break;
		}
	}
}
