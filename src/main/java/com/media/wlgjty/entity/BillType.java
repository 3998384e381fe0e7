/*
 * Represents a bill type as one ordered list of strings. Positions 0 to 7 hold the fields that the
 * getters read, and any extra constructor arguments follow from position 8. The whole list goes
 * into a Parcel as a single string list and comes back in the same order, so the position of each
 * entry is the only schema. The class also acts as its own Parcelable creator.
 */
package com.media.wlgjty.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BillType implements Parcelable, Parcelable.Creator<BillType> {
	public static final String[] Cost_hide = new String[] {
		"34",
		"6",
		"7",
		"17"
	};

	/**
	 * A shared entry whose billTypeID is "0". Because equals compares only that ID, this entry
	 * matches any BillType whose ID is also "0".
	 */
	public static final BillType BillAll = new BillType("999", "All", "0", "单据中心", "-1", "所有单据", "all", "0");

	/**
	 * The getters read fixed indexes. An instance made with the no-argument constructor has an
	 * empty list, so every getter throws IndexOutOfBoundsException until the list is filled.
	 */
	public ArrayList<String> strings = new ArrayList<String>();

	public BillType() {
	}

	public BillType(String sysID, String billType, String billTypeID, String billName, String type, String typeName,
			String inOutType, String deleted, String... strings) {
		this.strings.add(sysID); // 0
		this.strings.add(billType); // 1
		this.strings.add(billTypeID); // 2
		this.strings.add(billName); // 3
		this.strings.add(type); // 4
		this.strings.add(typeName); // 5
		this.strings.add(inOutType); // 6
		this.strings.add(deleted); // 7
		for (int i = 0; i < strings.length; i++) {
			this.strings.add(strings[i]); // 8...
		}
	}

	public String getSysID() {
		return strings.get(0);
	}

	public String getBillType() {
		return strings.get(1);
	}

	public String getBillTypeID() {
		return strings.get(2);
	}

	public String getBillName() {
		return strings.get(3);
	}

	public String getType() {
		return strings.get(4);
	}

	public String getTypeName() {
		return strings.get(5);
	}

	public String getInOutType() {
		return strings.get(6);
	}

	public String getDeleted() {
		return strings.get(7);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(strings);
	}

	/**
	 * The creator is an empty BillType. Its createFromParcel and newArray build new objects and do
	 * not use its own list.
	 */
	public static final Parcelable.Creator<BillType> CREATOR = new BillType();

	@Override
	public BillType createFromParcel(Parcel source) {
		BillType parcel = new BillType();
		source.readStringList(parcel.strings);
		return parcel;
	}

	@Override
	public BillType[] newArray(int size) {
		return new BillType[size];
	}

	/**
	 * "等于".重载
	 * */
	public boolean equals(BillType billtype) {
		if (billtype == null)
			return false;
		// Equality depends on billTypeID alone. This method overloads equals with a BillType
		// parameter instead of overriding equals(Object), so collections and callers typed as
		// Object still use identity.
		return this.getBillTypeID().equals(billtype.getBillTypeID());
	}
}
