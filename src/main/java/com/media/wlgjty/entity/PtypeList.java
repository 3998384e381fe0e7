/*
 * Plain holder for a goods row in several shapes: a catalogue entry, a five-field node, a stock
 * line or a price option. Each constructor fills only its own subset of fields. The rest stay
 * null, and hang stays 0 unless the stock constructor or setHang sets it.
 */
package com.media.wlgjty.entity;

public class PtypeList {
	private  String price;
	private  String pricename;
	private  String stockname;
	private  String qty;
	private  String sonnum;
	private  String leveal;
	private  String parid;
	private  String usercode;
	private  String fullname;
	private  String typeid_;
	private  String  unit1;
	private  String standard;
	private  String barcode;
	private  String type;
	private  String area;
	
	/**
	 * Set only by the stock constructor or setHang; the other constructors leave it at 0.
	 */
	private int hang;
	public int getHang() {
		return hang;
	}
	public void setHang(int hang) {
		this.hang = hang;
	}

	/**
	 * Fills every field except price, pricename, stockname and hang.
	 */
	public PtypeList(String usercode,String fullname,String typeid_,String sonnum,String parid,String leveal,String unit1,String standard,String qty,
			String barcode,String type,String area){
		this.usercode=usercode;
		this.fullname=fullname;
		this.typeid_=typeid_;
		this.sonnum=sonnum;
		this.parid=parid;
		this.leveal=leveal;
		this.unit1=unit1;
		this.standard=standard;
		this.qty=qty;
		this.barcode=barcode;
		this.type=type;
		this.area=area;
	}
	/**
	 * Sets only fullname, typeid_, sonnum, parid and leveal; usercode and all goods details stay
	 * null.
	 */
	public PtypeList(String fullname,String typeid_,String sonnum,String parid,String leveal){
		this.fullname=fullname;
		this.typeid_=typeid_;
		this.sonnum=sonnum;
		this.parid=parid;
		this.leveal=leveal;
	}
	
	//库存
	public PtypeList(String qty,String stockname,int hang){
		this.qty=qty;
		this.stockname=stockname;
		this.hang=hang;
	}
	
	/**
	 * Pairs a price value with its name; every other field stays null.
	 */
	public PtypeList(String price,String pricename){
		this.price=price;
		this.pricename=pricename;
	}
	
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPricename() {
		return pricename;
	}

	public void setPricename(String pricename) {
		this.pricename = pricename;
	}
	
	public String getStockname() {
		return stockname;
	}

	public void setStockname(String stockname) {
		this.stockname = stockname;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getTypeid_() {
		return typeid_;
	}

	public void setTypeid_(String typeid_) {
		this.typeid_ = typeid_;
	}

	public String getSonnum() {
		return sonnum;
	}

	public void setSonnum(String sonnum) {
		this.sonnum = sonnum;
	}

	public String getParid() {
		return parid;
	}

	public void setParid(String parid) {
		this.parid = parid;
	}

	public String getLeveal() {
		return leveal;
	}

	public void setLeveal(String leveal) {
		this.leveal = leveal;
	}

	public String getUnit1() {
		return unit1;
	}
	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}
	public String getStandard() {
		return standard;
	}
	public void setStandard(String standard) {
		this.standard = standard;
	}
	public String getQty() {
		return qty;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	/**
	 * Leaves every field null and hang at 0, to be filled through setters.
	 */
	public PtypeList(){
		
	}
	
}
