package com.media.wlgjty.entity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bill screens hand the bill type on as the intent extra "bill". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillTypeTest {

	@Test
	public void billTypeSurvivesTheIntentParcel() {
		BillType sale = new BillType("11", "Sale", "11", "销售单", "1", "销售", "out", "0", "extra");
		Intent sent = new Intent().putExtra("bill", sale);
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		received.setExtrasClassLoader(BillType.class.getClassLoader());
		BillType bill = received.getParcelableExtra("bill");
		assertEquals(sale.strings, bill.strings);
		assertEquals("销售单", bill.getBillName());
		parcel.recycle();
	}
}
