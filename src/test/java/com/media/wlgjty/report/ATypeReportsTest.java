package com.media.wlgjty.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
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

/** J34: 现金银行 — today's money by account; the stock and the sale bills on the device. */
@RunWith(RobolectricTestRunner.class)
public class ATypeReportsTest {

	@Test
	public void todaysMoneyByAccountDownToTheBankAccountsAndBack() throws Exception {
		ReportSession.login(true);
		String today = Functional.sdf5.format(new Date());
		ReportSession.upload("R34-1", "Sale", "11", today, "0000100002", "0000100002", "1", "15", "15", "0000100002");
		ReportSession.upload("R34-2", "Sale", "11", today, "0000100002", "0000100002", "1", "8", "8", "0000100001");
		ATypeReports a = Robolectric.buildActivity(ATypeReports.class,
				new Intent(RuntimeEnvironment.getApplication(), ATypeReports.class).putExtra("code", 7)).setup().get();
		List<Map<String, ?>> rows = ReportSession.rows(a.first_body, 1); // asked for at once; 费用 has none
		a.first_body.performItemClick(null, rows.indexOf(ReportSession.named(rows, "现金银行")), 0);
		rows = ReportSession.rows(a.first_body, 2);
		Map<String, ?> icbc = ReportSession.named(rows, "工商银行");
		assertTrue(Functional.ObjectToDouble(icbc.get("ARTotal")) >= 15);
		ReportSession.named(rows, "现金");
		a.first_body.performItemClick(null, rows.indexOf(icbc), 0);
		assertEquals("已是末级", ShadowToast.getTextOfLatestToast());

		a.fanhuishangji.performClick(); // 返回上级
		ReportSession.named(ReportSession.rows(a.first_body, 1), "现金银行");
	}

	@Test
	public void theDevicesStockAndItsOwnSaleBills() throws Exception {
		AppSession.configured(); // the company's database on the device
		ReportSession.saveLocal("L34-1", "Sale", "2001-03-17", "0000100001", "上海百货", "0000100001", "矿泉水", "3", "2", "0");
		ReportSession.saveLocal("L34-2", "Sale", "2001-03-17", "0000100002", "杭州商行", "0000200001", "苏打饼干", "5", "3", "1");
		Reports stock = Robolectric.buildActivity(Reports.class,
				new Intent(RuntimeEnvironment.getApplication(), Reports.class).putExtra("code", 3)).setup().get();
		((CheckBox) stock.findViewById(R.id.leave_report)).setChecked(true); // 本地库存报表
		stock.query.performClick();
		List<Map<String, ?>> rows = ReportSession.rows(stock.first_body, 2);
		assertEquals("饮料", rows.get(0).get("FullName"));
		assertEquals("零食", rows.get(1).get("FullName"));

		Reports sales = ReportsCodesTest.open(0, "2001-03-17");
		((CheckBox) sales.findViewById(R.id.show_native_report)).setChecked(true); // 本地单据
		sales.query.performClick();
		rows = ReportSession.rows(sales.first_body, 2);
		assertEquals("3", rows.get(0).get("Qty"));
		assertEquals("零食", rows.get(1).get("FullName"));
		sales.first_body.performItemClick(null, 1, 0); // its goods
		rows = ReportSession.rows(sales.last_body, 1);
		assertEquals("苏打饼干", rows.get(0).get("FullName"));
		assertEquals("15", rows.get(0).get("Total"));

		((CheckBox) sales.findViewById(R.id.subimt_report)).setChecked(true); // 已提交 only
		sales.query.performClick();
		rows = ReportSession.rows(sales.first_body, 1);
		assertEquals(1, rows.size());
		assertEquals("零食", rows.get(0).get("FullName"));
	}
}
