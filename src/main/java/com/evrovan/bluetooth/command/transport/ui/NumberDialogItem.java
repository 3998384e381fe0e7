package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * A text field that takes digits only (type 1).
 */
public class NumberDialogItem extends TextDialogItem {

	public NumberDialogItem(Context context) {
		super(context);
	}

	@Override
	public void build() {
		super.build();
		((EditText) view).setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
