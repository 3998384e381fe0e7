/*
 * Checks three uses of MyOnClickListener, each built through a different constructor. The first is
 * a date field guarded by a print count and a rights map. The second is a row of tabs where each
 * tab shows one pane, and the third is a picker that starts SalesSelect for a result. Each test
 * builds a real activity with Robolectric and reads the outcome from shadows: the latest toast or
 * dialog, view visibility and enabled state, or the next activity started for a result.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyOnClickListenerTest {

	/** SalesNew: the bill date of a printed bill changes only with the "SubmitEndUpdate" right. */
	@Test
	public void printedBillDateNeedsTheRight() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		EditText date = new EditText(a);
		Map<String, String> limit = new HashMap<String, String>();

		// The bill has been printed twice and the rights map is empty, so the click shows a toast
		// that quotes the count and opens no dialog.
		new MyOnClickListener(a, date, 2, limit).onClick(date);
		assertEquals("本单已打印：2次,用户无打印后继续修改权限!", ShadowToast.getTextOfLatestToast());
		// Null here means no dialog has been shown in this test yet.
		assertNull(ShadowDialog.getLatestDialog());

		// With SubmitEndUpdate set to "true", the same click opens the date picker.
		limit.put("SubmitEndUpdate", "true");
		new MyOnClickListener(a, date, 2, limit).onClick(date);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
	}

	/** The report screens' bottom tabs: the tapped tab's pane shows, the others hide. */
	@Test
	public void tabShowsItsPaneOnly() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		View[] panes = { new View(a), new View(a), new View(a) };
		View[] tabs = { new View(a), new View(a), new View(a) };
		for (View t : tabs) {
			// Each tab gets its own listener over the same two arrays, and a tab's index in tabs
			// picks the pane at that index.
			t.setOnClickListener(new MyOnClickListener(panes, tabs));
		}
		tabs[1].performClick();
		assertEquals(View.GONE, panes[0].getVisibility());
		assertEquals(View.VISIBLE, panes[1].getVisibility());
		assertEquals(View.GONE, panes[2].getVisibility());
		// The tapped tab ends up disabled while the other tabs stay enabled.
		assertFalse(tabs[1].isEnabled());
		assertTrue(tabs[0].isEnabled() && tabs[2].isEnabled());
	}

	/** Report filters open SalesSelect for a table; the table goes as the intent action. */
	@Test
	public void pickerOpensSalesSelectForTheTable() {
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class);
		// The AppCompat theme is set on the unstarted activity, before setup() creates it.
		c.get().setTheme(R.style.Theme_AppCompat_Light);
		MyActivity a = c.setup().get();
		Bundle b = new Bundle();
		b.putString("baobiao", "baobiao");
		// Request code 113 and table name BType go into the started intent, and the Bundle's
		// extras are carried along with it.
		new MyOnClickListener(a, SalesSelect.class, 113, "BType", b).onClick(null);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(113, started.requestCode);
		assertEquals(SalesSelect.class.getName(), started.intent.getComponent().getClassName());
		// The table name travels as the intent action, not as an extra.
		assertEquals("BType", started.intent.getAction());
		assertEquals("baobiao", started.intent.getStringExtra("baobiao"));
	}
}
