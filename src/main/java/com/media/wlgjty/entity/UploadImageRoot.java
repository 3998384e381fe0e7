/*
 * Groups an upload for one bill: its id, one Woolinte_UploadImage and a list of
 * Woolinte_UpLoadImage_list items.
 */
package com.media.wlgjty.entity;

import java.util.List;

public class UploadImageRoot {

	private String billid;
	private Woolinte_UploadImage upbillindex;
	private List<Woolinte_UpLoadImage_list> upbillList;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public Woolinte_UploadImage getUpbillindex() {
		return upbillindex;
	}

	public void setUpbillindex(Woolinte_UploadImage upbillindex) {
		this.upbillindex = upbillindex;
	}

	public List<Woolinte_UpLoadImage_list> getUpbillList() {
		return upbillList;
	}

	public void setUpbillList(List<Woolinte_UpLoadImage_list> upbillList) {
		this.upbillList = upbillList;
	}

	/**
	 * Stores the list reference as given, so later changes by the caller show up here. The
	 * no-argument constructor leaves all three fields null.
	 */
	public UploadImageRoot(String billid, Woolinte_UploadImage upbillindex, List<Woolinte_UpLoadImage_list> upbillList) {
		super();
		this.billid = billid;
		this.upbillindex = upbillindex;
		this.upbillList = upbillList;
	}

	public UploadImageRoot() {

	}
}
