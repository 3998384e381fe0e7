/*
 * Describes one entry to open: a display name, the class to go to and an optional bill type, plus
 * a Bundle of extras.
 */
package com.media.wlgjty.entity;

import android.os.Bundle;

public class TitleAll {
	private String name;
	private BillType bill;
	private Class<?> gotoClass;
	private Bundle bundle = new Bundle();

	public TitleAll(Class<?> gotoClass, BillType bill) {
		this.name = bill.getBillName();
		this.gotoClass = gotoClass;
		this.bill = bill;
	}

	public TitleAll(String name, Class<?> gotoClass) {
		this.name = name;
		this.gotoClass = gotoClass;
	}

	public String getName() {
		return name;
	}

	public Class<?> getGotoClass() {
		return gotoClass;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
	 * Merges the given extras into the existing Bundle with putAll rather than replacing it, so
	 * earlier keys stay unless overwritten.
	 */
	public void setBundle(Bundle bundle) {
		this.bundle.putAll(bundle);
	}

	public BillType getBill() {
		return bill;
	}

}
