/*
 * Round-trips a Ptype through a real Intent Parcel, the way it crosses between activities: write
 * it, rewind, rebuild with Intent.CREATOR, then read the extra back and compare fields.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import com.media.wlgjty.entity.Ptype;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The goods picker hands the chosen Ptype back to the report screens as the extra "ptype". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyParcelableTest {

	@Test
	public void ptypeSurvivesTheIntentParcel() {
		Ptype sent = new Ptype("P01", "苹果", "0000100001", "0", "00001", "2", "箱", "500g");
		Parcel parcel = Parcel.obtain();
		new Intent().putExtra("ptype", sent).writeToParcel(parcel, 0);
		// Rewinding to 0 is needed, or createFromParcel would start reading at the end of the
		// written data.
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		// The extras class loader must know Ptype for getParcelableExtra to unmarshal it.
		received.setExtrasClassLoader(Ptype.class.getClassLoader());
		Ptype got = received.getParcelableExtra("ptype");
		// The strings array holds the constructor's arguments, and the getters below check that
		// type id, parent id and second unit are read from the right positions.
		assertEquals(sent.strings, got.strings);
		assertEquals("0000100001", got.getTypeid());
		assertEquals("00001", got.getParid());
		assertEquals("箱", got.getUnit2());
		parcel.recycle();
	}
}
