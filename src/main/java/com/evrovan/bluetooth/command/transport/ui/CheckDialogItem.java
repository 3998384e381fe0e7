package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.widget.CheckBox;

/**
 * A check box captioned with the hint (type 4); the value is "1" checked, "0" not.
 */
public class CheckDialogItem extends DialogItem {

	public CheckDialogItem(Context context) {
		super(context);
	}

	@Override
	public void build() {
		CheckBox box = new CheckBox(context);
		box.setText(hint);
		box.setChecked("1".equals(value));
		view = box;
	}

	@Override
	public String getValue() {
		return ((CheckBox) view).isChecked() ? "1" : "0";
	}
}
