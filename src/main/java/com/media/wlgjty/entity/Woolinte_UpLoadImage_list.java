/*
 * Holds one image record attached to a bill: header and detail row ids, photo type, Times, the
 * image itself as a String, a comment, and the deleted and isstop flags. It is a plain holder
 * filled by the constructor or setters, with no checks or conversions, so flag values are whatever
 * text the caller supplies.
 */
package com.media.wlgjty.entity;

public class Woolinte_UpLoadImage_list {
	//明细ID
	private String DetailRowID;
	//表头ID
	private String BillId;
	//拍照类型
	private String ImageTypeID;
	private String Times;
	//图片
	private String ImgIn;
	//备注
	private String COMMENT;
	//是否删除
	private String deleted;
	//状态
	private String isstop;
	
	
	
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



	public String getImageTypeID() {
		return ImageTypeID;
	}



	public void setImageTypeID(String imageTypeID) {
		ImageTypeID = imageTypeID;
	}



	public String getTimes() {
		return Times;
	}



	public void setTimes(String times) {
		Times = times;
	}



	public String getImgIn() {
		return ImgIn;
	}



	public void setImgIn(String imgIn) {
		ImgIn = imgIn;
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



	/**
	 * Takes billId before detailRowID, the reverse of the field order. Both are Strings, so
	 * swapped arguments compile without any error.
	 */
	public Woolinte_UpLoadImage_list(String billId, String detailRowID, String imageTypeID,
			String times, String imgIn, String cOMMENT, String deleted,
			String isstop) {
		super();
		BillId = billId;
		DetailRowID = detailRowID;
		ImageTypeID = imageTypeID;
		Times = times;
		ImgIn = imgIn;
		COMMENT = cOMMENT;
		this.deleted = deleted;
		this.isstop = isstop;
	}



	/**
	 * Leaves every field null until the setters fill them.
	 */
	public Woolinte_UpLoadImage_list(){
		
	}

}
