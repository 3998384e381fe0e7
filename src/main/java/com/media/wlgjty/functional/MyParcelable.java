/*
 * Stores every value of a tree node in one ordered string list, so the whole object goes into a
 * Parcel with a single writeStringList call. The six leading positions back the getters.
 */
package com.media.wlgjty.functional;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 可在 Intent 中传递的树形资料（如商品 Ptype）：所有值按顺序存在 strings 中，
 * 0-5 为编号、全名、TypeID、子节点数、父 ID、级别，其后是子类自己的值。
 * 与 BillType 相同，整个列表写入 Parcel 并按原顺序读回；子类兼作自己的 Creator。
 */
public abstract class MyParcelable implements Parcelable, Parcelable.Creator<MyParcelable> {
	/**
	 * Order is the contract, so reading back must restore the same order. With fewer than six
	 * values, as after the no-argument constructor, the getters throw IndexOutOfBoundsException.
	 */
	public ArrayList<String> strings = new ArrayList<String>();

	public MyParcelable() {
	}

	public MyParcelable(String usercode, String fullname, String typeid, String sonnum,
			String parid, String leveal, String... strings) {
		this.strings.add(usercode); // 0
		this.strings.add(fullname); // 1
		this.strings.add(typeid); // 2
		this.strings.add(sonnum); // 3
		this.strings.add(parid); // 4
		this.strings.add(leveal); // 5
		for (int i = 0; i < strings.length; i++) {
			this.strings.add(strings[i]); // 6...
		}
	}

	public String getUsercode() {
		return strings.get(0);
	}

	public String getFullname() {
		return strings.get(1);
	}

	public String getTypeid() {
		return strings.get(2);
	}

	public String getSonnum() {
		return strings.get(3);
	}

	public String getParid() {
		return strings.get(4);
	}

	public String getLeveal() {
		return strings.get(5);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringList(strings);
	}
}
