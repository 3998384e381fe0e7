// Stand-in for the Baidu map SDK's PoiResult: one page of the places a POI search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> pois = new ArrayList<PoiInfo>();
	int total;

	/** The places on the requested page. */
	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** How many places matched, over all pages. */
	public int getTotalPoiNum() {
		return total;
	}

	/** Other cities holding the keyword: the Geocoder suggests none. */
	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<CityInfo>();
	}
}
