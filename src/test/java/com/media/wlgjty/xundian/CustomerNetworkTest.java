/*
 * Walks one shop from a nearby search into the customer network, then notes a talk with it. The
 * test seeds industry types and a geocoder result and places the phone close to the shop. It then
 * steps screen by screen, building each next activity from the intent the previous one started. It
 * checks the map marker, the saved customer row, the search over my customers, the stored talk,
 * the history list and the customer's place on a map. Saves happen in the background, so the test
 * waits on database rows rather than asserting right away.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 客户关系 — a shop found near the phone (KeHuGuanXiWang, PoiShow, MapForCustomer) added to the
 * customer network (KeHuXiangQing: MyCustomerNetwork), a talk with it noted (KeHu_: MyCustomerCommunicate),
 * its history (History) and its place (Map_CurCustomer).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerNetworkTest {

	@Test
	public void aShopNearbyJoinsTheNetworkAndATalkWithItIsNoted() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// Sets StrictMode's VM policy to LAX for the rest of the test.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// The industry types are the kinds offered under 周边; 超市 comes first and is picked at index
		// 0 below.
		VisitSteps.sql("insert into Woolinte_IndustryType (Nub, TypeName) values ('1', '超市'), ('2', '便利店')");
		// The geocoder reports one shop at these coordinates, and the phone is put about a hundred
		// metres away.
		VisitSteps.geocoderFinds(31.2360, 121.4810, "上海南京路8号", "联华超市");
		KeHuGuanXiWang network = Robolectric.buildActivity(KeHuGuanXiWang.class, AppSession.open(index, 4, "客户关系")).setup().get();
		VisitSteps.phoneAt(31.2352, 121.4801);
		ListView customers = (ListView) network.findViewById(R.id.kehulist);
		// The network list starts empty, so the one entry found later is the shop just added.
		assertEquals(0, customers.getAdapter().getCount());

		// 周边 → 超市: the shops of that kind around the phone
		network.findViewById(R.id.zoubian).performClick();
		AppSession.idle();
		Dialog kinds = ShadowDialog.getLatestDialog();
		shadowOf((ListView) kinds.findViewById(R.id.zoubianlist)).performItemClick(0);
		// PoiShow is started for a result, so it is read back as IntentForResult.
		ShadowActivity.IntentForResult near = shadowOf(network).getNextStartedActivityForResult();
		PoiShow shops = Robolectric.buildActivity(PoiShow.class, near.intent).setup().get();
		AppSession.idle();
		ListView found = (ListView) shops.findViewById(R.id.poilistview);
		assertEquals(1, found.getAdapter().getCount());
		shops.findViewById(R.id.poi_show).performClick(); // 地图
		MapForCustomer onMap = Robolectric.buildActivity(MapForCustomer.class, shadowOf(shops).getNextStartedActivity()).setup().get();
		// The first overlay is the shop's marker, at the geocoded latitude.
		Marker shop = (Marker) ((MapView) onMap.findViewById(R.id.bmapsView)).getMap().getOverlays().get(0);
		assertEquals(31.2360, shop.getPosition().latitude, 1e-9);

		// the shop tapped in the list: its details, a phone number, 提交
		shadowOf(found).performItemClick(0);
		KeHuXiangQing add = Robolectric.buildActivity(KeHuXiangQing.class, shadowOf(shops).getNextStartedActivity()).setup().get();
		assertEquals("联华超市", ((TextView) add.findViewById(R.id.cname)).getText().toString());
		// The type shown is the kind picked in the 周边 list.
		assertEquals("超市", ((TextView) add.findViewById(R.id.ctype)).getText().toString());
		((EditText) add.findViewById(R.id.ctel)).setText("13900000009");
		((EditText) add.findViewById(R.id.cperson)).setText("陈店长");
		VisitSteps.withText(add.getWindow().getDecorView(), "提交").performClick();
		VisitSteps.untilFinishing(add);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The submit saves in the background, so the test waits until exactly one network row
		// exists.
		AppSession.waitFor(() -> VisitSteps.column("select CustomName from Woolinte_MyCustomerNetwork").size() == 1);

		// found by name in 我的客户网; a talk with it is sent and kept
		((EditText) network.findViewById(R.id.etv)).setText("联华");
		network.findViewById(R.id.poiser).performClick();
		assertEquals(1, customers.getAdapter().getCount());
		shadowOf(customers).performItemClick(0);
		KeHu_ customer = Robolectric.buildActivity(KeHu_.class, shadowOf(network).getNextStartedActivity()).setup().get();
		assertEquals("13900000009", ((TextView) customer.findViewById(R.id.customertel)).getText().toString());
		((EditText) customer.findViewById(R.id.goutongjiyao)).setText("补货沟通纪要");
		customer.findViewById(R.id.poi_sendup).performClick();
		VisitSteps.untilFinishing(customer);
		// The talk is stored in the background, so the test waits for its content to appear.
		AppSession.waitFor(() -> VisitSteps.column("select Content from Woolinte_MyCustomerCommunicate").contains("补货沟通纪要"));

		customer.findViewById(R.id.history).performClick();
		History history = Robolectric.buildActivity(History.class, shadowOf(customer).getNextStartedActivity()).setup().get();
		ListView talks = (ListView) history.findViewById(R.id.goutonglistview);
		assertEquals(1, talks.getAdapter().getCount());
		customer.findViewById(R.id.customeradd).performClick();
		Intent place = shadowOf(customer).getNextStartedActivity();
		Map_CurCustomer at = Robolectric.buildActivity(Map_CurCustomer.class, place).setup().get();
		Marker m = (Marker) ((MapView) at.findViewById(R.id.bmapsView)).getMap().getOverlays().get(0);
		// The marker's longitude is the shop's 121.4810, not the phone's 121.4801, so the saved
		// place is the geocoded one.
		assertEquals(121.4810, m.getPosition().longitude, 1e-9);
	}
}
