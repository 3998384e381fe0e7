package com.evrovan.bluetooth.command.request.model.item;

/**
 * A pick among options (type 5 spinner or 6 choice); the value is the option's index.
 */
public class OptionItem extends RequestItem {
	private final String[] options;

	public OptionItem(int type, String label, String hint, String defaultValue, String[] options) {
		super(type, label, hint, defaultValue);
		this.options = options;
	}

	public String[] getOptions() {
		return options;
	}
}
