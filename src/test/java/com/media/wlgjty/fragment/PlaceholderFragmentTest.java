/*
 * Hosts PlaceholderFragment in a bare FragmentActivity whose OnclickCallbacks implementation
 * records the section position and item label the fragment reports. show() builds that host and
 * commits the fragment for one section synchronously, so its views can be found at once. Before
 * each test, AppSession.newProcess() resets the app's process state.
 */
package com.media.wlgjty.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wulianguanjia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu: a tap on a section's grid opens the function shown in that cell. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlaceholderFragmentTest {

	public static class Host extends FragmentActivity implements OnclickCallbacks {
		/**
		 * -1 marks that no callback has arrived yet.
		 */
		int position = -1;
		String item;

		@Override
		public void onClickItemCallbacks(int parentposition, String stritem) {
			position = parentposition;
			item = stritem;
		}
	}

	@Before
	public void newStart() {
		AppSession.newProcess();
	}

	private Host show(int section) {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, PlaceholderFragment.newInstance(section)).commitNow();
		return host;
	}

	@Test
	public void cellOpensItsFunctionSkippingThoseWithoutRight() {
		Catalogue addGoods = SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增商品");
		// Removes the right to one function in the 信息查询 section so the grid leaves it out, and the
		// finally block restores it so later tests see the usual grid.
		addGoods.setPower(false);
		try {
			Host host = show(2);
			GridView grid = (GridView) host.findViewById(R.id.gridView);
			// With that cell gone, grid position 1 is expected to hold 客户信息 instead of the item
			// that was hidden.
			grid.performItemClick(null, 1, 1);
			// The callback receives the section number given to newInstance (2), not the cell's
			// position.
			assertEquals(2, host.position);
			assertEquals("客户信息", host.item);
		} finally {
			addGoods.setPower(true);
		}
	}

	@Test
	public void homeButtonOpensFavouriteSettings() {
		Host host = show(0);
		host.findViewById(R.id.config).performClick();
		assertEquals(0, host.position);
		// The config button reports its section together with the CONFIGSETTING label instead of a
		// grid item.
		assertEquals(SlidingDrawInfo.CONFIGSETTING, host.item);
	}
}
