package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;

/**
 * An input that picks one of its options; the value is the option's index.
 */
public abstract class OptionDialogItem extends DialogItem {
	protected String[] options;

	public OptionDialogItem(Context context) {
		super(context);
	}

	public void setOptions(String[] options) {
		this.options = options;
	}
}
