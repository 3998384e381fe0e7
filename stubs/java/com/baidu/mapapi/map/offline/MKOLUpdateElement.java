// Stand-in for the Baidu map SDK's MKOLUpdateElement: a downloaded or downloading offline map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;

	public int cityID;
	public String cityName;
	/** Percent downloaded. */
	public int ratio;
	public int status;
	public boolean update;
}
