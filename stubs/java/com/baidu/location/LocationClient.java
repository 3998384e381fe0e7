// Stand-in for the Baidu location SDK's LocationClient (the phone's positioning): hands on to
// Android's LocationManager (network provider, and GPS when the option opens it) and gives each
// fix to the registered listeners on the main thread as a BDLocation, with its address from
// Android's Geocoder when the option asks for one. requestLocation gives the newest last known
// fix, or a failed fix when there is none.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.GeocoderBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// A span under one second asks for a single fix per start.
			if (option.scanSpan < 1000)
				manager().removeUpdates(this);
			deliver(new BDLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** Takes effect at the next start. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started)
			return;
		started = true;
		LocationManager lm = manager();
		for (String provider : providers()) {
			try {
				lm.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0, updates,
						Looper.getMainLooper());
			} catch (RuntimeException e) {
				// No permission or no such provider: this provider gives no fixes.
			}
		}
	}

	public void stop() {
		started = false;
		manager().removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		Location best = null;
		for (String provider : providers()) {
			try {
				Location l = manager().getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			} catch (RuntimeException e) {
				// No permission or no such provider.
			}
		}
		deliver(best != null ? new BDLocation(best) : new BDLocation());
	}

	private LocationManager manager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	private List<String> providers() {
		List<String> p = new ArrayList<String>();
		p.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps)
			p.add(LocationManager.GPS_PROVIDER);
		return p;
	}

	private void deliver(final BDLocation location) {
		boolean failed = location.getLatitude() == Double.MIN_VALUE
				&& location.getLongitude() == Double.MIN_VALUE;
		if (option.needAddress && !failed) {
			GeocoderBridge.byLocation(context, location.getLatitude(), location.getLongitude(), 1,
					new GeocoderBridge.Callback() {
						@Override
						public void onFound(List<Address> found) {
							if (!found.isEmpty())
								location.setAddress(found.get(0));
							dispatch(location);
						}
					});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dispatch(location);
				}
			});
		}
	}

	private void dispatch(BDLocation location) {
		for (BDLocationListener l : listeners)
			l.onReceiveLocation(location);
	}
}
