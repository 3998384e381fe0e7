/*
 * Turns a numeric command code into a send through one shared TransportRouter. Codes 0 to 9 go out
 * as a single request; other codes go out as a sequence whose category is picked by range.
 */
package com.evrovan.communal;

import android.content.Context;

import com.evrovan.bluetooth.transport.CommandRequest;
import com.evrovan.bluetooth.transport.CommandSequence;
import com.evrovan.bluetooth.transport.TransportRouter;
import com.evrovan.communal.receive.ReceiverBase;

public class CommandSender {
	private TransportRouter dispatcher;

	public CommandSender(ReceiverBase settings) {
		this.dispatcher = new TransportRouter(settings);
	}

	private void sendDirect(int transportType, Context context,
			int commandCode, String parameter, boolean appendMode) {
		CommandRequest request = new CommandRequest(context, commandCode);
		request.setRouter(this.dispatcher);
		request.setParameter(parameter);
		request.setAppendMode(appendMode);
		request.send();
	}

	public void sendCommand(int transportType, Context context,
			int commandCode, String parameter, boolean appendMode) {
		// The transport is set on the shared router here, which is why sendDirect can ignore its
		// own transportType argument.
		this.dispatcher.setTransport(transportType);
		int categoryId = -1;
		if ((commandCode >= 0) && (commandCode < 10)) {
			sendDirect(transportType, context, commandCode, parameter,
					appendMode);
		} else {
			// Example: 250 gives category 2 and 5000 gives 0. Codes outside these ranges, such as
			// 10 or negatives, keep -1.
			if ((commandCode >= 11) && (commandCode <= 100)) {
				categoryId = 1;
			} else if ((commandCode >= 101) && (commandCode <= 1000)) {
				categoryId = 2;
			} else if ((commandCode >= 1001) && (commandCode <= 10000)) {
				categoryId = 0;
			}
			CommandSequence sequence = new CommandSequence(context, categoryId);
			sequence.setRouter(this.dispatcher);
			sequence.send(commandCode);
		}
	}
}
