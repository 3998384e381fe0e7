package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.server;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesNewTest {

	/** A sale bill through the header pickers, the goods list and the line editor, submitted */
	@Test
	public void saleBillIsKeptLocallySubmittedAndMovesStock() throws Exception {
		SalesNew bill = BillSteps.newBill(BillSteps.list(AppSession.loggedIn(), "销售开单"));
		double stock = Double.parseDouble(server("GetStockAreaReport", "Qty", "KTypeID_", "00001", "PTypeID_", "0000100001"));
		BillSteps.fill(bill, "2");
		assertEquals("数量 2(瓶)", text(bill, R.id.p_count));
		assertEquals("3", text(bill, R.id.zongjine));

		BillSteps.submit(bill);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		String id = local("select billnumberid from woolinte_billindex where billtype='Sale' and state=1");
		assertNotNull(id);
		assertEquals("1.5", local("select pdaprice from woolinte_billindex_list where billnumberid=? and pdaqty=2", id));
		// the local stock row of the line: sold quantity out, at the line's price
		assertEquals("1.5", local("select price from goodsstocks where ptypeid_='0000100001' and qty=-2"));
		// the stand-in keeps the bill and takes the goods out of its warehouse
		assertEquals(3, Double.parseDouble(server("GetBusinessBillReport", "SumTotal", "BillNumberID", id)), 0);
		assertEquals(stock - 2, Double.parseDouble(server("GetStockAreaReport", "Qty", "KTypeID_", "00001", "PTypeID_", "0000100001")), 0);
		// and the screen starts over with a new bill of the same type
		assertEquals("销售单", BillSteps.open(shadowOf(bill).getNextStartedActivity()).getTitle());
	}

	/** Each line of a submitted bill takes its quantity out of the device's own stock */
	@Test
	public void everyLineOfASubmittedBillMovesLocalStock() throws Exception {
		SalesNew bill = BillSteps.newBill(BillSteps.list(AppSession.loggedIn(), "销售开单"));
		BillSteps.fill(bill, "5");
		BillSteps.goods(bill, "零食", "苏打饼干");
		BillSteps.line(bill, "3", "2");
		BillSteps.submit(bill);
		assertEquals("2|-8", local("select count(*)||'|'||sum(qty) from goodsstocks where isprivateadd='1'"));
	}

	/** An incomplete bill or line is refused with its reason; goods picked with counts add to the totals */
	@Test
	public void incompleteBillsAndLinesAreRefusedAndPickedBatchesAddUp() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		String[][] steps = { { "请选择经手人", "" }, { "请选择出库仓库", "管理员" }, { "请选择客户", "主仓库" },
				{ "请添加商品！", "上海百货" } };
		int[] fields = { 0, R.id.eType, R.id.kType, R.id.bTypename };
		for (int i = 0; i < steps.length; i++) {
			if (i == 3)
				BillSteps.pick(bill, fields[i], "华东客户", steps[i][1]);
			else if (i > 0)
				BillSteps.pick(bill, fields[i], steps[i][1]);
			bill.findViewById(R.id.savechaodan).performClick();
			assertEquals(steps[i][0], ShadowToast.getTextOfLatestToast());
		}
		BillSteps.goods(bill, "饮料", "矿泉水");
		BillSteps.line(bill, "", "1.5");
		assertEquals("请输入数量", ShadowToast.getTextOfLatestToast());
		((EditText) bill.findViewById(R.id.zhekou)).setText("1.5");
		BillSteps.line(bill, "2", "1.5");
		assertEquals("折扣必须大于0,小于1", ShadowToast.getTextOfLatestToast());
		((EditText) bill.findViewById(R.id.zhekou)).setText("1");
		BillSteps.line(bill, "2", "1.5");
		assertEquals("3", text(bill, R.id.zongjine));

		// 录入数量和单价 (user setting): each goods picked gets its count and price at once
		Functional.setUserConfig(index, UserConfig.Billing_KEY[15], "true");
		BillSteps.counted(bill, R.id.Btnaddptype, "绿茶", "1", "2.5");
		assertEquals("3", text(bill, R.id.zongshuliang));
		assertEquals("5.5", text(bill, R.id.zongjine));
	}

	/** With 相同商品提示 on, goods already on the bill are asked about when ticked again */
	@Test
	public void goodsAlreadyOnTheBillAreHintedWhenTheSettingIsOn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		Functional.setUserConfig(index, UserConfig.Billing_KEY[28], "true");
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		BillSteps.fill(bill, "1");
		bill.findViewById(R.id.Btnaddptype).performClick();
		ShadowActivity.IntentForResult r = shadowOf(bill).getNextStartedActivityForResult();
		Select_Commodity goods = Robolectric.buildActivity(Select_Commodity.class, r.intent).setup().get();
		ViewGroup rows = (ViewGroup) goods.findViewById(R.id.body);
		rows.getChildAt(0).performClick(); // 饮料
		for (int i = 0; i < rows.getChildCount(); i++)
			if ("矿泉水".equals(text(rows.getChildAt(i), R.id.name2)))
				rows.getChildAt(i).performClick();
		assertEquals("已添加过该商品,是否添加", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}
}
