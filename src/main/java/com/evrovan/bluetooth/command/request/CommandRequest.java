package com.evrovan.bluetooth.command.request;

import com.evrovan.bluetooth.command.request.model.item.RequestItem;

import java.util.List;

/**
 * A command that asks for values: CommandDialog shows its items under the title and sends
 * getCommand(), the code followed by the items' values in order, as "{G<code><values>}".
 */
public class CommandRequest {
	private final String title;
	private final int code;
	private final List<RequestItem> items;

	public CommandRequest(String title, int code, List<RequestItem> items) {
		this.title = title;
		this.code = code;
		this.items = items;
	}

	public String getTitle() {
		return title;
	}

	public List<RequestItem> getItems() {
		return items;
	}

	public String getCommand() {
		StringBuilder text = new StringBuilder("{G").append(code);
		for (RequestItem item : items) {
			text.append(item.getValue());
		}
		return text.append('}').toString();
	}
}
