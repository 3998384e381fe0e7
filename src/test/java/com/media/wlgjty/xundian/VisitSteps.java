package com.media.wlgjty.xundian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.GeocoderBridge;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.functional.WebServce;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test support for the store-visit jobs: the phone's place, the local database, the server's sign-ins. */
public final class VisitSteps {
	private VisitSteps() {
	}

	/** what Android's Geocoder answers for every look-up (address → place and place → address) */
	public static void geocoderFinds(double lat, double lng, String line) {
		geocoderFinds(lat, lng, line, null);
	}

	/** the same, a place with its name */
	public static void geocoderFinds(double lat, double lng, String line, String name) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLocality("上海市");
		a.setLatitude(lat);
		a.setLongitude(lng);
		shadowOf(GeocoderBridge.geocoder(RuntimeEnvironment.getApplication())).setFromLocation(Arrays.asList(a));
	}

	/** the phone's positioning reports this place (to the location clients already started), a while after its last fix */
	public static void phoneAt(double lat, double lng) {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(20);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(l);
		AppSession.idle();
	}

	/**
	 * The app's database through a connection of the test's own (SDatabase.getDatabase closes the
	 * app's shared connection, which a worker thread of the app may be using).
	 */
	static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(VersionsParameters.getVersions().getDbPath() + "/" + MainActivity.maindatadb, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	public static void sql(String sql, Object... args) {
		SQLiteDatabase db = db();
		db.execSQL(sql, args);
		db.close();
	}

	/** the first column of each row */
	public static List<String> column(String sql, String... args) {
		List<String> l = new ArrayList<String>();
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, args);
		while (c.moveToNext())
			l.add(c.getString(0));
		c.close();
		db.close();
		return l;
	}

	/** today's sign-ins the server keeps, of every employee */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> signsToday() {
		String today = Functional.sdf5.format(new Date());
		Bundle b = new Bundle();
		b.putString("StartTime", today + " 00:00");
		b.putString("EndTime", today + " 23:59");
		b.putString("EmployeeID", "");
		b.putString("CodeWord", "WltWord");
		return WebServce.SELECT("GetBaiduSign", b);
	}

	/** today's sign-in the server keeps with this comment, or null */
	public static Map<String, String> signWithComment(String comment) {
		for (Map<String, String> m : signsToday())
			if (comment.equals(m.get("Comment")))
				return m;
		return null;
	}

	/** a sign-in sent straight to the server (the setup of a job that reads sign-ins) */
	public static void signedAt(String btypeid, String comment) {
		Bundle b = new Bundle();
		Map<String, String> v = new HashMap<String, String>();
		v.put("EmployeeID", Functional.getUser(null).getELoginID());
		v.put("EmployeeName", Functional.getUser(null).getELoginName());
		v.put("latitude", "31.2352");
		v.put("longitude", "121.4801");
		v.put("Address", "上海南京路1号");
		v.put("BtypeId", btypeid);
		v.put("State", "0");
		v.put("Comment", comment);
		for (Map.Entry<String, String> e : v.entrySet())
			b.putString(e.getKey(), e.getValue());
		WebServce.SELECT("BaiduSign", b);
	}

	/** the text of view id in each row of rows */
	public static List<String> texts(ViewGroup rows, int id) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			l.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString().trim());
		return l;
	}

	/** the view under root showing this text */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null)
					return v;
			}
		return null;
	}

	public static void untilFinishing(final Activity a) throws Exception {
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
