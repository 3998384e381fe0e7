package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.pick;
import static com.media.wlgjty.yewuludan.BillSteps.server;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillTypesTest {

	static double stock(String ktype) {
		String qty = server("GetStockAreaReport", "Qty", "KTypeID_", ktype, "PTypeID_", "0000100001");
		return qty == null ? 0 : Double.parseDouble(qty);
	}

	/** Each goods bill type is entered and submitted, and moves the stand-in's stock its own way */
	@Test
	public void goodsBillTypesMoveStockTheirWay() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// menu item, party class and party (none for a transfer), second warehouse, stock change in 主仓库 and 门店仓
		String[][] types = { { "销售退货", "华东客户", "上海百货", null, "2", "0" },
				{ "进货开单", "供应商", "宁波食品厂", null, "2", "0" },
				{ "进货退货", "供应商", "宁波食品厂", null, "-2", "0" },
				{ "仓库调拨", null, null, "门店仓", "-2", "2" },
				{ "销售订单", "华东客户", "上海百货", null, "0", "0" } };
		for (String[] t : types) {
			double main = stock("00001"), shop = stock("00002");
			SalesNew bill = BillSteps.newBill(BillSteps.list(index, t[0]));
			if (t[1] != null)
				pick(bill, R.id.bTypename, t[1], t[2]);
			pick(bill, R.id.kType, "主仓库");
			if (t[3] != null)
				pick(bill, R.id.kType2, t[3]);
			pick(bill, R.id.eType, "管理员");
			BillSteps.goods(bill, "饮料", "矿泉水");
			BillSteps.line(bill, "2", "1.5");
			BillSteps.submit(bill);
			assertEquals(t[0], "提交成功", ShadowToast.getTextOfLatestToast());
			assertEquals(t[0], main + Double.parseDouble(t[4]), stock("00001"), 0);
			assertEquals(t[0], shop + Double.parseDouble(t[5]), stock("00002"), 0);
		}
	}

	/** A receipt and a cash expense carry amounts on accounts; an exchange sells and takes back goods */
	@Test
	public void moneyBillsAndAnExchange() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		for (String item : new String[] { "收款单", "现金费用" }) {
			Sales list = BillSteps.list(index, item);
			SalesNew bill = BillSteps.newBill(list);
			if (item.equals("收款单"))
				pick(bill, R.id.bTypename, "华东客户", "上海百货");
			else
				pick(bill, R.id.fukuan_zhanghu, "现金");
			pick(bill, R.id.eType, "管理员");
			pick(bill, R.id.Btnaddptype, item.equals("收款单") ? "现金" : "运输费");
			((EditText) bill.findViewById(R.id.shoukuandan_price)).setText("100");
			bill.findViewById(R.id.savebiaotiCast).performClick();
			assertEquals("100", text(bill, R.id.zongjine));
			BillSteps.submit(bill);
			assertEquals(item, "提交成功", ShadowToast.getTextOfLatestToast());
			// the bill list (刷新, submitted ones shown too) carries the amount, with or without a customer
			list.findViewById(R.id.button19).performClick();
			((CheckBox) list.findViewById(R.id.checkBox1)).setChecked(false);
			ViewGroup rows = (ViewGroup) list.findViewById(R.id.salesView);
			assertEquals(item, "100", text(rows.getChildAt(0), R.id.jine));
		}

		double main = stock("00001"), shop = stock("00002");
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售换货"));
		pick(bill, R.id.bTypename, "华东客户", "上海百货");
		pick(bill, R.id.kType, "主仓库");
		pick(bill, R.id.EdtStock2, "门店仓"); // 入库仓库: the returned goods come in there
		pick(bill, R.id.eType, "管理员");
		BillSteps.goods(bill, "饮料", "矿泉水");
		BillSteps.line(bill, "2", "1.5");
		BillSteps.goods(bill, R.id.Edtaddptype, "饮料", "矿泉水");
		BillSteps.line(bill, "1", "1.5");
		assertEquals("1", text(bill, R.id.EdtDifferQty));
		assertEquals("1.5", text(bill, R.id.EdtDifferTotal));
		// a returned line taken back again leaves the sold lines alone
		BillSteps.goods(bill, R.id.Edtaddptype, "饮料", "绿茶");
		BillSteps.line(bill, "1", "2.5");
		ViewGroup returned = (ViewGroup) bill.findViewById(R.id.PtypeBackView);
		returned.getChildAt(1).findViewById(R.id.p_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertEquals(1, returned.getChildCount());
		assertEquals(1, ((ViewGroup) bill.findViewById(R.id.ptypeView)).getChildCount());
		BillSteps.submit(bill);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(main - 2, stock("00001"), 0);
		assertEquals(shop + 1, stock("00002"), 0);
	}

	/** On an exchange, returned goods added a second time add to the returned total, and 退货汇总 sums like lines */
	@Test
	public void returnedGoodsAddUpAndAreSummed() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		Functional.setUserConfig(index, UserConfig.Billing_KEY[15], "true");
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售换货"));
		pick(bill, R.id.EdtStock2, "门店仓");
		BillSteps.counted(bill, R.id.Edtaddptype, "矿泉水", "1", "1.5"); // 退货商品
		BillSteps.counted(bill, R.id.Edtaddptype, "矿泉水", "2", "1.5");
		assertEquals("3", text(bill, R.id.EdtBackQty));
		((CheckBox) bill.findViewById(R.id.ChxBackSum)).setChecked(true);
		assertEquals(1, ((ViewGroup) bill.findViewById(R.id.PtypeBackView)).getChildCount());
	}
}
