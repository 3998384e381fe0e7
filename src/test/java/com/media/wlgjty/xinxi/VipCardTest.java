/*
 * Covers adding a member card and looking one up. fill drives the add screen: card type from a
 * dialog, employee and customer from pickers, then number, holder and phone, and submits. The test
 * checks the local woolinte_vipcardinfo row and that a duplicate number is refused. It then checks
 * the points screen for a known and an unknown number, all against a CompanyServer of the test's
 * own.
 */
package com.media.wlgjty.xinxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.CompanyServer;

/** 新增会员 (InsertVipCard, then the local card table) and 会员积分 (GetVipCard). */
@RunWith(RobolectricTestRunner.class)
public class VipCardTest {
	CompanyServer server;

	@After
	public void stop() throws Exception {
		YewucaogaoTest.stop(server);
	}

	/**
	 * Returns the same activity so callers can wait on the outcome of the asynchronous submit.
	 */
	static AddVipCard fill(AddVipCard add, String cardNo) {
		ShadowActivity shadow = shadowOf(add);
		add.findViewById(R.id.cardtypeselect).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 金卡
		add.findViewById(R.id.etypeselect).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("fullname", "管理员").putExtra("typeid", "00001"));
		add.findViewById(R.id.danweiselect).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("fullname", "上海百货").putExtra("typeid", "0000100001"));
		((TextView) add.findViewById(R.id.etkh)).setText(cardNo);
		((TextView) add.findViewById(R.id.etckr)).setText("王五");
		((TextView) add.findViewById(R.id.etsj)).setText("13900000009");
		add.findViewById(R.id.btntj).performClick();
		return add;
	}

	@Test
	public void a_new_card_is_stored_and_then_found_by_its_number() throws Exception {
		AppSession.serve("CM3"); // 新增会员 needs a CM3 back end
		IndexActivity index = AppSession.loggedIn();
		server = YewucaogaoTest.ownServer();
		// AppSession.open returns the intent the menu item starts; it is reused below for a second
		// add screen.
		Intent open = AppSession.open(index, 2, "新增会员");
		final AddVipCard add = Robolectric.buildActivity(AddVipCard.class, open).setup().get();
		add.findViewById(R.id.btntj).performClick();
		// An empty form is refused with an alert naming the category.
		assertEquals("请选择类别!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fill(add, "VIP-0001");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		assertEquals("新增会员卡成功！", ShadowToast.getTextOfLatestToast());
		// The local card table holds the new card under its number.
		Cursor c = SDatabase.getDatabase().rawQuery("select vipperson, viptypeid, btypeid from woolinte_vipcardinfo where vipcardno=?",
				new String[] { "VIP-0001" });
		c.moveToNext();
		// Dialog item 1 (金卡) is stored as viptypeid 2, and the customer picked in fill as btypeid.
		assertEquals("王五|2|0000100001", c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
		SDatabase.closeMainDB(c);

		// A second add with the same number must be refused.
		final AddVipCard again = fill(Robolectric.buildActivity(AddVipCard.class, open).setup().get(), "VIP-0001");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				// The refusal arrives later as an alert, so the test polls until the latest alert
				// carries this message.
				return d != null && "卡号已存在！".equals(shadowOf(d).getMessage());
			}
		});

		// The points look-up screen, from menu group 2.
		index.onClickItemCallbacks(2, "会员积分");
		final VipCardInfo info = Robolectric.buildActivity(VipCardInfo.class, shadowOf(index).getNextStartedActivity()).setup().get();
		((TextView) info.findViewById(R.id.vipcard_id)).setText("VIP-0001");
		info.findViewById(R.id.vipcard_id_sel).performClick();
		// The type field fills only when the look-up returns, so the test waits for it to be
		// non-empty.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) info.findViewById(R.id.vipcard_type)).getText().length() > 0;
			}
		});
		assertEquals("金卡", ((TextView) info.findViewById(R.id.vipcard_type)).getText().toString());
		assertEquals("上海百货", ((TextView) info.findViewById(R.id.vipcard_per)).getText().toString());
		// A new card starts with 0 points.
		assertEquals("0", ((TextView) info.findViewById(R.id.vipcard_jf)).getText().toString());

		((TextView) info.findViewById(R.id.vipcard_id)).setText("VIP-9999");
		info.findViewById(R.id.vipcard_id_sel).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "无此会员卡".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// An unknown number leaves the type field empty, clearing the 金卡 shown by the previous
		// look-up.
		assertEquals("", ((TextView) info.findViewById(R.id.vipcard_type)).getText().toString());
	}
}
