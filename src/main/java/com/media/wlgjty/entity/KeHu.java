package com.media.wlgjty.entity;

/**
 * 客户关系网中的客户（Woolinte_MyCustomerNetwork），以及与其的一条沟通记录
 * （Woolinte_MyCustomerCommunicate 的 Content、Date）。
 */
public class KeHu {
	private String LoginID;
	private String LoginName;
	private String CustomName;
	private String Tel;
	private String Address;
	private String Comment;
	private String Person;
	private String Type;
	private String Longitude;
	private String Latitude;
	private String Content;
	private String Date;

	public void setLoginID(String loginID) {
		LoginID = loginID;
	}

	public void setLoginName(String loginName) {
		LoginName = loginName;
	}

	public String getCustomName() {
		return CustomName;
	}

	public void setCustomName(String customName) {
		CustomName = customName;
	}

	public String getTel() {
		return Tel;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	public void setPerson(String person) {
		Person = person;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}
}
