package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A radio button per option (type 6). Button ids are the option index plus one.
 */
public class ChoiceDialogItem extends OptionDialogItem {

	public ChoiceDialogItem(Context context) {
		super(context);
	}

	@Override
	public void build() {
		RadioGroup group = new RadioGroup(context);
		for (int i = 0; i < options.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(i + 1);
			button.setText(options[i]);
			group.addView(button);
		}
		group.check(Integer.parseInt(value) + 1);
		view = group;
	}

	@Override
	public String getValue() {
		return String.valueOf(((RadioGroup) view).getCheckedRadioButtonId() - 1);
	}
}
