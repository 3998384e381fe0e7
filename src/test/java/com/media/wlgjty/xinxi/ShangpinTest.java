/*
 * Covers the goods browser opened from the main menu. It drills from a category into its goods and
 * opens the details screen and the picture link a goods leads to. It also steps back up, filters
 * by name and looks up a scanned barcode. open logs in and builds the browser from the started
 * intent; names and click find rows by full name. No server is started here, as the tests only
 * read.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.PtypeList;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 商品信息 from the main menu — the goods tree, details, picture, search and barcode look-up. */
@RunWith(RobolectricTestRunner.class)
public class ShangpinTest {

	/**
	 * Menu group 2, item 商品信息.
	 */
	static Shangpin open() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		index.onClickItemCallbacks(2, "商品信息");
		return Robolectric.buildActivity(Shangpin.class, shadowOf(index).getNextStartedActivity()).setup().get();
	}

	/**
	 * Category rows and goods rows are both read as PtypeList, in adapter order.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((PtypeList) list.getAdapter().getItem(i)).getFullname());
		}
		return names;
	}

	static void click(ListView list, String name) {
		shadowOf(list).performItemClick(names(list).indexOf(name));
	}

	@Test
	public void browsing_to_a_goods_opens_its_details_and_picture() throws Exception {
		Shangpin shangpin = open();
		ListView list = (ListView) shangpin.findViewById(R.id.list_ptype);
		// containsAll, not equals, so extra top-level entries do not break the check.
		assertTrue(names(list).containsAll(List.of("饮料", "零食")));
		click(list, "饮料");
		// After the click, the same ListView shows the category's goods.
		assertTrue(names(list).containsAll(List.of("矿泉水", "绿茶")));
		click(list, "矿泉水");

		// A goods row, unlike a category row, starts CommodityDetailsActivity with its fields as
		// extras.
		Intent details = shadowOf(shangpin).getNextStartedActivity();
		assertEquals(CommodityDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("6900000000011", details.getStringExtra("tiaoma"));
		assertEquals("550ml", details.getStringExtra("guige"));
		assertEquals("浙江", details.getStringExtra("chandi"));
		CommodityDetailsActivity shown = Robolectric.buildActivity(CommodityDetailsActivity.class, details).setup().get();
		// Child 2 of details_body is the name line.
		assertEquals("名称：矿泉水", ((TextView) ((android.view.ViewGroup) shown.findViewById(R.id.details_body)).getChildAt(2)).getText().toString());
		shown.findViewById(R.id.details_picture).performClick();
		Intent picture = shadowOf(shown).getNextStartedActivity();
		assertEquals(ShowPricture.class.getName(), picture.getComponent().getClassName());
		// The picture screen is keyed by the goods' ptypeid.
		assertEquals("0000100001", picture.getStringExtra("ptypeid"));

		shangpin.findViewById(R.id.shangji).performClick(); // back to the top level
		// One step back lists the top-level categories again.
		assertTrue(names(list).contains("零食"));
		shangpin.findViewById(R.id.shangji).performClick();
		// A second step back at the top only shows this toast.
		assertEquals("已是最上级", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void search_by_name_and_by_scanned_barcode() throws Exception {
		Shangpin shangpin = open();
		ListView list = (ListView) shangpin.findViewById(R.id.list_ptype);
		((Spinner) shangpin.findViewById(R.id.spigltj)).setSelection(2); // 名称
		// Lets the spinner callback run, so the filter applies to names before the search.
		AppSession.idle();
		((TextView) shangpin.findViewById(R.id.etgltj)).setText("饼干");
		shangpin.findViewById(R.id.btngltj).performClick();
		// The name filter matches part of a name: 饼干 finds only 苏打饼干.
		assertEquals(List.of("苏打饼干"), names(list));

		ShadowActivity shadow = shadowOf(shangpin);
		shangpin.findViewById(R.id.btnsaomiao).performClick();
		Intent scan = shadow.getNextStartedActivity();
		// The trailing CR LF in the scanned code does not stop the match.
		shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Code", "6900000000028\r\n"));
		// A single match opens its details directly.
		Intent details = shadow.getNextStartedActivity();
		assertEquals("绿茶", details.getStringExtra("mingcheng"));
		assertEquals("0000100002", details.getStringExtra("ptypeid"));

		shangpin.findViewById(R.id.btnsaomiao).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("Code", "123"));
		// No match starts nothing and only shows a toast.
		assertNull(shadow.getNextStartedActivity());
		assertEquals("没有该条码的商品", ShadowToast.getTextOfLatestToast());
	}
}
