/*
 * Checks that MyBroadcastReceiver acts on an AUTOSIGNIN intent only inside the sign-in hours,
 * which are kept in the "test" preferences as firsttime and time. alarm() stores the hours,
 * delivers the intent directly and returns GetAddress's current LocationClient. Comparing that
 * client's identity before and after shows whether the receiver started locating. A MyActivity and
 * a logged-in user are set up first, and stopAddress() ends the location work at the end.
 */
package com.media.wlgjty.functional.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baidu.location.LocationClient;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.xundian.GetAddress;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The AUTOSIGNIN alarm signs in only between the start and end of the sign-in hours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyBroadcastReceiverTest {

	private LocationClient alarm(Application app, String first, String end) {
		app.getSharedPreferences("test", Context.MODE_PRIVATE).edit()
				.putString("firsttime", first).putString("time", end).commit();
		new MyBroadcastReceiver().onReceive(app, new Intent("AUTOSIGNIN"));
		return GetAddress.getAddress().mLocationClient;
	}

	@Test
	public void locatesForSignInOnlyWithinTheHours() {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class);
		c.get().setTheme(R.style.Theme_AppCompat_Light);
		c.setup();
		Functional.setUser("1", "张三", "00001", "张三", "1", "");
		Application app = RuntimeEnvironment.getApplication();

		LocationClient before = GetAddress.getAddress().mLocationClient;
		// A 24:00-to-24:00 window contains no current time, so no new client is made and the same
		// instance comes back.
		assertSame(before, alarm(app, "24:00", "24:00"));

		// A window that includes the current time makes the receiver create a new client and start
		// it.
		LocationClient during = alarm(app, "00:00", "23:59");
		assertNotSame(before, during);
		assertTrue(during.isStarted());
		// Stops the client that was started, so it does not keep running after the test.
		GetAddress.stopAddress();
	}
}
