package com.media.wlgjty.entity;

/**
 * 往来单位列表的一行，按 Danwei 查询的 BType 列顺序：usercode, fullname, typeid_, sonnum, parid,
 * leveal, area, tel, fax, person, mophone, email, comment, bankname, bankaccount, taxnumber,
 * artotal（应收）, aptotal（应付）。
 */
public class BtypeList {
	private String usercode;
	private String fullname;
	private String typeid_;
	private String sonnum;
	private String parid;
	private String leveal;
	private String area;
	private String tel;
	private String fax;
	private String person;
	private String mophone;
	private String email;
	private String comment;
	private String bankname;
	private String bankaccount;
	private String taxnumber;
	private String artotal;
	private String aptotal;

	public BtypeList(String usercode, String fullname, String typeid_, String sonnum,
			String parid, String leveal, String area, String tel, String fax, String person,
			String mophone, String email, String comment, String bankname, String bankaccount,
			String taxnumber, String artotal, String aptotal) {
		this.usercode = usercode;
		this.fullname = fullname;
		this.typeid_ = typeid_;
		this.sonnum = sonnum;
		this.parid = parid;
		this.leveal = leveal;
		this.area = area;
		this.tel = tel;
		this.fax = fax;
		this.person = person;
		this.mophone = mophone;
		this.email = email;
		this.comment = comment;
		this.bankname = bankname;
		this.bankaccount = bankaccount;
		this.taxnumber = taxnumber;
		this.artotal = artotal;
		this.aptotal = aptotal;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getFullname() {
		return fullname;
	}

	public String getTypeid_() {
		return typeid_;
	}

	public String getSonnum() {
		return sonnum;
	}

	public String getParid() {
		return parid;
	}

	public String getLeveal() {
		return leveal;
	}

	public String getArea() {
		return area;
	}

	public String getTel() {
		return tel;
	}

	public String getFax() {
		return fax;
	}

	public String getPerson() {
		return person;
	}

	public String getMotel() {
		return mophone;
	}

	public String getEmail() {
		return email;
	}

	public String getComment() {
		return comment;
	}

	public String getBankname() {
		return bankname;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public String getTaxnumber() {
		return taxnumber;
	}

	public String getArtotal() {
		return artotal;
	}

	public String getAptotal() {
		return aptotal;
	}
}
