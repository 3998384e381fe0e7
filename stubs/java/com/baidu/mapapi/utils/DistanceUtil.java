// Stand-in for the Baidu map SDK's DistanceUtil: great-circle distance between two points.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
	/** Mean Earth radius in metres. */
	private static final double EARTH_RADIUS = 6371008.8;

	/** Distance in metres along the Earth's surface (haversine formula). */
	public static double getDistance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude);
		double la2 = Math.toRadians(b.latitude);
		double dLa = la2 - la1;
		double dLo = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
