// Stand-in for the Baidu map SDK's PoiNearbySearchOption: a keyword search around a point.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
	LatLng location;
	int radius;
	String keyword;
	int pageNum;
	int pageCapacity = 10;
	PoiSortType sortType;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	/** In metres. */
	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/** Page number, from 0. */
	public PoiNearbySearchOption pageNum(int pageNum) {
		this.pageNum = pageNum;
		return this;
	}

	public PoiNearbySearchOption pageCapacity(int pageCapacity) {
		this.pageCapacity = pageCapacity;
		return this;
	}

	public PoiNearbySearchOption sortType(PoiSortType sortType) {
		this.sortType = sortType;
		return this;
	}
}
