/*
 * Opens the sales ranking screen after uploading today's bills, then waits through top until a
 * panel's first row names the expected goods or customer, because the ranking arrives
 * asynchronously. The first test checks today's and the month's best seller, then switches to the
 * customer tab. The second test moves WebServce to an unreachable port before switching tabs. It
 * expects the month panel to end with an empty name instead of the earlier ranking.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 销售排行 — today's and this month's best seller by quantity and by amount. */
@RunWith(RobolectricTestRunner.class)
public class SalesTopTabActivityTest {

	/** the name in row i of the today (day_body) or month (month_body) panel once it reads name */
	static TextView top(final SalesTopTabActivity top, final int panel, final int row, final String name) throws Exception {
		// The wait ends only when the panel holds exactly two children and the name field in that
		// row reads name; the day panel uses the ids ending in 1, the month panel those ending in
		// 2.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup p = (ViewGroup) top.findViewById(panel);
				return p.getChildCount() == 2
						&& name.equals(((TextView) p.getChildAt(row).findViewById(panel == R.id.day_body ? R.id.usename1 : R.id.usename2)).getText().toString());
			}
		});
		// Returns the title field of the same row, which the caller compares with its label.
		return (TextView) ((ViewGroup) top.findViewById(panel)).getChildAt(row).findViewById(panel == R.id.day_body ? R.id.saletitle1 : R.id.saletitle2);
	}

	@Test
	public void bestSellingGoodsThenCustomersOfTodayAndTheMonth() throws Exception {
		ReportSession.login(true);
		String today = Functional.sdf5.format(new Date());
		ReportSession.upload("R36-1", "Buy", "34", today, "0000200001", "0000200001", "1000", "5", "0"); // stock stays
		// Selling the 1000 just bought makes 苏打饼干 today's top goods by quantity, shown as 1000.00.
		ReportSession.upload("R36-2", "Sale", "11", today, "0000100002", "0000200001", "1000", "1", "0");
		SalesTopTabActivity top = Robolectric.buildActivity(SalesTopTabActivity.class).setup().get();
		assertEquals("销售最多", top(top, R.id.day_body, 0, "苏打饼干").getText().toString());
		ViewGroup day = (ViewGroup) top.findViewById(R.id.day_body);
		assertEquals("1000.00", ((TextView) day.getChildAt(0).findViewById(R.id.qty_text1)).getText().toString());
		top(top, R.id.month_body, 0, "苏打饼干");

		top.findViewById(R.id.btnbtype).performClick(); // 客户
		top(top, R.id.day_body, 0, "杭州商行");
		assertEquals("客户排行榜", ((TextView) top.findViewById(R.id.Txttitle)).getText().toString());
	}

	@Test
	public void aFailedFetchAfterATabSwitchShowsNoneOfTheRankingBefore() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R36-3", "Sale", "11", Functional.sdf5.format(new Date()), "0000100002", "0000100002", "1", "1", "0");
		SalesTopTabActivity top = Robolectric.buildActivity(SalesTopTabActivity.class).setup().get();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "查询成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		WebServce.address = "http://127.0.0.1:1/AndroidWebSevice.asmx"; // the server is gone
		top.findViewById(R.id.btnbtype).performClick(); // 客户
		// An empty name in the month panel's first row means the earlier ranking was cleared after
		// the failed request.
		top(top, R.id.month_body, 0, "");
		// Restores the address AppSession set up, so later requests reach the server again.
		WebServce.address = AppSession.address();
	}
}
