package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.view.View;

/**
 * One input of CommandDialog: set its value and hint, build its view, then read the entered
 * value back as text.
 */
public abstract class DialogItem {
	protected Context context;
	protected String value;
	protected String hint;
	protected View view;

	public DialogItem(Context context) {
		this.context = context;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public View getView() {
		return view;
	}

	public abstract void build();

	public abstract String getValue();
}
