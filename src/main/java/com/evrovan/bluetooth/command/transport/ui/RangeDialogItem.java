package com.evrovan.bluetooth.command.transport.ui;

import android.content.Context;
import android.widget.SeekBar;

/**
 * A slider from min to max (type 3); the value is a whole number in that range.
 */
public class RangeDialogItem extends DialogItem {
	private int min;
	private int max;

	public RangeDialogItem(Context context) {
		super(context);
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public void build() {
		SeekBar bar = new SeekBar(context);
		bar.setMax(max - min);
		bar.setProgress(Integer.parseInt(value) - min);
		view = bar;
	}

	@Override
	public String getValue() {
		return String.valueOf(min + ((SeekBar) view).getProgress());
	}
}
