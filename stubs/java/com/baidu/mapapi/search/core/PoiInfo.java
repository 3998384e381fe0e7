// Stand-in for the Baidu map SDK's PoiInfo: one place found by a POI search.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {
	public String name;
	public String address;
	public LatLng location;
}
