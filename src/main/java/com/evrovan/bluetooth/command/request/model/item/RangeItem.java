package com.evrovan.bluetooth.command.request.model.item;

/**
 * A number between min and max (type 3).
 */
public class RangeItem extends RequestItem {
	private final int min;
	private final int max;

	public RangeItem(String label, String hint, String defaultValue, int min, int max) {
		super(3, label, hint, defaultValue);
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
