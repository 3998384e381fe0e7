/*
 * Checks the sign-in report on GuanliMain. Two sign-ins are recorded with VisitSteps.signedAt. The
 * query button loads today's per-person rows on a worker. Tapping a person shows that person's
 * sign-ins numbered by time. The map button puts one button per sign-in on the Baidu MapView, and
 * clicking one shows a dialog with the store and the comment. The panels guanli_1, guanli_2 and
 * guanli_3 become visible in turn as the steps advance.
 */
package com.media.wlgjty.guanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.xundian.VisitSteps;
import com.media.wlgjty.report.ReportSession;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 签到报表 — today's sign-ins per person (GuanliMain, SetGuiji: GetBaiduSign), one person's in detail and on the map. */
@RunWith(RobolectricTestRunner.class)
public class SignReportTest {

	/**
	 * Adapter items are Maps; the values come back in list order, so an index in the result is
	 * also a list position.
	 */
	static List<Object> column(ListView list, String key) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((Map<?, ?>) list.getAdapter().getItem(i)).get(key));
		return l;
	}

	@Test
	public void todaysSignInsPerPersonThenOnesTrackOnTheMap() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		VisitSteps.signedAt("0000100001", "到店上海");
		VisitSteps.signedAt("0000100002", "到店杭州");
		GuanliMain report = Robolectric.buildActivity(GuanliMain.class, AppSession.open(index, 4, "签到报表")).setup().get();
		report.findViewById(R.id.find).performClick(); // 查询: today 00:00–23:59, everyone
		ListView people = (ListView) report.findViewById(R.id.guanli_main_all_body);
		// After the workers end the rows are still only posted, so the list is empty until the
		// main thread applies them and shows the guanli_1 panel.
		ReportSession.workersEnd(GuanliMain.class);
		assertEquals(0, people.getAdapter().getCount()); // the rows reach the list on the main thread only
		final View all = report.findViewById(R.id.guanli_1);
		AppSession.waitFor(() -> all.getVisibility() == View.VISIBLE);

		// The admin's position is found by EmployeeID, so nothing depends on the order in which
		// people are listed.
		int admin = column(people, "EmployeeID").indexOf("00001");
		shadowOf(people).performItemClick(admin);
		assertEquals(View.VISIBLE, report.findViewById(R.id.guanli_2).getVisibility());
		ListView signs = (ListView) report.findViewById(R.id.guanli_main_details_body);
		List<Object> comments = column(signs, "Comment");
		assertTrue(comments.contains("到店上海") && comments.contains("到店杭州"));
		// numbered in time order: the later one comes after the earlier
		List<Object> numbers = column(signs, "SignCount");
		// SignCount holds strings counted from 1 in time order, so with two sign-ins the last
		// row's number is "2".
		assertEquals(String.valueOf(numbers.size()), numbers.get(numbers.size() - 1));

		report.findViewById(R.id.checkmap_details).performClick(); // 地图: a button per sign-in
		AppSession.idle();
		assertEquals(View.VISIBLE, report.findViewById(R.id.guanli_3).getVisibility());
		MapView map = (MapView) report.findViewById(R.id.bmapsView);
		// The last child of the MapView is taken as the button row; its children follow the order
		// of the details list, so the comment's index selects that sign-in's button.
		ViewGroup buttons = (ViewGroup) map.getChildAt(map.getChildCount() - 1);
		assertEquals(signs.getAdapter().getCount(), buttons.getChildCount());
		buttons.getChildAt(comments.indexOf("到店杭州")).performClick();
		String shown = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
		// The shown text is passed as the assertion message, so a failure prints what the dialog
		// actually said.
		assertTrue(shown, shown.contains("杭州商行") && shown.contains("到店杭州"));
	}
}
