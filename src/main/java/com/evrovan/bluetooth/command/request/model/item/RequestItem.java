package com.evrovan.bluetooth.command.request.model.item;

/**
 * One value a command request asks for. Types: 0 text, 1 number, 3 range, 4 check (1/0),
 * 5 spinner, 6 choice (both the option's index). The value starts as the default.
 */
public class RequestItem {
	private final int type;
	private final String label;
	private final String hint;
	private final String defaultValue;
	private String value;

	public RequestItem(int type, String label, String hint, String defaultValue) {
		this.type = type;
		this.label = label;
		this.hint = hint;
		this.defaultValue = defaultValue;
		this.value = defaultValue;
	}

	public int getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public String getHint() {
		return hint;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
