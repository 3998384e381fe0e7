package com.evrovan.bluetooth.transport;

import android.content.Context;

import com.evrovan.communal.sink.ReceivedCommandSink;

/**
 * Sends a command outside 0 to 9 through the router as "{G<code>}". CommandSender picks the
 * category from the code. Category 0 (1001 to 10000) holds the read commands, e.g. 1064 读取版本
 * and 1066 读取电量: their reply line goes to the router's read listener instead of the barcode
 * listener, and what follows it is barcodes again.
 */
public class CommandSequence {
	private TransportRouter router;
	private final int categoryId;

	public CommandSequence(Context context, int categoryId) {
		this.categoryId = categoryId;
	}

	public void setRouter(TransportRouter router) {
		this.router = router;
	}

	public void send(int code) {
		final String command = "{G" + code + "}";
		if (categoryId == 0) {
			final StringBuilder reply = new StringBuilder();
			router.sendRequest(new ReceivedCommandSink() {
				@Override
				public void accept(String text) {
					reply.append(text);
					if (text.equals("\n")) {
						router.sendRequest(null);
						router.listener.accept(command, reply.toString().trim());
					}
				}
			});
		}
		router.sendText(command);
	}
}
