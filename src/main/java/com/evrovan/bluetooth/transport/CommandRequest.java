package com.evrovan.bluetooth.transport;

import android.content.Context;

/**
 * One command (codes 0 to 9) sent through the router as "{G<code>}"; in append mode the
 * parameter follows the code: "{G<code><parameter>}".
 */
public class CommandRequest {
	private final int code;
	private TransportRouter router;
	private String parameter;
	private boolean appendMode;

	public CommandRequest(Context context, int code) {
		this.code = code;
	}

	public void setRouter(TransportRouter router) {
		this.router = router;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setAppendMode(boolean appendMode) {
		this.appendMode = appendMode;
	}

	public void send() {
		String text = "{G" + code;
		if (appendMode && parameter != null) {
			text += parameter;
		}
		router.sendText(text + "}");
	}
}
