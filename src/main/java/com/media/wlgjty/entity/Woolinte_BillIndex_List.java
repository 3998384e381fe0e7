/*
 * Holds one detail line of a bill as Strings: product, warehouses, unit and its conversion rate,
 * quantity, price, discount, serial number, the calling order's id and cost price. It links back
 * to its header only through billNumberID. It is filled either by the 22-argument constructor or
 * by setters. Nothing here computes a discounted price or checks quantity against the unit rate,
 * so PDADiscountPrice is whatever the caller stored.
 */
package com.media.wlgjty.entity;

public class Woolinte_BillIndex_List {
	private String billNumberID;
	//明细行ID
	private String detailRowID;
	//商品ID
	private String PTypeID_;
	//商品名称
	private String PTypeName;
	//仓库ID
	private String KTypeID_;
	//仓库ID_2
	private String KTypeID2_;
	//单位ID
	private String unitID_;
	//单位序号
	private String unitNum;
	//单位名称
	private String uintName;
	//单位换算率
	private String uintRate;
	//单位数量
	private String PDAQty;
	//单位价格
	private String PDAPrice;
	//折扣
	private String PDADiscount;
	//折扣单价
	private String PDADiscountPrice;
	//备注
	private String comment;
	
	private String detailType;
	//序列号
	private String Serial;
	//订单调用的ID
	private String OrderID;
	/**
	 * UsedType is the only field with a starting value. It stays "" after the no-arg constructor,
	 * but the full constructor overwrites it with its argument, which may be null.
	 */
	private String UsedType="";
	private String goodsnumber;
	//成本价
	private String costPrice;
	private String goodsorder;
	
	public String getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}
	public String getGoodsnumber() {
		return goodsnumber;
	}
	public void setGoodsnumber(String goodsnumber) {
		this.goodsnumber = goodsnumber;
	}
	public String getGoodsorder() {
		return goodsorder;
	}
	public void setGoodsorder(String goodsorder) {
		this.goodsorder = goodsorder;
	}
	public String getOrderID() {
		return OrderID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	
	public String getPDADiscountPrice() {
		return PDADiscountPrice;
	}
	public void setPDADiscountPrice(String pDADiscountPrice) {
		PDADiscountPrice = pDADiscountPrice;
	}
	public String getPTypeID_() {
		return PTypeID_;
	}
	public void setPTypeID_(String pTypeID_) {
		PTypeID_ = pTypeID_;
	}
	public String getPTypeName() {
		return PTypeName;
	}
	public void setPTypeName(String pTypeName) {
		PTypeName = pTypeName;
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
	public String getPDAQty() {
		return PDAQty;
	}
	public void setPDAQty(String pDAQty) {
		PDAQty = pDAQty;
	}
	public String getPDAPrice() {
		return PDAPrice;
	}
	public void setPDAPrice(String pDAPrice) {
		PDAPrice = pDAPrice;
	}
	public String getPDADiscount() {
		return PDADiscount;
	}
	public void setPDADiscount(String pDADiscount) {
		PDADiscount = pDADiscount;
	}
	public String getBillNumberID() {
		return billNumberID;
	}
	public void setBillNumberID(String billNumberID) {
		this.billNumberID = billNumberID;
	}
	public String getDetailRowID() {
		return detailRowID;
	}
	public void setDetailRowID(String detailRowID) {
		this.detailRowID = detailRowID;
	}
	

	public String getUnitID_() {
		return unitID_;
	}
	public void setUnitID_(String unitID_) {
		this.unitID_ = unitID_;
	}
	public String getUnitNum() {
		return unitNum;
	}
	public void setUnitNum(String unitNum) {
		this.unitNum = unitNum;
	}
	public String getUintName() {
		return uintName;
	}
	public void setUintName(String uintName) {
		this.uintName = uintName;
	}
	public String getUintRate() {
		return uintRate;
	}
	public void setUintRate(String uintRate) {
		this.uintRate = uintRate;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDetailType() {
		return detailType;
	}
	public void setDetailType(String detailType) {
		this.detailType = detailType;
	}
	public String getSerial() {
		return Serial;
	}
	public void setSerial(String serial) {
		Serial = serial;
	}
	public void setUsedType(String usedType) {
		UsedType = usedType;
	}
	public String getUsedType() {
		return UsedType;
	}
	/**
	 * Keeps UsedType as "" and leaves every other field null.
	 */
	public Woolinte_BillIndex_List() {
		
	}
	
	/**
	 * All 22 parameters are Strings, so positions must match exactly. usedType comes last even
	 * though its field is declared before goodsnumber, costPrice and goodsorder.
	 */
	public Woolinte_BillIndex_List(String billNumberID, String detailRowID,
			String pTypeID_, String pTypeName, String kTypeID_,
			String kTypeID2_, String unitID_, String unitNum, String uintName,
			String uintRate, String pDAQty, String pDAPrice,
			String pDADiscount, String pDADiscountPrice, String comment,
			String detailType,String Serial,String orderId,String goodsnumber,String costPrice,String goodsorder,String usedType) {
		super();
		this.billNumberID = billNumberID;
		this.detailRowID = detailRowID;
		PTypeID_ = pTypeID_;
		PTypeName = pTypeName;
		KTypeID_ = kTypeID_;
		KTypeID2_ = kTypeID2_;
		this.unitID_ = unitID_;
		this.unitNum = unitNum;
		this.uintName = uintName;
		this.uintRate = uintRate;
		PDAQty = pDAQty;
		PDAPrice = pDAPrice;
		PDADiscount = pDADiscount;
		PDADiscountPrice = pDADiscountPrice;
		this.comment = comment;
		this.detailType=detailType;
		// The parameter Serial has the same name as the field, so "this." is required here.
		// Without it the parameter would be assigned to itself and the field would stay null.
		this.Serial=Serial;
		this.OrderID=orderId;
		this.goodsnumber=goodsnumber;
		this.costPrice=costPrice;
		this.goodsorder=goodsorder;
		this.UsedType=usedType;
	}
	

	/**
	 * Prints the line's fields from billNumberID through OrderID. detailType, goodsnumber,
	 * costPrice, goodsorder and UsedType are not included, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "抄单：" + 
				"\t单据ID："+billNumberID+","
				+"明细行ID："+detailRowID  + ","
				+"商品ID："+ PTypeID_+","
				+"商品名称："+PTypeName+","
				+"仓库ID："+ KTypeID_+","
				+"仓库2ID："+ KTypeID2_+","
				+"单位ID："+ unitID_+","
				+"单位序号:"+ unitNum+","
				+"单位名称："+ uintName+","
				+"单位换算率："+ uintRate+","
				+"单位数量："+PDAQty+"，单位价格："+PDAPrice+","
				+"折扣："+ PDADiscount+","
				+"折扣单价："+ PDADiscountPrice+","
				+"备注："+ comment+","
				+"序列号："+ Serial+","
				+"订单调用的ID："+ OrderID;
	}
	
	
}
