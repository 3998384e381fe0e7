/*
 * Holds the fields of one membership card record as plain strings, each with a getter and setter.
 */
package com.media.wlgjty.entity;

public class VipCard {
	/**
	 * Every field starts as the empty string, so getters return "" rather than null until a setter
	 * stores null or another value.
	 */
	private String LoginID = "";
	private String CardTypeID = "";
	private String CardNO = "";
	/**
	 * CardTypeID, BTypeID and ETypeID are stored as strings; nothing here checks them against any
	 * other record.
	 */
	private String BTypeID = "";
	private String Person = "";
	/**
	 * Birthday, BeginDate and EndDate are kept as text; this class checks no format.
	 */
	private String Birthday = "";
	private String Mobile = "";
	private String Address = "";
	private String SexType = "";
	private String IDCard = "";
	private String ETypeID = "";
	private String BeginDate = "";
	private String EndDate = "";
	private String IFZhuzhi = "";
	private String Comment = "";

	public String getLoginID() {
		return LoginID;
	}

	public void setLoginID(String loginID) {
		LoginID = loginID;
	}

	public String getCardTypeID() {
		return CardTypeID;
	}

	public void setCardTypeID(String cardTypeID) {
		CardTypeID = cardTypeID;
	}

	public String getCardNO() {
		return CardNO;
	}

	public void setCardNO(String cardNO) {
		CardNO = cardNO;
	}

	public String getBTypeID() {
		return BTypeID;
	}

	public void setBTypeID(String bTypeID) {
		BTypeID = bTypeID;
	}

	public String getPerson() {
		return Person;
	}

	public void setPerson(String person) {
		Person = person;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getSexType() {
		return SexType;
	}

	public void setSexType(String sexType) {
		SexType = sexType;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String iDCard) {
		IDCard = iDCard;
	}

	public String getETypeID() {
		return ETypeID;
	}

	public void setETypeID(String eTypeID) {
		ETypeID = eTypeID;
	}

	public String getBeginDate() {
		return BeginDate;
	}

	public void setBeginDate(String beginDate) {
		BeginDate = beginDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public String getIFZhuzhi() {
		return IFZhuzhi;
	}

	public void setIFZhuzhi(String iFZhuzhi) {
		IFZhuzhi = iFZhuzhi;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

}
