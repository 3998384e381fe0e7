/*
 * Exercises the audit centre, from the pending list of one bill type through a bill's screen to
 * the approval, rejection and reversal screens, and back to the lists. Helpers build the intents
 * each screen would start, and wait for a list's progress dialog to close before reading its rows.
 * Another helper presses an approval button with a comment, then checks the toast and that the
 * screen finishes. Bills are uploaded through ReportSession, so each list query reads server data.
 * A bill leaves the pending list once approved and returns to it once the approval is reversed.
 */
package com.media.wlgjty.shenhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.StrictMode;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.report.ReportSession;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 审核中心 — a bill type's pending bills, one bill's pages, its approval, rejection and reversal. */
@RunWith(RobolectricTestRunner.class)
public class ShenheTest {

	/** the row of the list (pending or audited) whose BillCode is code, or -1 */
	static int row(List<Map<String, ?>> rows, String code) {
		// Returns the first matching index, so a duplicated code would only ever find its first
		// row.
		for (int i = 0; i < rows.size(); i++) {
			if (code.equals(rows.get(i).get("BillCode"))) {
				return i;
			}
		}
		return -1;
	}

	/** the list's rows once its query is back (its progress dialog closed) */
	static List<Map<String, ?>> listed(final Shenhecaogao1 list) throws Exception {
		// Both conditions are needed: a closed dialog alone does not show that the adapter has
		// been set.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing()
						&& ((ListView) list.findViewById(R.id.listview)).getAdapter() != null;
			}
		});
		// With 0 rows awaited, this returns whatever the list holds, including no rows at all.
		return ReportSession.rows((ListView) list.findViewById(R.id.listview), 0);
	}

	static Intent audit(String code, String typeName) {
		Bundle b = new Bundle(); // what ShenheSale hands ShenheState1
		b.putString("BillTypeName", typeName);
		// ShenheState1 reads the bill under nBillID, whereas ShenheState2 is given BillNumberId
		// and BillType further down.
		b.putString("nBillID", code);
		return new Intent(RuntimeEnvironment.getApplication(), ShenheState1.class).putExtras(b);
	}

	static void press(android.app.Activity a, String comment, int button, String toast) {
		((EditText) a.findViewById(R.id.editText1)).setText(comment);
		a.findViewById(button).performClick();
		// The toast is checked right after the click, with no wait in between.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A finishing screen confirms that it closed itself after the request.
		assertTrue(a.isFinishing());
	}

	@Test
	public void aPendingSaleBillApprovedFromTheAuditCentre() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX); // the main menu's death penalty stays in this JVM
		ReportSession.upload("R39-1", "Sale", "11", "2001-03-15", "0000100001", "0000100001", "2", "2", "0");
		Shenhe shenhe = centre(index);
		GridView grid = (GridView) shenhe.findViewById(R.id.gv_audit);
		// Cell 3 is 销售单, and its count must include the bill just uploaded.
		assertTrue(Integer.parseInt(((TextView) grid.getChildAt(3).findViewById(R.id.billnum)).getText().toString()) >= 1);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Intent pending = shadowOf(shenhe).getNextStartedActivity();
		assertEquals("11", pending.getStringExtra("BillTypeID"));

		Shenhecaogao1 list = Robolectric.buildActivity(Shenhecaogao1.class, pending).setup().get();
		List<Map<String, ?>> rows = listed(list);
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row(rows, "R39-1"), 0);
		// The list opens the bill for a result, which is why receiveResult is replayed on the list
		// later.
		Intent bill = shadowOf(list).getNextStartedActivityForResult().intent;
		ShenheSale sale = Robolectric.buildActivity(ShenheSale.class, bill).setup().get();
		assertEquals("R39-1", ((EditText) sale.findViewById(R.id.billcode)).getText().toString());
		assertEquals("上海百货", ((EditText) sale.findViewById(R.id.bType)).getText().toString());
		assertEquals("审核", ((Button) sale.findViewById(R.id.button1)).getText().toString());

		sale.findViewById(R.id.button1).performClick();
		Intent approve = shadowOf(sale).getNextStartedActivityForResult().intent;
		// Approves with the comment 同意 through button1.
		press(Robolectric.buildActivity(ShenheState1.class, approve).setup().get(), "同意", R.id.button1, "审核成功！");
		// Result code 10 is passed first to the bill screen, which then finishes, and next to the
		// list, which queries again.
		shadowOf(sale).receiveResult(approve, 10, null);
		assertTrue(sale.isFinishing());
		shadowOf(list).receiveResult(bill, 10, null); // the list again: no longer pending
		assertEquals(-1, row(listed(list), "R39-1"));

		list.findViewById(R.id.yishenhe).performClick(); // 已审核
		rows = listed(list);
		// The audited row records the outcome and the auditor's display name.
		Map<String, ?> done = rows.get(row(rows, "R39-1"));
		assertEquals("审核通过", done.get("AudType"));
		assertEquals("管理员", done.get("CheckeName"));
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row(rows, "R39-1"), 0);
		// An audited bill is not opened again; the tap only shows a toast.
		assertEquals("您已审核此单据！", ShadowToast.getTextOfLatestToast());
	}

	/** 审核中心 from the main menu, once its grid shows the 销售单 cell (the fourth) */
	static Shenhe centre(IndexActivity index) throws Exception {
		// Menu entry 5 with the title 审核中心 gives the intent that opens Shenhe.
		Shenhe shenhe = Robolectric.buildActivity(Shenhe.class, AppSession.open(index, 5, "审核中心")).setup().get();
		final GridView grid = (GridView) shenhe.findViewById(R.id.gv_audit);
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View cell = grid.getChildAt(3);
				// The grid fills asynchronously, so the fourth cell may be null at first.
				return cell != null && "销售单".equals(((TextView) cell.findViewById(R.id.tv)).getText().toString());
			}
		});
		return shenhe;
	}

	@Test
	public void anApprovalIsReversedByAnotherAuditorFromTheAuditedList() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R39-5", "Sale", "11", "2001-03-19", "0000100001", "0000100001", "1", "2", "0");
		// The admin approves R39-5 directly through ShenheState1, without passing through the
		// centre.
		press(Robolectric.buildActivity(ShenheState1.class, audit("R39-5", "销售单")).setup().get(), "", R.id.button1, "审核成功！");

		// A second user signs in, so the reversal is made by someone other than the approving 管理员.
		IndexActivity index = AppSession.login(AppSession.configured(), "zhang", "456");
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Shenhe shenhe = centre(index);
		GridView grid = (GridView) shenhe.findViewById(R.id.gv_audit);
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		Shenhecaogao1 list = Robolectric.buildActivity(Shenhecaogao1.class, shadowOf(shenhe).getNextStartedActivity()).setup().get();
		listed(list);
		list.findViewById(R.id.yishenhe).performClick(); // 已审核
		List<Map<String, ?>> rows = listed(list);
		assertEquals("管理员", rows.get(row(rows, "R39-5")).get("CheckeName"));
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row(rows, "R39-5"), 0);
		ShenheSale sale = Robolectric.buildActivity(ShenheSale.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		sale.findViewById(R.id.button1).performClick(); // 反审核
		// The 反审核 button leads to ShenheState2, whose success toast differs from the approval's.
		press(Robolectric.buildActivity(ShenheState2.class, shadowOf(sale).getNextStartedActivityForResult().intent).setup().get(),
				"错审", R.id.button1, "反审核成功！");
		// Reversal puts R39-5 back among the pending bills of type 11.
		assertTrue(row(listed(pending("11")), "R39-5") >= 0);
	}

	@Test
	public void aRejectedBillCannotBeReversedAndAReversedApprovalIsPendingAgain() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R39-2", "Sale", "11", "2001-03-16", "0000100001", "0000100001", "1", "2", "0");
		ReportSession.upload("R39-3", "Sale", "11", "2001-03-16", "0000100001", "0000100001", "1", "2", "0");
		// button2 rejects with the reason 缺货, and the toast is the same as for an approval.
		press(Robolectric.buildActivity(ShenheState1.class, audit("R39-2", "销售单")).setup().get(), "缺货", R.id.button2, "审核成功！");

		Bundle b = new Bundle(); // the rejected bill as its 已审核 row opens it
		b.putString("BillNumberID", "R39-2");
		b.putString("BillTypeID", "11");
		b.putString("BillTypeName", "销售单");
		b.putString("BillCode", "R39-2");
		// IfAudit 1 with AudType 审核不通过 makes the bill screen label button1 反审核.
		b.putString("IfAudit", "1");
		b.putString("AudType", "审核不通过");
		b.putString("OperatorId", "00001");
		ShenheSale sale = Robolectric.buildActivity(ShenheSale.class,
				new Intent(RuntimeEnvironment.getApplication(), ShenheSale.class).putExtras(b)).setup().get();
		assertEquals("反审核", ((Button) sale.findViewById(R.id.button1)).getText().toString());
		sale.findViewById(R.id.button1).performClick();
		// A rejected bill refuses reversal with a toast instead of opening ShenheState2.
		assertEquals("未通过单据不能反审核！", ShadowToast.getTextOfLatestToast());
		((ViewGroup) sale.findViewById(R.id.title)).getChildAt(2).performClick(); // 审批历史
		View page = null;
		for (android.support.v4.app.Fragment f : sale.getSupportFragmentManager().getFragments()) {
			// Keeps the view of the last HistoryFragment among the manager's fragments.
			page = f instanceof HistoryFragment ? f.getView() : page;
		}
		final ListView history = (ListView) page.findViewById(R.id.listview);
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter() != null && history.getAdapter().getCount() == 1;
			}
		});
		// Each history line joins the auditor, the outcome and the comment with spaces.
		assertEquals("管理员 审核不通过 缺货", history.getAdapter().getItem(0));

		press(Robolectric.buildActivity(ShenheState1.class, audit("R39-3", "销售单")).setup().get(), "", R.id.button1, "审核成功！");
		b = new Bundle(); // what ShenheSale hands ShenheState2
		b.putString("BillNumberId", "R39-3");
		b.putString("BillType", "11");
		// ShenheState2 is opened with its own key names, BillNumberId and BillType.
		press(Robolectric.buildActivity(ShenheState2.class,
				new Intent(RuntimeEnvironment.getApplication(), ShenheState2.class).putExtras(b)).setup().get(), "错审", R.id.button1, "反审核成功！");
		assertTrue(row(listed(pending("11")), "R39-3") >= 0);
	}

	@Test
	public void anOrderIsListedUnderItsEditionsTypeIdAndOpensAsAnOrder() throws Exception {
		ReportSession.login(true);
		ReportSession.upload("R39-4", "SaleOrder", "8", "2001-03-18", "0000100001", "0000100001", "1", "2", "0");
		Shenhecaogao1 list = pending(Shenhe.GetBanbenBillTypeID("分销", "8")); // the seed's edition is ER3
		List<Map<String, ?>> rows = listed(list);
		// The pending list shows the order's type name although the query used the edition's type
		// id.
		assertEquals("销售订单", rows.get(row(rows, "R39-4")).get("BillTypeName"));
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, row(rows, "R39-4"), 0);
		Intent bill = shadowOf(list).getNextStartedActivityForResult().intent;
		// Orders open with IsBusiness Woolorder and BillIndexType 0 in the bill intent.
		assertEquals("Woolorder", bill.getStringExtra("IsBusiness"));
		assertEquals("0", bill.getStringExtra("BillIndexType"));
	}

	/** the pending bills of one type, as Shenhe opens them */
	static Shenhecaogao1 pending(String typeId) {
		// The range from 2000 to 3000 covers every uploaded bill date, IfAudit 0 asks for pending
		// bills, and BillCode and Comment are left empty.
		Bundle b = new Bundle();
		b.putString("OperatorId", "00001");
		b.putString("StartDate", "2000-01-01");
		b.putString("EndDate", "3000-01-01");
		b.putString("BillTypeID", typeId);
		b.putString("BillCode", "");
		b.putString("Comment", "");
		b.putString("IfAudit", "0");
		return Robolectric.buildActivity(Shenhecaogao1.class,
				new Intent(RuntimeEnvironment.getApplication(), Shenhecaogao1.class).putExtras(b)).setup().get();
	}
}
