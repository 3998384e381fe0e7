/*
 * Holds the header of one bill as plain String fields: who logged in and who operated, bill type
 * and date, the supplier, warehouse, handler and department ids, payment, order and membership
 * details. Values come in through the 25-argument constructor or the setters and go out through
 * the getters or toString. Nothing is parsed, checked or derived, so amounts and dates keep
 * whatever text the caller gave, and fields never set stay null. Detail lines for the same bill
 * live in separate objects and are grouped with this header in Woolinte_BillIndexRoot.
 */
package com.media.wlgjty.entity;

public class Woolinte_BillIndex {
	/**
	 * The same bill id also appears in each detail line and in the root bundle. Nothing here keeps
	 * those copies in step.
	 */
	private String billNumberID;
	private String loginId;
	private String loginName;
	private String userTypeID;
	private String userFullName;
	private String billType;
	private String billTypeID;
	/**
	 * billDate and logindate are plain text, so this class enforces no date format.
	 */
	private String billDate;
	private String logindate;
	//供应商ID
	private String BTypeID_;
	//仓库ID_
	private String KTypeID_;
	//仓库ID_2
	private String KTypeID2_;
	//经手人ID
	private String ETypeID_;
	//部门ID
	private String DTypeID_;
	//备注
	private String comment;
	//价格跟踪
	private String priceTrack;
	//付款方式ID
	private String payATypeID_;
	private String payATypeName;
	/**
	 * Money values are Strings, so a caller doing arithmetic must parse them first. An empty or
	 * non-numeric value is stored unchanged.
	 */
	private String payMoney;
	private String STypeID_;
	//订单号
	private String orderCode;
	private String preferenceMoney;
	private String billCode;
	//会员卡号
	private String vipCardID;
	
