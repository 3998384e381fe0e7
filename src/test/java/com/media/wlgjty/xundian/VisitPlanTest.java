/*
 * Follows today's visit plan. The plan list opens plan V1, whose customers are split into visited
 * and not visited by the server's sign-ins, and the map screen marks each customer and dials one
 * from its info window. A sign-in for 0000100001 is posted to the server first, so that customer
 * counts as visited. Two further tests check that two customers at one address get two markers,
 * and that two list queries still running at once each fill their own list.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 客户拜访 — today's visit plan (AtyCusVisitList, AtyCusVisit: BaiFangCount) and its customers on the map (ShowMap). */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {

	/**
	 * The progress dialog closing marks the query's answer; the caller hands over the dialog
	 * before waiting, because a later dialog would replace the latest one.
	 */
	static List<String> afterQuery(final Dialog progress, ViewGroup rows) throws Exception {
		AppSession.waitFor(() -> !progress.isShowing());
		return VisitSteps.texts(rows, R.id.txtcusname);
	}

	@Test
	public void thePlanShowsItsCustomersVisitedOrNotAndMapsTheOthers() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// today's plan for admin (seed.sql's V1), as the download brings it from the back office
		VisitSteps.signedAt("0000100001", "到店");

		AtyCusVisitList plans = Robolectric.buildActivity(AtyCusVisitList.class, AppSession.open(index, 4, "客户拜访")).setup().get();
		plans.findViewById(R.id.btnquery).performClick();
		ViewGroup found = (ViewGroup) plans.findViewById(R.id.body);
		assertEquals("[华东拜访]", VisitSteps.texts(found, R.id.txtfullname).toString());
		found.getChildAt(0).performClick();
		Intent opened = shadowOf(plans).getNextStartedActivity();
		// The plan row passes its bill id V1 to the plan screen.
		assertEquals("V1", opened.getStringExtra("BillID"));

		VisitSteps.geocoderFinds(31.2351, 121.4800, "上海南京路1号");
		AtyCusVisit plan = Robolectric.buildActivity(AtyCusVisit.class, opened).setup().get();
		// The fix is given after setup so it reaches the plan screen's location client.
		VisitSteps.phoneAt(31.2352, 121.4801);
		assertEquals("[上海百货, 杭州商行]", VisitSteps.texts((ViewGroup) plan.findViewById(R.id.detailbody), R.id.txtcusname).toString());
		plan.findViewById(R.id.btnalready).performClick();
		// The visited list is only required to contain 上海百货, not to equal it.
		assertTrue(afterQuery(ShadowDialog.getLatestDialog(), (ViewGroup) plan.findViewById(R.id.Alreadybody)).contains("上海百货"));
		plan.findViewById(R.id.btnnotcusvisit).performClick();
		assertEquals("[杭州商行]", afterQuery(ShadowDialog.getLatestDialog(), (ViewGroup) plan.findViewById(R.id.Notbody)).toString());

		// 地图: the plan's customers without a sale that day, each a marker; a tap on one offers to call it
		plan.findViewById(R.id.btshowmap).performClick();
		// The map screen is started after asynchronous work, so the test polls until its intent is
		// queued.
		AppSession.waitFor(() -> shadowOf(plan).peekNextStartedActivity() != null);
		ShowMap map = Robolectric.buildActivity(ShowMap.class, shadowOf(plan).getNextStartedActivity()).setup().get();
		// Idling lets the geocoding and marker placement posted by the map screen run.
		AppSession.idle();
		MapView view = (MapView) map.findViewById(R.id.cusmap);
		BaiduMap baidu = view.getMap();
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : baidu.getOverlays())
			if (o instanceof Marker)
				markers.add((Marker) o);
		// Both customers in the plan get a marker.
		assertEquals(2, markers.size());
		baidu.performMarkerClick(markers.get(0));
		// The info window is the last child added to the MapView; tapping it opens the call
		// confirmation.
		view.getChildAt(view.getChildCount() - 1).performClick(); // the info window
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		Intent dial = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent carries the first marker's phone number.
		assertEquals("tel:021-5550001", dial.getDataString());
	}

	@Test
	public void twoCustomersAtOneAddressAreBothOnTheMap() throws Exception {
		AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		VisitSteps.geocoderFinds(31.2351, 121.4800, "上海南京路1号");
		// The three lists are parallel, with index i in each describing one customer; both
		// customers share an address, so the geocoder places them at the same point.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMap.class)
				.putStringArrayListExtra("addlist", new ArrayList<String>(Arrays.asList("上海南京路1号", "上海南京路1号")))
				.putStringArrayListExtra("tellist", new ArrayList<String>(Arrays.asList("021-5550001", "021-5550003")))
				.putStringArrayListExtra("namelist", new ArrayList<String>(Arrays.asList("上海百货", "南京路商店"))).putExtra("city", "上海市");
		ShowMap map = Robolectric.buildActivity(ShowMap.class, intent).setup().get();
		AppSession.idle();
		int markers = 0;
		for (Overlay o : ((MapView) map.findViewById(R.id.cusmap)).getMap().getOverlays())
			if (o instanceof Marker)
				markers++;
		// Two customers at one point still give two markers, not one.
		assertEquals(2, markers);
	}

	@Test
	public void switchingToNotVisitedBeforeVisitedAnswersKeepsEachListItsOwn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// A different comment from the first test keeps this setup sign-in apart from it.
		VisitSteps.signedAt("0000100001", "到店快");
		AtyCusVisitList plans = Robolectric.buildActivity(AtyCusVisitList.class, AppSession.open(index, 4, "客户拜访")).setup().get();
		plans.findViewById(R.id.btnquery).performClick();
		((ViewGroup) plans.findViewById(R.id.body)).getChildAt(0).performClick();
		AtyCusVisit plan = Robolectric.buildActivity(AtyCusVisit.class, shadowOf(plans).getNextStartedActivity()).setup().get();
		final ViewGroup already = (ViewGroup) plan.findViewById(R.id.Alreadybody), not = (ViewGroup) plan.findViewById(R.id.Notbody);
		plan.findViewById(R.id.btnalready).performClick();
		// The second query starts before the first answers, and each list must still end with only
		// its own rows.
		plan.findViewById(R.id.btnnotcusvisit).performClick(); // before the first answer
		// Waits until both lists have rows before comparing them.
		AppSession.waitFor(() -> already.getChildCount() > 0 && not.getChildCount() > 0);
		assertEquals("[上海百货]", VisitSteps.texts(already, R.id.txtcusname).toString());
		assertEquals("[杭州商行]", VisitSteps.texts(not, R.id.txtcusname).toString());
	}
}
