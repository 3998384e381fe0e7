package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * A drop-down list of the options (type 5).
 */
public class SpinnerDialogItem extends OptionDialogItem {

	public SpinnerDialogItem(Context context) {
		super(context);
	}

	@Override
	public void build() {
		Spinner spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, options));
		spinner.setSelection(Integer.parseInt(value));
		view = spinner;
	}

	@Override
	public String getValue() {
		return String.valueOf(((Spinner) view).getSelectedItemPosition());
	}
}
