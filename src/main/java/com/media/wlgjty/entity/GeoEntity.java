package com.media.wlgjty.entity;

import java.io.Serializable;

/**
 * 照片单据的位置：单据 id、坐标（gps）和反查得到的地址（add），在 Bundle 中序列化传递。
 */
public class GeoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String billid;
	private String add;
	private String gps;

	public String getBillid() {
		return billid;
	}

	public void setBillid(String billid) {
		this.billid = billid;
	}

	public String getAdd() {
		return add;
	}

	public void setAdd(String add) {
		this.add = add;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}
}
