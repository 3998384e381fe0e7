/*
 * Tests a member card on a sales bill. The bill's member button starts VipCardBill for a result, a
 * card is looked up by its number, and the result is handed back to the bill. The saved bill keeps
 * the card. When the bill is opened again from the list, its member button passes that card back
 * to the card screen.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VipCardBillTest {

	/** A member card looked up by its number goes on the bill, and shows again from the bill */
	@Test
	public void memberCardIsFoundAndKeptOnTheBill() throws Exception {
		Sales list = BillSteps.list(AppSession.loggedIn(), "销售开单");
		SalesNew bill = BillSteps.newBill(list);
		BillSteps.fill(bill, "1");
		bill.findViewById(R.id.member).performClick();
		ShadowActivity.IntentForResult r = shadowOf(bill).getNextStartedActivityForResult();
		VipCardBill card = Robolectric.buildActivity(VipCardBill.class, r.intent).setup().get();
		((EditText) card.findViewById(R.id.vipCardID)).setText("8800001");
		assertEquals("王芳", text(card, R.id.vipCardName));
		assertEquals("金卡", text(card, R.id.vipCardType));
		assertEquals("9.5折", text(card, R.id.vipDisName));
		card.findViewById(R.id.vip_yes).performClick();
		// The card screen's result is handed back to the bill, as the system would do.
		shadowOf(bill).receiveResult(r.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		bill.findViewById(R.id.savechaodan).performClick();
		// The saved bill holds the card's id 00001, not the typed number 8800001.
		assertEquals("00001", local("select vipcardid from woolinte_billindex where billtype='Sale'"));

		// the saved bill opened again hands its card to the card screen
		list.findViewById(R.id.button19).performClick();
		((android.view.ViewGroup) list.findViewById(R.id.salesView)).getChildAt(0).performClick();
		list.findViewById(R.id.button22).performClick();
		SalesNew opened = BillSteps.open(shadowOf(list).getNextStartedActivity());
		opened.findViewById(R.id.member).performClick();
		// The reopened bill's intent carries the card, so its number and type show on the new
		// screen.
		card = Robolectric.buildActivity(VipCardBill.class, shadowOf(opened).getNextStartedActivityForResult().intent)
				.setup().get();
		assertEquals("8800001", text(card, R.id.vipCardID));
		assertEquals("金卡", text(card, R.id.vipCardType));
	}
}
