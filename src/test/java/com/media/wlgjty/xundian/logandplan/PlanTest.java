/*
 * Drives the schedule screens end to end under Robolectric: a plan is written in JihuaBody, saved
 * and listed by JihuaMain, submitted from the list, a second one is submitted straight from the
 * editor, and the first is then looked up in JihuaStatistics. The helper write fills a new editor
 * from a given Intent and hands it a picked customer through the shadow's result. The helper state
 * reads a row's status label by building that row's view. The list is paused and stopped while the
 * editor saves, then restarted and resumed before its rows are checked.
 */
package com.media.wlgjty.xundian.logandplan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.xundian.VisitSteps;
import com.media.wulianguanjia.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的日程 — a plan written (JihuaBody), saved, sent from the list (JihuaMain, SavePlan: AddPlan), found in 日程统计 (JihuaStatistics: GetPlan). */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

	/** 新增: theme, content and customer 上海百货 in a new JihuaBody */
	static JihuaBody write(Intent intent, String theme) {
		JihuaBody body = Robolectric.buildActivity(JihuaBody.class, intent).setup().get();
		((EditText) body.findViewById(R.id.title)).setText(theme);
		((EditText) body.findViewById(R.id.body)).setText("带新品样品");
		body.findViewById(R.id.selectbtype).performClick();
		// The customer button starts a picker that never runs here; its Intent is answered with
		// RESULT_OK and a fullname/typeid pair, and that is how the editor gets its customer.
		shadowOf(body).receiveResult(shadowOf(body).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("fullname", "上海百货").putExtra("typeid", "0000100001"));
		return body;
	}

	static String state(ListView list, int row) {
		// getView with a null convertView inflates a fresh row, so the status is read from the
		// adapter's current data and not from a recycled view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.state)).getText().toString();
	}

	@Test
	public void aPlanIsSavedSentAndFoundInTheStatistics() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// The VM policy is relaxed for the rest of the run, so VM-level StrictMode checks are not
		// applied while the screens work.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		ActivityController<JihuaMain> main = Robolectric.buildActivity(JihuaMain.class, AppSession.open(index, 4, "我的日程")).setup();
		main.get().findViewById(R.id.add).performClick();
		// This captured Intent is reused for the second editor below, so both plans open with the
		// same extras.
		Intent add = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		JihuaBody body = write(add, "拜访计划主题");
		body.findViewById(R.id.save).performClick(); // 保存
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		main.restart().start().resume();

		ListView list = (ListView) main.get().findViewById(R.id.body);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("未提交", state(list, 0));
		// Row 0 is selected first so that 上传 has a plan to send; the confirm dialog's positive
		// button starts the send, and the success toast is the wait condition.
		shadowOf(list).performItemClick(0);
		main.get().findViewById(R.id.sub).performClick(); // 上传
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已提交", state(list, 0));
		// Only one plan exists at this point, so the obligate column holds exactly one value, 1,
		// which marks it as sent.
		assertEquals("[1]", VisitSteps.column("select obligate from Woolinte_Plan").toString());

		// 提交 in the editor sends at once and keeps it as sent
		JihuaBody direct = write(add, "直接提交的计划");
		direct.findViewById(R.id.sub).performClick();
		// Only the row with the second theme is checked, because the first plan already carries 1.
		AppSession.waitFor(() -> VisitSteps.column("select obligate from Woolinte_Plan where Theme='直接提交的计划'").contains("1"));

		// 日程统计 → 查询 (today, everyone): the plan, its details
		JihuaStatistics stats = Robolectric.buildActivity(JihuaStatistics.class, AppSession.open(index, 4, "日程统计")).setup().get();
		stats.findViewById(R.id.select).performClick();
		final ListView all = (ListView) stats.findViewById(R.id.all_list);
		AppSession.waitFor(() -> all.getAdapter().getCount() > 0);
		// The day's statistics may list other plans, so the saved plan is found by its Theme key
		// and not by position; if themes repeat, the last matching row is used.
		int row = -1;
		for (int i = 0; i < all.getAdapter().getCount(); i++)
			if ("拜访计划主题".equals(((Map<?, ?>) all.getAdapter().getItem(i)).get("Theme")))
				row = i;
		shadowOf(all).performItemClick(row);
		assertEquals("拜访计划主题", ((TextView) stats.findViewById(R.id.details_title)).getText().toString());
		assertEquals("上海百货", ((TextView) stats.findViewById(R.id.details_btype)).getText().toString());
		assertEquals("管理员", ((TextView) stats.findViewById(R.id.details_etype)).getText().toString());
	}
}
