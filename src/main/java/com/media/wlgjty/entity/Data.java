/*
 * Copies the address, name, latitude and longitude of each POI into parallel fields. The two lists
 * grow by appending, while the coordinates fill fixed 50-slot arrays at the same index.
 */
package com.media.wlgjty.entity;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;

/** 数据存储 */
public class Data {
	public ArrayList<String> addr = new ArrayList<String>();
	public ArrayList<String> name = new ArrayList<String>();
	public double[] las = new double[50];// 纬度
	public double[] los = new double[50];// 经度

	public void getdata(ArrayList<PoiInfo> poiinfo) {

		for (int i = 0; i < poiinfo.size(); i++) {
			addr.add(poiinfo.get(i).address);
			name.add(poiinfo.get(i).name);
			las[i] = poiinfo.get(i).location.latitude;
			los[i] = poiinfo.get(i).location.longitude;
		}
	}
}
