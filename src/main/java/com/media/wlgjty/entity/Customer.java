package com.media.wlgjty.entity;

/**
 * 往来单位树中的一个节点（BType 表：TypeID_,ParID,Leveal,Sonnum,Soncount,UserCode,FullName,NamePy），
 * 由 DBCustomer 查询填充。
 */
public class Customer {
	private String TypeID_;
	private String ParID;
	private String Leveal;
	private int Sonnum;
	private int Soncount;
	private String UserCode;
	private String FullName;
	private String NamePy;

	public String getTypeID_() {
		return TypeID_;
	}

	public void setTypeID_(String typeID_) {
		TypeID_ = typeID_;
	}

	public String getParID() {
		return ParID;
	}

	public void setParID(String parID) {
		ParID = parID;
	}

	public String getLeveal() {
		return Leveal;
	}

	public void setLeveal(String leveal) {
		Leveal = leveal;
	}

	public int getSonnum() {
		return Sonnum;
	}

	public void setSonnum(int sonnum) {
		Sonnum = sonnum;
	}

	public void setSoncount(int soncount) {
		Soncount = soncount;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	public String getFullName() {
		return FullName;
	}

	public void setFullName(String fullName) {
		FullName = fullName;
	}

	public void setNamePy(String namePy) {
		NamePy = namePy;
	}
}
