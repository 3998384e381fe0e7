// Stand-in for the Baidu map SDK's BaiduMap (the map a MapView renders): draws nothing, but keeps
// the overlays, info window, map status and location data it is given so they can be read back.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private InfoWindow infoWindow;
	private MapStatus status = new MapStatus(null, 12f);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay o = options.create();
		overlays.add(o);
		return o;
	}

	/** The overlays added so far, in order. */
	public List<Overlay> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on a marker, as the renderer's touch handling passes it on: the marker listener gets it. */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		if (window.view.getParent() instanceof ViewGroup)
			((ViewGroup) window.view.getParent()).removeView(window.view);
		view.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow.view);
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	/** No animation: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		locationConfiguration = configuration;
	}
}
