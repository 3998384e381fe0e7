package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.widget.EditText;

/**
 * A text field (type 0).
 */
public class TextDialogItem extends DialogItem {

	public TextDialogItem(Context context) {
		super(context);
	}

	@Override
	public void build() {
		EditText edit = new EditText(context);
		edit.setText(value);
		edit.setHint(hint);
		view = edit;
	}

	@Override
	public String getValue() {
		return ((EditText) view).getText().toString();
	}
}
