// Stand-in for the Baidu map SDK's MKOLSearchRecord: a city offered for offline download.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
	/** 1: a province, listed through its childCities. */
	public int cityType;
	public ArrayList<MKOLSearchRecord> childCities;
}
