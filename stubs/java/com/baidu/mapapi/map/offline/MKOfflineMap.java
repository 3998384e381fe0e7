// Stand-in for the Baidu map SDK's MKOfflineMap (offline maps from the maker's servers): plain,
// it offers no cities, downloads and imports nothing, and so reports no events.
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;

	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>();
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		return new ArrayList<MKOLSearchRecord>();
	}

	/** The maps downloaded or downloading: none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return null;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return null;
	}

	public boolean start(int cityID) {
		return false;
	}

	public boolean pause(int cityID) {
		return false;
	}

	public boolean remove(int cityID) {
		return false;
	}

	/** Number of packages imported from the SD card. */
	public int importOfflineData() {
		return 0;
	}

	public void destroy() {
		listener = null;
	}
}
