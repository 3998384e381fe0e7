/*
 * Holds a retrieve flag and five ID conditions. The no-argument constructor leaves every ID as ""
 * and the flag false. The full constructor replaces all six values, including with null.
 */
package com.media.wlgjty.entity;

/** PromoCondition的实体类 */
public class PromoCondition {

	private Boolean  IsGet=false;//是否检索
	private String BTypeID="";
	private String ETypeID="";
	private String KTypeID="";
	private String PTypeID="";
	private String UnitID="";
	public PromoCondition(){

	}
	/**
	 * The ID arguments come in the order BTypeID, ETypeID, KTypeID, PTypeID, UnitID. All are
	 * Strings, so a swap is not caught at compile time.
	 */
	public PromoCondition(Boolean isGet, String bTypeID, String eTypeID, String kTypeID, String pTypeID,
			String unitID) {

		IsGet=isGet;
		BTypeID = bTypeID;
		ETypeID = eTypeID;
		KTypeID = kTypeID;
		PTypeID = pTypeID;
		UnitID = unitID;
	}
	public void setBTypeID(String bTypeID) {
		BTypeID = bTypeID;
	}
	public void setETypeID(String eTypeID) {
		ETypeID = eTypeID;
	}
	public void setKTypeID(String kTypeID) {
		KTypeID = kTypeID;
	}
	public void setPTypeID(String pTypeID) {
		PTypeID = pTypeID;
	}
	public void setUnitID(String unitID) {
		UnitID = unitID;
	}
	public String getBTypeID() {
		return BTypeID;
	}
	public String getETypeID() {
		return ETypeID;
	}
	public String getKTypeID() {
		return KTypeID;
	}
	public String getPTypeID() {
		return PTypeID;
	}
	public String getUnitID() {
		return UnitID;
	}
	/**
	 * Returns the boxed flag. After setIsGet(null), testing this value directly in an if throws
	 * NullPointerException.
	 */
	public Boolean getIsGet() {
		return IsGet;
	}
	public void setIsGet(Boolean isGet) {
		IsGet = isGet;
	}

}
