// Stand-in for the Baidu map SDK's GeoCodeResult: the point found for the requested address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	LatLng location;
	String address;

	public LatLng getLocation() {
		return location;
	}

	/** The address that was asked for. */
	public String getAddress() {
		return address;
	}
}
