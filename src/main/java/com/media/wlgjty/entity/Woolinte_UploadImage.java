/*
 * Holds the header of an image upload for a customer: bill id, customer id and name, bill date,
 * device id, GPS text, salesman id, comment, deleted and enabled flags, customer status and
 * address. The image rows themselves are kept in Woolinte_UpLoadImage_list objects, which carry
 * their own BillId. Everything is stored as given, with no parsing of the GPS or date strings.
 */
package com.media.wlgjty.entity;

public class Woolinte_UploadImage {
	//表头id
	private String BillId;
	//客户id
	private String Btypeid;
	
	//客户名称
	private String btypename;
	//单据日期
	private String billdate;
	//设备id
	private String DeviceID;
	//GPS
	private String GPS;
	//业务员id
	private String etypeid;
	//备注
	private String COMMENT;
	//是否删除
	private String deleted;
	//是否可用
	private String isstop;
	//客户状态
	private String zt;
	//客户地址
	private String Address;
	public String getBillId() {
		return BillId;
	}

	public void setBillId(String billId) {
		BillId = billId;
	}

	public String getBtypeid() {
		return Btypeid;
	}

	public void setBtypeid(String btypeid) {
		Btypeid = btypeid;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getGPS() {
		return GPS;
	}

	public void setGPS(String gPS) {
		GPS = gPS;
	}

	public String getEtypeid() {
		return etypeid;
	}

	public void setEtypeid(String etypeid) {
		this.etypeid = etypeid;
	}

	public String getCOMMENT() {
		return COMMENT;
	}

	public void setCOMMENT(String cOMMENT) {
		COMMENT = cOMMENT;
	}

	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	public String getIsstop() {
		return isstop;
	}

	public void setIsstop(String isstop) {
		this.isstop = isstop;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	/**
	 * Leaves every field null.
	 */
	public Woolinte_UploadImage(){
		
	}

	public String getBtypename() {
		return btypename;
	}

	public void setBtypename(String btypename) {
		this.btypename = btypename;
	}


	/**
	 * Same as the 11-argument form, with btypename added as the last parameter. Because every
	 * parameter is a String, only the number of arguments selects which constructor runs.
	 */
	public Woolinte_UploadImage(String billId, String btypeid, String billdate,
			String deviceID, String gPS, String etypeid, String cOMMENT,
			String deleted, String isstop, String zt, String address,
			String btypename) {
		super();
		BillId = billId;
		Btypeid = btypeid;
		this.billdate = billdate;
		DeviceID = deviceID;
		GPS = gPS;
		this.etypeid = etypeid;
		COMMENT = cOMMENT;
		this.deleted = deleted;
		this.isstop = isstop;
		this.zt = zt;
		Address = address;
		this.btypename = btypename;
	}



	
	/**
	 * Leaves btypename null, so getBtypename returns null unless setBtypename is called
	 * afterwards.
	 */
	public Woolinte_UploadImage(String billId, String btypeid, String billdate,
			String deviceID, String gPS, String etypeid, String cOMMENT,
			String deleted, String isstop, String zt,String address) {
		super();
		BillId = billId;
		Btypeid = btypeid;
		this.billdate = billdate;
		DeviceID = deviceID;
		GPS = gPS;
		this.etypeid = etypeid;
		COMMENT = cOMMENT;
		this.deleted = deleted;
		this.isstop = isstop;
		this.zt = zt;
		Address = address;
	}
}
