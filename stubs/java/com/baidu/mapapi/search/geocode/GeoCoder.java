// Stand-in for the Baidu map SDK's GeoCoder (the maker's geocoding server): hands geocode and
// reverse geocode on to Android's Geocoder and gives the listener the result on the main
// thread, RESULT_NOT_FOUND when the Geocoder finds nothing. Coordinates are the Geocoder's own.
package com.baidu.mapapi.search.geocode;

import android.location.Address;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.GeocoderBridge;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void setOnGetGeoCoderResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		result.address = option.address;
		String query = option.address == null ? "" : option.address;
		// The city narrows the search when the address does not already name it.
		if (option.city != null && !query.contains(option.city))
			query = option.city + query;
		GeocoderBridge.byName(SDKInitializer.getContext(), query, 1, new GeocoderBridge.Callback() {
			@Override
			public void onFound(List<Address> found) {
				for (Address a : found) {
					if (a.hasLatitude() && a.hasLongitude()) {
						result.location = new LatLng(a.getLatitude(), a.getLongitude());
						result.error = SearchResult.ERRORNO.NO_ERROR;
						break;
					}
				}
				if (!destroyed && listener != null)
					listener.onGetGeoCodeResult(result);
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.location = option.location;
		GeocoderBridge.byLocation(SDKInitializer.getContext(), option.location.latitude,
				option.location.longitude, 1, new GeocoderBridge.Callback() {
					@Override
					public void onFound(List<Address> found) {
						result.address = found.isEmpty() ? null : GeocoderBridge.text(found.get(0));
						if (result.address != null)
							result.error = SearchResult.ERRORNO.NO_ERROR;
						if (!destroyed && listener != null)
							listener.onGetReverseGeoCodeResult(result);
					}
				});
	}

	/** Releases the searcher: results still on their way are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
