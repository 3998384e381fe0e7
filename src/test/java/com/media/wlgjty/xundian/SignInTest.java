/*
 * Signs in at a customer through SignIn and checks each result against the server's own list of
 * today's sign-ins. The flows covered are an arrival and then a departure, a direct sign-in when
 * SignMessage is 是, a refusal when the phone is beyond RangeDifference, and an offline sign-in
 * kept in UnLineData while the server is unreachable and sent later from Offline_signin. Settings
 * are inserted into Woolinte_Sysdata before the screen that reads them is opened. The last test
 * checks that two quick taps on send post only once.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 定点签到 (SignIn, Signin_add) at a customer, and the offline sign-ins (Offline_signin). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/** 定点签到 from the main menu, the phone at 上海百货's door */
	static SignIn open(IndexActivity index) {
		// The geocoder answer is set before the screen is built and the phone fix after it, so the
		// fix reaches the location client the screen has started.
		VisitSteps.geocoderFinds(31.2351, 121.4800, "上海南京路1号");
		SignIn s = Robolectric.buildActivity(SignIn.class, AppSession.open(index, 4, "定点签到")).setup().get();
		VisitSteps.phoneAt(31.2352, 121.4801);
		return s;
	}

	/** 到店签到: the comment dialog, 上海百货 picked in the customer list, a comment, 确定 */
	static void arrive(SignIn s, String comment) {
		s.findViewById(R.id.qiandao).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.btn_customer).performClick();
		Intent pick = shadowOf(s).getNextStartedActivity();
		// The customer list is answered with fullname, typeid and area, the extras the sign-in
		// dialog takes the customer from.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fullname", "上海百货")
				.putExtra("typeid", "0000100001").putExtra("area", "上海南京路1号"));
		// Runs the main-looper work queued by the pick before the comment is typed and confirmed.
		AppSession.idle();
		((EditText) d.findViewById(R.id.et_comment)).setText(comment);
		d.findViewById(R.id.btn_sure).performClick();
	}

	/**
	 * The button's text tells which sign-in the next tap makes: 到店签到 for an arrival or 离店签到 for a
	 * departure.
	 */
	static String button(SignIn s) {
		return ((TextView) s.findViewById(R.id.qiandao)).getText().toString();
	}

	@Test
	public void arrivalAndDepartureAtACustomerAreSignedIn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		SignIn s = open(index);
		assertEquals("到店签到", button(s));
		arrive(s, "到店备注");
		VisitSteps.untilFinishing(s);
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		// Each flow uses its own comment, so that comment finds exactly its sign-in among all of
		// today's.
		Map<String, String> in = VisitSteps.signWithComment("到店备注");
		assertEquals("0000100001", in.get("BtypeId"));
		assertEquals("0", in.get("State"));
		assertEquals("上海南京路1号", in.get("Address"));
		// The latitude is the phone fix (31.2352), not the geocoder's 31.2351, so the position
		// comes from the location client.
		assertEquals("31.2352", in.get("latitude"));

		// the open arrival makes the next sign-in a departure from the same customer
		s = open(index);
		assertEquals("离店签到", button(s));
		s.findViewById(R.id.qiandao).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The departure dialog is filled in with the open arrival's customer, so no pick is
		// needed.
		assertEquals("上海百货", ((TextView) d.findViewById(R.id.tv_comment)).getText().toString());
		((EditText) d.findViewById(R.id.et_comment)).setText("离店备注");
		d.findViewById(R.id.btn_sure).performClick();
		VisitSteps.untilFinishing(s);
		Map<String, String> out = VisitSteps.signWithComment("离店备注");
		assertEquals("0000100001", out.get("BtypeId"));
		assertEquals("1", out.get("State"));
		// Woolinte_SignMark held the open arrival; the departure clears it, which turns the next
		// sign-in back into an arrival.
		assertTrue(VisitSteps.column("select BTypeID_ from Woolinte_SignMark").isEmpty());

		// SignMessage 是: a tap signs in at once (Signin_add), with no dialog and no customer
		VisitSteps.sql("insert into Woolinte_Sysdata (TypeName, TypeValues) values ('SignMessage', '是')");
		// Counted first because a direct sign-in has no comment to find it by, so it can only be
		// seen as one more sign-in today.
		int before = VisitSteps.signsToday().size();
		s = open(index);
		s.findViewById(R.id.qiandao).performClick();
		VisitSteps.untilFinishing(s);
		assertEquals(before + 1, VisitSteps.signsToday().size());
		// A direct sign-in opens no visit, so the button still reads 到店签到.
		assertEquals("到店签到", button(open(index)));
	}

	@Test
	public void outOfRangeIsRefusedAndWithoutTheServerTheSignInWaitsInTheOfflineList() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// WebServce.address is static, so it is saved here and restored once the offline sign-in
		// is stored.
		String server = WebServce.address;
		// 100 m allowed; the phone is ~1.1 km from the customer's address
		VisitSteps.sql("insert into Woolinte_Sysdata (TypeName, TypeValues) values ('RangeDifference', '100')");
		SignIn s = open(index);
		// Moves the phone 0.01° of latitude north of the customer, roughly 1.1 km, well past the
		// 100 m allowed.
		VisitSteps.phoneAt(31.2452, 121.4801);
		arrive(s, "超出距离的签到");
		assertEquals("超出签到距离，签到失败", ShadowToast.getTextOfLatestToast());
		// A refused sign-in must never reach the server.
		assertNull(VisitSteps.signWithComment("超出距离的签到"));

		// offline sign-in allowed, the server unreachable: the sign-in is kept in UnLineData
		VisitSteps.sql("delete from Woolinte_Sysdata where TypeName='RangeDifference'");
		VisitSteps.sql("insert into Woolinte_Sysdata (TypeName, TypeValues) values ('UnLineQian', '是')");
		// Port 1 on loopback refuses connections, so the send fails and the offline path is taken.
		WebServce.address = "http://127.0.0.1:1/AndroidWebSevice.asmx";
		s = open(index);
		arrive(s, "离线签到备注");
		VisitSteps.untilFinishing(s);
		// The offline row is written asynchronously; obligate2 holds the customer id, as in the
		// row seeded in the last test.
		AppSession.waitFor(() -> VisitSteps.column("select obligate2 from UnLineData").size() == 1);
		WebServce.address = server;

		// 离线签到 lists it (once, however often it is opened) and sends the ticked row
		Robolectric.buildActivity(Offline_signin.class).setup();
		Offline_signin o = Robolectric.buildActivity(Offline_signin.class).setup().get();
		ViewGroup rows = (ViewGroup) o.findViewById(R.id.showView);
		assertEquals(1, rows.getChildCount());
		assertEquals("上海百货", ((TextView) rows.getChildAt(0).findViewById(R.id.btypename)).getText().toString());
		rows.getChildAt(0).performClick();
		o.findViewById(R.id.send).performClick();
		VisitSteps.untilFinishing(o);
		assertEquals("离线签到成功！", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = VisitSteps.signWithComment("离线签到备注");
		// OnLinetype 1 is how the server marks a sign-in sent from the offline list.
		assertEquals("1", sent.get("OnLinetype"));
		assertEquals("0000100001", sent.get("BtypeId"));
		AppSession.waitFor(() -> VisitSteps.column("select obligate2 from UnLineData").isEmpty());
		assertTrue(Offline_signin.bundlelist.isEmpty()); // what 配置's download checks for unsent sign-ins
	}

	@Test
	public void anOfflineSignInSentWithTwoTapsReachesTheServerOnce() throws Exception {
		AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// Seeds one pending offline row directly, with the customer's name in obligate1 and its id
		// in obligate2.
		VisitSteps.sql("insert into UnLineData (EmployeeID, Address, Comment, OnLineType, Time, obligate1, obligate2, obligate3)"
				+ " values ('00001', '上海南京路1号', '发两次的离线签到', '1', '2026-01-05 09:00:00', '上海百货', '0000100001', '0')");
		Offline_signin o = Robolectric.buildActivity(Offline_signin.class).setup().get();
		((ViewGroup) o.findViewById(R.id.showView)).getChildAt(0).performClick();
		o.findViewById(R.id.send).performClick();
		o.findViewById(R.id.send).performClick(); // tapped again before the answer
		VisitSteps.untilFinishing(o);
		// Waits until the row is gone, then counts the server's sign-ins with this comment;
		// exactly one must have arrived.
		AppSession.waitFor(() -> VisitSteps.column("select Time from UnLineData").isEmpty());
		int sent = 0;
		for (Map<String, String> m : VisitSteps.signsToday())
			if ("发两次的离线签到".equals(m.get("Comment")))
				sent++;
		assertEquals(1, sent);
	}
}
