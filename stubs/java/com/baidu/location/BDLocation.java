// Stand-in for the Baidu location SDK's BDLocation: one fix of the phone's position, from
// Android's LocationManager, with the address Android's Geocoder found for it (null when none).
// A failed fix carries Double.MIN_VALUE (4.9E-324) as latitude and longitude.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

import com.baidu.mapapi.search.core.GeocoderBridge;

public class BDLocation {
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private float direction;
	private float speed;
	private String addrStr;
	private String city;

	/** A failed fix. */
	BDLocation() {
	}

	BDLocation(Location l) {
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
		direction = l.getBearing();
		speed = l.getSpeed();
	}

	void setAddress(Address a) {
		addrStr = GeocoderBridge.text(a);
		city = a.getLocality();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}
}