	/**
	 * SaveTime is set only by the full constructor or setSaveTime. The no-arg constructor leaves
	 * it null, like every other field.
	 */
	private String SaveTime;
	public String getVipCardID() {
		return vipCardID;
	}
	public void setVipCardID(String vipCardID) {
		this.vipCardID = vipCardID;
	}
	public String getBillCode() {
		return billCode;
	}
	public void setBillCode(String billCode) {
		this.billCode = billCode;
	}
	public String getPreferenceMoney() {
		return preferenceMoney;
	}
	public void setPreferenceMoney(String preferenceMoney) {
		this.preferenceMoney = preferenceMoney;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getBillNumberID() {
		return billNumberID;
	}
	public void setBillNumberID(String billNumberID) {
		this.billNumberID = billNumberID;
	}
	
	
	/**
	 * Leaves every field null so the object can be filled through the setters one at a time.
	 */
	public Woolinte_BillIndex() {
		
	}
	/**
	 * All 25 parameters are Strings, so the compiler cannot catch two arguments passed in swapped
	 * positions. sTypeID_ comes after payMoney rather than beside the other type ids, and saveTime
	 * is last.
	 */
	public Woolinte_BillIndex(String billNumberID, String loginId,
			String loginName, String userTypeID, String userFullName,
			String billType, String billTypeID, String billDate, String logindate,
			String bTypeID_, String kTypeID_, String kTypeID2_, String eTypeID_,
			String dTypeID_, String comment, String priceTrack,
			String payATypeID_, String payATypeName, String payMoney,String sTypeID_, String orderCode, String preferenceMoney, String billCode,  String vipCardID ,String saveTime) {
		super();
		this.billNumberID = billNumberID;
		this.loginId = loginId;
		this.loginName = loginName;
		this.userTypeID = userTypeID;
		this.userFullName = userFullName;
		this.billType = billType;
		this.billTypeID = billTypeID;
		this.billDate = billDate;
		this.logindate=logindate;
		BTypeID_ = bTypeID_;
		KTypeID_ = kTypeID_;
		KTypeID2_ = kTypeID2_;
		ETypeID_ = eTypeID_;
		DTypeID_ = dTypeID_;
		this.comment = comment;
		this.priceTrack = priceTrack;
		this.payATypeID_ = payATypeID_;
		this.payATypeName = payATypeName;
		this.payMoney = payMoney;
		this.STypeID_=sTypeID_;
		this.orderCode=orderCode;
		this.preferenceMoney=preferenceMoney;
		this.billCode=billCode;
		this.vipCardID=vipCardID;
		
	this.SaveTime = saveTime;
	}
	
	public String getLoginId() {
		return loginId;
	}
	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getUserTypeID() {
		return userTypeID;
	}
	public void setUserTypeID(String userTypeID) {
		this.userTypeID = userTypeID;
	}
	public String getUserFullName() {
		return userFullName;
	}
	public void setUserFullName(String userFullName) {
		this.userFullName = userFullName;
	}
	public String getBillType() {
		return billType;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}
	public String getBillTypeID() {
		return billTypeID;
	}
	public void setBillTypeID(String billTypeID) {
		this.billTypeID = billTypeID;
	}
	public String getBillDate() {
		return billDate;
	}
	public void setBillDate(String billDate) {
		this.billDate = billDate;
	}
	/**
	 * Accessor names mirror capitalised field names such as BTypeID_. Under JavaBeans naming, the
	 * property seen by reflection-based tools comes from the getter name, so renaming either the
	 * getter or the field changes what such tools see.
	 */
	public String getBTypeID_() {
		return BTypeID_;
	}
	public void setBTypeID_(String bTypeID_) {
		BTypeID_ = bTypeID_;
	}
	public String getKTypeID_() {
		return KTypeID_;
	}
	public void setKTypeID_(String kTypeID_) {
		KTypeID_ = kTypeID_;
	}
	public String getKTypeID2_() {
		return KTypeID2_;
	}
	public void setKTypeID2_(String kTypeID2_) {
		KTypeID2_ = kTypeID2_;
	}
	public String getETypeID_() {
		return ETypeID_;
	}
	public void setETypeID_(String eTypeID_) {
		ETypeID_ = eTypeID_;
	}
	public String getDTypeID_() {
		return DTypeID_;
	}
	public void setDTypeID_(String dTypeID_) {
		DTypeID_ = dTypeID_;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getPriceTrack() {
		return priceTrack;
	}
	public void setPriceTrack(String priceTrack) {
		this.priceTrack = priceTrack;
	}
	public String getPayATypeID_() {
		return payATypeID_;
	}
	public void setPayATypeID_(String payATypeID_) {
		this.payATypeID_ = payATypeID_;
	}
	public String getPayATypeName() {
		return payATypeName;
	}
	public void setPayATypeName(String payATypeName) {
		this.payATypeName = payATypeName;
	}
	public String getPayMoney() {
		return payMoney;
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getLogindate() {
		return logindate;
	}
	public void setLogindate(String logindate) {
		this.logindate = logindate;
	}
	public String getSTypeID_() {
		return STypeID_;
	}
	public void setSTypeID_(String sTypeID_) {
		STypeID_ = sTypeID_;
	}
	
	public String getSaveTime() {
		return SaveTime;
	}
	public void setSaveTime(String saveTime) {
		SaveTime = saveTime;
	}
	/**
	 * Builds one line of text from billNumberID through priceTrack, with logindate shown under the
	 * delivery-date label. Payment fields, STypeID_, order code, preference money, bill code, VIP
	 * card id and SaveTime are left out. Null fields print as "null" through string concatenation.
	 */
	@Override
	public String toString() {
		return "表头： " +
				"\t单据ID:"+billNumberID  + ","
				+"登陆员ID：" + loginId+ ","
				+ "登陆员名称：" + loginName + ","
				+ "操作员ID：" + userTypeID + ","
				+ "操作员名称：" + userFullName + ","
				+ "单据类型:" + billType + ","
				+ "单据类型ID:" + billTypeID + ","
				+"单据日期:"+billDate+","
				+"交货日期:"+logindate +","
				+"供应商ID:"+ BTypeID_+","
				+"仓库ID:"+ KTypeID_+","
				+"仓库2ID:"+ KTypeID2_+","
				+"经手人ID:"+ ETypeID_+","
				+"部门ID:"+ DTypeID_+","
				+"备注："+comment+","
				+"价格跟踪："+priceTrack;
	}
}
