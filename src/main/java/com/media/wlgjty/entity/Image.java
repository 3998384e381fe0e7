/*
 * Holds one picture record attached to a bill. It carries the bill and detail-row keys, business
 * and image types, business date, location, watermark header, delete and stop markers, the picture
 * as Base64 text, and optionally a decoded Bitmap. The constructor fills five fields; every other
 * field stays null until its setter is called.
 */
package com.media.wlgjty.entity;

import android.graphics.Bitmap;

/**
 * 图片实体
 * */
public class Image {
	/** 设备编号 */
	private String DeviceID;
	/** 单据分录主键 */
	private String DetailRowID;
	/** 单据ID */
	private String BillId;
	/** 业务类型ID */
	private String Btypeid;
	/** 业务类型名称 */
	private String BtypeName;
	/** 图片类型 */
	private String ImageTypeID;
	/** 业务日期 */
	private String billdate;
	/** 位置信息 */
	private String GPS;
	/**
	 * Plain text like the other IDs; this class gives it no further meaning.
	 */
	private String etypeid;
	/** 带水印抬头 */
	private String COMMENT;
	/** 是否删除 */
	private String deleted;
	/** 图片数据Base64 */
	private String ImgIn;
	/** 拍照时间 */
	private String Times;
	private String isstop;
	/**
	 * Package-private with no private modifier, so other classes in this package can read or write
	 * it directly as well as through the accessors.
	 */
	String ImageTypeName;
	private String zt;
	/**
	 * Kept separately from ImgIn. Setting the Bitmap does not change the Base64 text, and setting
	 * the text does not change the Bitmap.
	 */
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

	public String getDetailRowID() {
		return DetailRowID;
	}

	public void setDetailRowID(String detailRowID) {
		DetailRowID = detailRowID;
	}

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

	public String getBtypeName() {
		return BtypeName;
	}

	public void setBtypeName(String btypeName) {
		BtypeName = btypeName;
	}

	public String getImageTypeID() {
		return ImageTypeID;
	}

	public void setImageTypeID(String imageTypeID) {
		ImageTypeID = imageTypeID;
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

	/**
	 * Returns the Base64 picture text exactly as stored. The class never decodes or checks it.
	 */
	public String getImgIn() {
		return ImgIn;
	}

	public void setImgIn(String imgIn) {
		ImgIn = imgIn;
	}

	public String getTimes() {
		return Times;
	}

	public void setTimes(String times) {
		Times = times;
	}

	public String getIsstop() {
		return isstop;
	}

	public void setIsstop(String isstop) {
		this.isstop = isstop;
	}

	public String getImageTypeName() {
		return ImageTypeName;
	}

	public void setImageTypeName(String imageTypeName) {
		ImageTypeName = imageTypeName;
	}

	/**
	 * Sets only the bill ID, image type ID and name, Base64 data and capture time. DeviceID, GPS,
	 * COMMENT, deleted, the other IDs and the Bitmap stay null.
	 */
	public Image(String billId, String imageTypeID, String imgIn, String times, String imageTypeName) {
		BillId = billId;
		ImageTypeID = imageTypeID;
		ImgIn = imgIn;
		Times = times;
		ImageTypeName = imageTypeName;

	}

}
