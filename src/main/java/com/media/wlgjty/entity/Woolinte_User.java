/*
 * Holds one login user as Strings: type id, password, login id, employee type id, full name, login
 * name and SysID. The two filling constructors take overlapping fields in different orders.
 * toString prints only the login and operator fields.
 */
package com.media.wlgjty.entity;

public class Woolinte_User {
	private String TypeID_;
	private String PassWord;
	private String ELoginID;
	private String ETypeID_;
	private String EFullName;
	private String ELoginName;
	private String SysID;
	

	/**
	 * Sets everything except TypeID_, which stays null. Here eLoginName comes before eFullName,
	 * while the seven-argument constructor takes eFullName first, so arguments moved between the
	 * two calls must be reordered.
	 */
	public Woolinte_User(String eLoginID,String eTypeID_,  String eLoginName,String eFullName,
			String sysid,String password) {
		super();
		ELoginID = eLoginID;
		ETypeID_ = eTypeID_;
		ELoginName = eLoginName;
		EFullName = eFullName;
		SysID = sysid;
		PassWord = password;
	}
	/**
	 * Leaves every field null.
	 */
	public Woolinte_User(){
		
	}
	public Woolinte_User(String typeID_,String passWord, String eLoginID, String eTypeID_, String eFullName,
			String eLoginName , String sysID) {
		super();
		TypeID_ = typeID_;
		PassWord = passWord;
		ELoginID = eLoginID;
		ETypeID_ = eTypeID_;
		ELoginName = eLoginName;
		EFullName = eFullName;
		SysID = sysID;
	}
	public String getTypeID_() {
		return TypeID_;
	}
	public void setTypeID_(String typeID_) {
		TypeID_ = typeID_;
	}
	public String getPassWord() {
		return PassWord;
	}
	public void setPassWord(String passWord) {
		PassWord = passWord;
	}
	public String getELoginID() {
		return ELoginID;
	}
	public void setELoginID(String eLoginID) {
		ELoginID = eLoginID;
	}
	public String getETypeID_() {
		return ETypeID_;
	}
	public void setETypeID_(String eTypeID_) {
		ETypeID_ = eTypeID_;
	}
	public String getELoginName() {
		return ELoginName;
	}
	public void setELoginName(String eLoginName) {
		ELoginName = eLoginName;
	}
	public String getSysID() {
		return SysID;
	}
	public void setSysID(String sysID) {
		SysID = sysID;
	}
	public String getEFullName() {
		return EFullName;
	}
	public void setEFullName(String eFullName) {
		EFullName = eFullName;
	}
	
	/**
	 * Prints login id, login name, employee type id and full name only; PassWord, TypeID_ and
	 * SysID are not included. Each value is followed directly by the next label with no separator.
	 */
	@Override
	public String toString(){
		return "登陆员ID:"+this.ELoginID + "操作员name:"+this.ELoginName + "操作员ID:"+this.ETypeID_+
				"操作员名称："+this.EFullName;
	}
}
