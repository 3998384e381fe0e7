// Stand-in for the Baidu map SDK's PoiSearch (the maker's place server): a keyword search near a
// point handed on to Android's Geocoder; the places within the radius, nearest first when asked,
// one page of them, go to the listener on the main thread (RESULT_NOT_FOUND when none).
package com.baidu.mapapi.search.poi;

import android.location.Address;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.GeocoderBridge;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchNearby(final PoiNearbySearchOption option) {
		final int from = option.pageNum * option.pageCapacity;
		GeocoderBridge.byName(SDKInitializer.getContext(), option.keyword, from + option.pageCapacity,
				new GeocoderBridge.Callback() {
					@Override
					public void onFound(List<Address> found) {
						List<PoiInfo> near = new ArrayList<PoiInfo>();
						for (Address a : found) {
							if (!a.hasLatitude() || !a.hasLongitude())
								continue;
							PoiInfo p = new PoiInfo();
							p.location = new LatLng(a.getLatitude(), a.getLongitude());
							if (option.location != null && option.radius > 0
									&& DistanceUtil.getDistance(option.location, p.location) > option.radius)
								continue;
							p.address = GeocoderBridge.text(a);
							p.name = a.getFeatureName() != null ? a.getFeatureName() : p.address;
							near.add(p);
						}
						if (option.sortType == PoiSortType.distance_from_near_to_far && option.location != null) {
							Collections.sort(near, new Comparator<PoiInfo>() {
								@Override
								public int compare(PoiInfo x, PoiInfo y) {
									return Double.compare(DistanceUtil.getDistance(option.location, x.location),
											DistanceUtil.getDistance(option.location, y.location));
								}
							});
						}
						PoiResult result = new PoiResult();
						result.total = near.size();
						if (from < near.size()) {
							result.pois.addAll(near.subList(from, Math.min(near.size(), from + option.pageCapacity)));
							result.error = SearchResult.ERRORNO.NO_ERROR;
						}
						if (!destroyed && listener != null)
							listener.onGetPoiResult(result);
					}
				});
	}

	/** Releases the searcher: results still on their way are dropped. */
	public void destroy() {
		destroyed = true;
	}
}
