/*
 * Checks how MySimpleAdapter tracks and paints the current row. The data is three maps with name
 * and tel, bound to simple_list_item_2, and the adapter also gets a list of column indexes to
 * hide. A click through MyOnItemClickListener makes a row current, and the test reads getCurr()
 * and the row's background. It then clears the selection with setSelected(-1) and checks the
 * alternating row colours.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists such as JihuaMain and MyContacts act on the row the user tapped last. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MySimpleAdapterTest {

	@Test
	public void tappedRowIsCurrentHighlightedAndHiddenColumnsStayHidden() {
		Application app = RuntimeEnvironment.getApplication();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String name : new String[] { "a", "b", "c" }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("name", name);
			m.put("tel", name + "1");
			rows.add(m);
		}
		ArrayList<Integer> gone = new ArrayList<Integer>();
		// Column index 1 (tel, bound to text2) is to be hidden in every row.
		gone.add(1);
		MySimpleAdapter adapter = new MySimpleAdapter(app, rows,
				android.R.layout.simple_list_item_2, new String[] { "name", "tel" },
				new int[] { android.R.id.text1, android.R.id.text2 }, gone);
		// No row is current until one is tapped.
		assertNull(adapter.getCurr());

		// Position 1 is the second map, whose name is "b", and the listener works with null parent
		// and view.
		new MyOnItemClickListener(adapter).onItemClick(null, null, 1, 1);
		assertEquals("b", adapter.getCurr().get("name"));
		ViewGroup parent = new FrameLayout(app);
		ViewGroup row = (ViewGroup) adapter.getView(1, null, parent);
		assertEquals(app.getResources().getColor(R.color.selected_color),
				((ColorDrawable) row.getBackground()).getColor());
		// Child 1 of the row is text2, hidden because index 1 is in the gone list.
		assertEquals(View.GONE, row.getChildAt(1).getVisibility());

		// -1 clears the current row.
		adapter.setSelected(-1);
		assertNull(adapter.getCurr());
		// Without a selection odd rows are striped and even rows plain.
		assertEquals(app.getResources().getColor(R.color.gehang_color),
				((ColorDrawable) adapter.getView(1, null, parent).getBackground()).getColor());
		// Row 2 is even, so it gets no background at all rather than a plain colour.
		assertNull(adapter.getView(2, null, parent).getBackground());
	}
}
