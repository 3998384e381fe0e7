package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.pick;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.media.wlgjty.entity.Ptype;

import java.util.ArrayList;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

	/** A promotion's gift is offered with the goods that earn it, and a promotion price fills the editor */
	@Test
	public void giftIsOfferedAndPromotionPriceApplies() throws Exception {
		SalesNew bill = BillSteps.newBill(BillSteps.list(AppSession.loggedIn(), "销售开单"));
		pick(bill, R.id.bTypename, "华东客户", "杭州商行");
		pick(bill, R.id.kType, "主仓库");
		pick(bill, R.id.eType, "张三");
		BillSteps.goods(bill, "饮料", "绿茶");
		// the gift list (GiftPTypeList): the gift ticked, 确定
		ShadowActivity.IntentForResult r = shadowOf(bill).getNextStartedActivityForResult();
		// a device parcels the intent as it starts the screen; Robolectric hands over the list
		// itself, to which SalesNew then appends the gifts: the screen gets it as it was started
		ArrayList<Ptype> billGoods = r.intent.getParcelableArrayListExtra("Billptypes");
		billGoods.subList(1, billGoods.size()).clear();
		GiftPTypeList gifts = Robolectric.buildActivity(GiftPTypeList.class, r.intent).setup().get();
		ViewGroup offered = (ViewGroup) gifts.findViewById(R.id.body);
		assertEquals("赠品:矿泉水", text(offered.getChildAt(0), R.id.name2));
		offered.getChildAt(0).performClick();
		gifts.findViewById(R.id.btnok).performClick();
		shadowOf(bill).receiveResult(r.intent, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
		AppSession.idle();
		BillSteps.line(bill, "2", "2.5");
		ViewGroup lines = (ViewGroup) bill.findViewById(R.id.ptypeView);
		assertEquals(2, lines.getChildCount());
		assertEquals("矿泉水", text(lines.getChildAt(1), R.id.p_name));
		assertEquals("单价 0", text(lines.getChildAt(1), R.id.p_price));

		BillSteps.goods(bill, "零食", "苏打饼干");
		assertEquals("5.5", text(bill, R.id.price_edit));
		BillSteps.line(bill, "1", text(bill, R.id.price_edit));
		assertEquals("10.5", text(bill, R.id.zongjine));
		BillSteps.submit(bill);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
