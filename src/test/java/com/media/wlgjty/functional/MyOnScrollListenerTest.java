/*
 * Checks MyOnScrollListener's isLoad flag, which says whether the next page should load. list()
 * builds a ListView with a footer and an ArrayAdapter of numbered rows, then attaches a new
 * listener. It lays the list out at 480 × 800 so the visible positions are known. The test fires
 * scroll-state changes by hand and reads isLoad after each one.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The report lists (ATypeReports, CostReports, ...) load their next page on isLoad. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyOnScrollListenerTest {

	private ListView list(Activity a, int rows, MyOnScrollListener[] out) {
		String[] data = new String[rows];
		for (int i = 0; i < rows; i++) {
			data[i] = "row " + i;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(a,
				android.R.layout.simple_list_item_1, data);
		ListView lv = new ListView(a);
		TextView footer = new TextView(a);
		footer.setText("加载更多");
		lv.addFooterView(footer);
		lv.setAdapter(adapter);
		// The new listener goes back through out[0] because the method already returns the
		// ListView.
		out[0] = new MyOnScrollListener(adapter, true);
		lv.setOnScrollListener(out[0]);
		a.setContentView(lv);
		// Measuring and laying out the list makes its visible positions reflect the 800-pixel
		// height instead of an empty view.
		lv.measure(0, 0);
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	@Test
	public void loadsMoreOnlyWhenStoppedAtTheLastRow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		MyOnScrollListener[] l = new MyOnScrollListener[1];

		ListView shortList = list(a, 3, l);
		l[0].onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Three rows and the footer fit on screen, so the last row is visible and IDLE sets
		// isLoad.
		assertTrue(l[0].isLoad);
		l[0].onScrollStateChanged(shortList, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		// Any state other than IDLE clears the flag, even when the list sits at its end.
		assertFalse(l[0].isLoad);

		ListView longList = list(a, 200, l);
		// 200 rows overflow 800 pixels, so the last row is off screen and stopping does not ask
		// for more.
		l[0].onScrollStateChanged(longList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertFalse(l[0].isLoad);
	}
}
