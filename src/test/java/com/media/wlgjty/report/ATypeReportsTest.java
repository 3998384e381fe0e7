/*
 * Report tests for ATypeReports and Reports. ReportSession either uploads bills to the company
 * server or saves them in the device database, and list rows are read only after the worker
 * threads have posted them. The tests cover a drill-down from the account tree to bank accounts
 * and back, and the device's stock by category. They also cover local sale bills with their goods
 * and the submitted-only filter, per-category totals within one bill, and stock reduced by a
 * submitted sale. The last test checks that a tap made while another item's lines are loading
 * shows only the tapped item's lines.
 */
package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wlgjty.yewuludan.Submit;
import com.media.wulianguanjia.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 现金银行 — today's money by account; the stock and the sale bills on the device. */
@RunWith(RobolectricTestRunner.class)
public class ATypeReportsTest {

	@Test
	public void todaysMoneyByAccountDownToTheBankAccountsAndBack() throws Exception {
		// true logs in as admin, who holds the "Cost" permission.
		ReportSession.login(true);
		String today = Functional.sdf5.format(new Date());
		// Two cash sales made today, of 15 and 8. The last argument is the account paid into:
		// 0000100002 for the first and 0000100001 for the second.
		ReportSession.upload("R34-1", "Sale", "11", today, "0000100002", "0000100002", "1", "15", "15", "0000100002");
		ReportSession.upload("R34-2", "Sale", "11", today, "0000100002", "0000100002", "1", "8", "8", "0000100001");
		ATypeReports a = Robolectric.buildActivity(ATypeReports.class,
				new Intent(RuntimeEnvironment.getApplication(), ATypeReports.class).putExtra("code", 7)).setup().get();
		List<Map<String, ?>> rows = ReportSession.rows(a.first_body, 1); // asked for at once; 费用 has none
		// The 现金银行 row is located by name, because the order of the top-level rows is not
		// asserted.
		a.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "现金银行")), 0);
		rows = ReportSession.rows(a.first_body, 2);
		Map<String, ?> icbc = ReportSession.named(rows, "工商银行");
		// Only a lower bound of 15 is checked, so other amounts already booked to that account do
		// not break the test.
		assertTrue(Functional.ObjectToDouble(icbc.get("ARTotal")) >= 15);
		// named throws when a row is missing, so this line asserts that the cash account row
		// exists.
		ReportSession.named(rows, "现金");
		// A bank account has no children. Tapping it only toasts 已是末级 and leaves the list as it
		// is.
		a.first_body.performItemClick(null, rows.indexOf(icbc), 0);
		assertEquals("已是末级", ShadowToast.getTextOfLatestToast());

		// Going back up a level must show the top list again, which includes 现金银行.
		a.fanhuishangji.performClick(); // 返回上级
		ReportSession.named(ReportSession.rows(a.first_body, 1), "现金银行");
	}

	@Test
	public void theDevicesStockAndItsOwnSaleBills() throws Exception {
		AppSession.configured(); // the company's database on the device
		// The arguments after the names are quantity, price and state. L34-1 is 3 矿泉水 at 2, not
		// submitted (state 0). L34-2 is 5 苏打饼干 at 3, submitted (state 1).
		ReportSession.saveLocal("L34-1", "Sale", "2001-03-17", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "0");
		ReportSession.saveLocal("L34-2", "Sale", "2001-03-17", "0000100002", "杭州商行", "0000200001", "苏打饼干", "5", "3", "1");
		Reports stock = Robolectric.buildActivity(Reports.class,
				new Intent(RuntimeEnvironment.getApplication(), Reports.class).putExtra("code", 3)).setup().get();
		((CheckBox) stock.findViewById(R.id.leave_report)).setChecked(true); // 本地库存报表
		stock.query.performClick();
		// Local stock is grouped by category, with 饮料 listed before 零食.
		List<Map<String, ?>> rows = ReportSession.rows(stock.first_body, 2);
		assertEquals("饮料", rows.get(0).get("FullName"));
		assertEquals("零食", rows.get(1).get("FullName"));

		Reports sales = ReportsCodesTest.open(0, "2001-03-17");
		((CheckBox) sales.findViewById(R.id.show_native_report)).setChecked(true); // 本地单据
		sales.query.performClick();
		rows = ReportSession.rows(sales.first_body, 2);
		// The first row is L34-1's 饮料 with its 3 bottles, and 零食 comes second.
		assertEquals("3", rows.get(0).get("Qty"));
		assertEquals("零食", rows.get(1).get("FullName"));
		// Tapping the 零食 row lists its goods in last_body: 苏打饼干 with a total of 5 × 3 = 15.
		sales.first_body.performItemClick(null, 1, 0); // its goods
		rows = ReportSession.rows(sales.last_body, 1);
		assertEquals("苏打饼干", rows.get(0).get("FullName"));
		assertEquals("15", rows.get(0).get("Total"));

		((CheckBox) sales.findViewById(R.id.subimt_report)).setChecked(true); // 已提交 only
		// Only submitted bills remain, those with state 1, so L34-1's 饮料 row drops out and 零食 is
		// the only row left.
		sales.query.performClick();
		rows = ReportSession.rows(sales.first_body, 1);
		assertEquals(1, rows.size());
		assertEquals("零食", rows.get(0).get("FullName"));
	}

	@Test
	public void aDeviceBillOfTwoCategoriesTotalsEachCategoryOnItsOwn() throws Exception {
		AppSession.configured();
		ReportSession.saveLocal("L34-3", "Sale", "2001-03-18", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "0");
		ContentValues l = new ContentValues(); // its second line: 苏打饼干 5 × 3
		l.put("billnumberid", "L34-3");
		l.put("detailrowid", "2");
		l.put("ptypeid_", "0000200001");
		l.put("uintrate", "1");
		l.put("pdaqty", "5");
		l.put("pdaprice", "3");
		l.put("pdadiscount", "1");
		Submit.SUBMITCHAODAN(l);
		Reports sales = ReportsCodesTest.open(0, "2001-03-18");
		((CheckBox) sales.findViewById(R.id.show_native_report)).setChecked(true); // 本地单据
		sales.query.performClick();
		List<Map<String, ?>> rows = ReportSession.rows(sales.first_body, 2);
		// 零食 gets only its own line's 15. Summing the whole bill would give 21, which is 3 × 2 = 6
		// for 矿泉水 plus 15.
		assertEquals("15", ReportSession.named(rows, "零食").get("Total"));
	}

	@Test
	public void aSubmittedSaleTakesItsValueOffTheDevicesStock() throws Exception {
		AppSession.configured(); // 零食 on the device: 60 苏打饼干 at 5, 300 in all
		ReportSession.saveLocal("L34-5", "Sale", "2001-03-19", "0000100001", "上海百货", "0000200001", "苏打饼干", "10", "6.5", "1");
		// saveLocal puts ktypeid_ only in the header values. The line row is set to warehouse
		// 00001 here, before the stock is updated from it.
		SDatabase.getDatabase().execSQL("update woolinte_billindex_list set ktypeid_='00001' where billnumberid='L34-5'");
		SqliteOper.insertGoodsStocks("L34-5", false); // as SalesNew once an outgoing bill is submitted
		Reports stock = Robolectric.buildActivity(Reports.class,
				new Intent(RuntimeEnvironment.getApplication(), Reports.class).putExtra("code", 3)).setup().get();
		((CheckBox) stock.findViewById(R.id.leave_report)).setChecked(true); // 本地库存报表
		stock.query.performClick();
		Map<String, ?> snacks = ReportSession.named(ReportSession.rows(stock.first_body, 2), "零食");
		// 60 less 10 sold leaves 50 units.
		assertEquals("50", snacks.get("Qty"));
		assertEquals("235", snacks.get("Total")); // 300 less 10 × 6.5
	}

	@Test
	public void goodsTappedWhileAnothersSaleLinesLoadShowOnlyTheirOwn() throws Exception {
		ReportSession.login(true);
		// Both bills go to customer 0000100001. R34-6 sells product 0000100001 and R34-7 sells
		// product 0000100002, and only R34-7 must be listed at the end.
		ReportSession.upload("R34-6", "Sale", "11", "2001-03-20", "0000100001", "0000100001", "3", "2", "0");
		ReportSession.upload("R34-7", "Sale", "11", "2001-03-20", "0000100001", "0000100002", "5", "3", "0");
		Reports goods = ReportsCodesTest.open(0, "2001-03-20");
		ReportSession.rows(goods.first_body, 1);
		goods.first_body.performItemClick(null, 0, 0); // 饮料
		List<Map<String, ?>> rows = ReportSession.rows(goods.first_body, 2);
		goods.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "矿泉水")), 0);
		// The two taps are made in quick succession. workersEnd lets both loading threads finish
		// without running the main queue, and idle then delivers both results at once. Only the
		// later tap's bill may remain in the list.
		goods.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "绿茶")), 0); // its lines not yet in
		ReportSession.workersEnd(ATypeReports.class);
		AppSession.idle();
		// Read without waiting, because all worker threads have ended and their posted results
		// have already run.
		rows = ReportSession.data(goods.last_body);
		assertEquals(1, rows.size());
		assertEquals("R34-7", rows.get(0).get("BillCode"));
	}
}
