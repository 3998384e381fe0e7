// Stand-in helper shared by the Baidu search and location stand-ins (GeoCoder, PoiSearch,
// LocationClient): hands each lookup on to Android's android.location.Geocoder and delivers
// what it found on the main thread (an empty list when it found nothing or failed).
package com.baidu.mapapi.search.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class GeocoderBridge {
	public interface Callback {
		void onFound(List<Address> found);
	}

	private static Context owner;
	private static Geocoder geocoder;

	private GeocoderBridge() {
	}

	/** One Geocoder per application context, so a run can set its answers in one place. */
	public static synchronized Geocoder geocoder(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (geocoder == null || owner != app) {
			owner = app;
			geocoder = new Geocoder(app, Locale.SIMPLIFIED_CHINESE);
		}
		return geocoder;
	}

	public static void byName(Context context, final String name, final int max, Callback cb) {
		lookup(context, name, 0, 0, max, cb);
	}

	public static void byLocation(Context context, double lat, double lng, int max, Callback cb) {
		lookup(context, null, lat, lng, max, cb);
	}

	private static void lookup(Context context, final String name, final double lat,
			final double lng, final int max, final Callback cb) {
		if (context == null || !Geocoder.isPresent() || (name != null && name.length() == 0)) {
			deliver(cb, null);
			return;
		}
		final Geocoder g = geocoder(context);
		if (Build.VERSION.SDK_INT >= 33) {
			Geocoder.GeocodeListener l = new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					deliver(cb, found);
				}

				@Override
				public void onError(String message) {
					deliver(cb, null);
				}
			};
			try {
				if (name != null)
					g.getFromLocationName(name, max, l);
				else
					g.getFromLocation(lat, lng, max, l);
			} catch (Exception e) {
				deliver(cb, null);
			}
			return;
		}
		// Older systems only have the blocking calls: run them off the caller's thread.
		new Thread() {
			@Override
			public void run() {
				List<Address> found = null;
				try {
					found = name != null ? g.getFromLocationName(name, max)
							: g.getFromLocation(lat, lng, max);
				} catch (Exception e) {
					found = null;
				}
				deliver(cb, found);
			}
		}.start();
	}

	private static void deliver(final Callback cb, List<Address> found) {
		final List<Address> list = found == null ? Collections.<Address>emptyList()
				: new ArrayList<Address>(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				cb.onFound(list);
			}
		});
	}

	/** The address as one line: its first address line, else its parts run together. */
	public static String text(Address a) {
		if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null)
			return a.getAddressLine(0);
		StringBuilder sb = new StringBuilder();
		for (String s : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(),
				a.getThoroughfare(), a.getSubThoroughfare() }) {
			if (s != null && sb.indexOf(s) < 0)
				sb.append(s);
		}
		return sb.length() > 0 ? sb.toString() : a.getFeatureName();
	}
}
