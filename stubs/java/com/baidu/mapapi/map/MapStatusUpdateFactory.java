// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(target, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(target, zoom);
	}
}
