package com.evrovan.bluetooth.transport;

import android.content.Context;

/**
 * Sends a command outside 0 to 9 through the router as "{G<code>}". CommandSender picks the
 * category from the code; every category is sent the same way.
 */
public class CommandSequence {
	private TransportRouter router;

	public CommandSequence(Context context, int categoryId) {
	}

	public void setRouter(TransportRouter router) {
		this.router = router;
	}

	public void send(int code) {
		router.sendText("{G" + code + "}");
	}
}
