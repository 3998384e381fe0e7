/*
 * Drives three screens under the logged-in session: the navigation map, the offline-map manager
 * and the customer tree. The map must follow a simulated phone fix. The offline-map screen must
 * show its local list and close without a picked city. In the tree, a class tap opens a deeper
 * level for result, and a customer tap finishes that level with the pick, which the upper level
 * then passes on to its own caller.
 */
package com.media.wlgjty.xundian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 地图导航 (Navigation), 下载离线地图 (Doad) and 客户档案, the customer tree (FindCustomerActivity). */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest {

	/**
	 * Builds each cell afresh through the adapter with getView(i, null, grid) rather than reading
	 * the grid's children, so cells that were never laid out are still counted.
	 */
	static List<String> names(FindCustomerActivity f) {
		GridView grid = (GridView) f.findViewById(R.id.gridView);
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			l.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_customername)).getText().toString());
		return l;
	}

	@Test
	public void theMapFollowsThePhoneOfflineMapsAndTheCustomerTree() throws Exception {
		AppSession.loggedIn();
		// The VM policy is relaxed to LAX so StrictMode VM checks do not interrupt the screens
		// under test.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Navigation nav = Robolectric.buildActivity(Navigation.class).setup().get();
		// phoneAt idles the main looper for two seconds, then simulates a network fix with 20 m
		// accuracy; both the location layer and the camera target should take its latitude.
		VisitSteps.phoneAt(31.2352, 121.4801);
		BaiduMap map = ((MapView) nav.findViewById(R.id.bmapsView)).getMap();
		assertEquals(31.2352, map.getLocationData().latitude, 1e-9);
		assertEquals(31.2352, map.getMapStatus().target.latitude, 1e-9);
		// The locate button is expected to answer with the 正在定位 toast.
		nav.findViewById(R.id.dingwei).performClick(); // 定位
		assertEquals("正在定位", ShadowToast.getTextOfLatestToast());

		// the offline maps: the stand-in offers none; leaving the screen with no city picked
		ActivityController<Doad> offline = Robolectric.buildActivity(Doad.class).setup();
		// The 下载管理 button must make the local map layout visible.
		offline.get().findViewById(R.id.localButton).performClick(); // 下载管理
		assertEquals(View.VISIBLE, offline.get().findViewById(R.id.localmap_layout).getVisibility());
		// The controller is kept so the screen can be paused, stopped and destroyed with no city
		// picked, and the whole lifecycle must run without an exception.
		offline.pause().stop().destroy();

		// 客户档案: the top of the tree, a class opened, a customer picked
		FindCustomerActivity top = Robolectric.buildActivity(FindCustomerActivity.class).setup().get();
		// The top level lists the two customer classes in this order.
		assertEquals("[华东客户, 供应商]", names(top).toString());
		GridView grid = (GridView) top.findViewById(R.id.gridView);
		// Tapping the first class starts another FindCustomerActivity for result; its intent is
		// then used to build the second level.
		shadowOf(grid).performItemClick(0);
		ShadowActivity.IntentForResult deeper = shadowOf(top).getNextStartedActivityForResult();
		FindCustomerActivity level2 = Robolectric.buildActivity(FindCustomerActivity.class, deeper.intent).setup().get();
		assertEquals("[上海百货, 杭州商行]", names(level2).toString());
		shadowOf((GridView) level2.findViewById(R.id.gridView)).performItemClick(0);
		// FINISH_CODE_CLEAR is the result code that carries a picked customer back up the tree.
		assertEquals(FindCustomerActivity.FINISH_CODE_CLEAR, shadowOf(level2).getResultCode());
		Intent picked = shadowOf(level2).getResultIntent();
		assertEquals("上海百货", picked.getStringExtra(FindCustomerActivity.KEY_DATA));
		assertEquals("0000100001", picked.getStringExtra(FindCustomerActivity.KEY_DATA_ID));
		// Handing the level-two result to the top level by hand must make it finish too,
		// forwarding the same name in its own result.
		shadowOf(top).receiveResult(deeper.intent, FindCustomerActivity.FINISH_CODE_CLEAR, picked);
		assertTrue(top.isFinishing());
		assertEquals("上海百货", shadowOf(top).getResultIntent().getStringExtra(FindCustomerActivity.KEY_DATA));
	}
}
