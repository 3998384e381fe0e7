/*
 * Tests the expense report. expensesOfTheDay logs in with or without the cost permission and
 * uploads two CashBills of 20 and 30 dated 2001-03-07. It then sets both dates through the date
 * picker dialogs, runs the query and opens the 费用 row. The two tests check the order of the
 * accounts and the total, or that everything is masked.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 费用报表 — the expense bills of the picked days by account. */
@RunWith(RobolectricTestRunner.class)
public class CostReportsTest {

	/** two expense bills on 2001-03-07; the report for that day, its 费用 row opened */
	static CostReports expensesOfTheDay(boolean cost) throws Exception {
		ReportSession.login(cost);
		// There is no customer, and the expense account goes in the product slot. The quantity is
		// 1, and price equals the amount paid.
		ReportSession.upload("R38-1", "CashBill", "35", "2001-03-07", "", "0000200001", "1", "20", "20");
		ReportSession.upload("R38-2", "CashBill", "35", "2001-03-07", "", "0000200002", "1", "30", "30");
		CostReports c = Robolectric.buildActivity(CostReports.class).setup().get();
		for (int button : new int[] { R.id.getbegindate, R.id.getenddate }) {
			c.findViewById(button).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from zero, so 2 is March and the date is 2001-03-07.
			picker.updateDate(2001, 2, 7);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the posted work so the picked date is in place before the next picker opens or
			// the query runs.
			AppSession.idle();
		}
		c.findViewById(R.id.Btnquery).performClick();
		List<Map<String, ?>> rows = ReportSession.rows(c.first_body, 1);
		assertEquals("费用", rows.get(0).get("FullName"));
		c.first_body.performItemClick(null, 0, 0);
		return c;
	}

	@Test
	public void thePickedDaysExpensesByAccountInAscendingAmounts() throws Exception {
		CostReports c = expensesOfTheDay(true);
		List<Map<String, ?>> rows = ReportSession.rows(c.first_body, 2);
		// Accounts are listed in ascending amounts: 运输费 20 before 办公费 30. The total is 20 + 30 =
		// 50, shown with two decimals.
		assertEquals("运输费", rows.get(0).get("FullName"));
		assertEquals("20", rows.get(0).get("Total"));
		assertEquals("办公费", rows.get(1).get("FullName"));
		assertEquals("50.00", c.zongjine.getText().toString());
	}

	@Test
	public void withoutCostPermissionTheAmountsAreMasked() throws Exception {
		CostReports c = expensesOfTheDay(false);
		List<Map<String, ?>> rows = ReportSession.rows(c.first_body, 2);
		// Without the permission, both the row amounts and the overall total show "*".
		assertEquals("*", rows.get(1).get("Total"));
		assertEquals("*", c.zongjine.getText().toString());
	}
}
