/*
 * Robolectric test of the registration screen, reached from the login screen after a server has
 * been added and selected through AppSession. It checks that the province spinner drives the city
 * spinner, and that the input checks reject an empty phone, a ten-digit phone and an empty seller
 * in turn. It then confirms the submission in the dialog that appears. Finally it checks the
 * stored trial values and that the screen stays open. apply fills the three fields and presses the
 * register button.
 */
package com.media.wlgjty.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.xitong.Servers;
import com.media.wulianguanjia.R;

/** Device registration: the licence server refuses and the trial stays in force. */
@RunWith(RobolectricTestRunner.class)
public class ZhuceTest {

	/**
	 * All three fields are overwritten on each call, so values from an earlier attempt never carry
	 * over.
	 */
	static void apply(Zhuce zhuce, String phone, String company, String seller) {
		((TextView) zhuce.findViewById(R.id.shouji)).setText(phone);
		((TextView) zhuce.findViewById(R.id.gongsi)).setText(company);
		((TextView) zhuce.findViewById(R.id.xiaoshoushang)).setText(seller);
		zhuce.findViewById(R.id.zhuce).performClick();
	}

	@Test
	public void theLicenceServerRefusesAndTheTrialGoesOn() throws Exception {
		ActivityController<MainActivity> main = AppSession.start();
		ActivityController<Servers> servers = AppSession.openServers(main);
		AppSession.addServer(servers.get());
		AppSession.closeServers(main, servers);
		AppSession.selectServer(main.get());
		main.get().findViewById(R.id.zhuce).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		final Zhuce zhuce = Robolectric.buildActivity(Zhuce.class, intent).setup().get();
		// Lets the posted work that fills the province and city spinners from the area data run
		// before they are read.
		AppSession.idle();

		// provinces and their cities come from the area database
		Spinner province = (Spinner) zhuce.findViewById(R.id.promary);
		Spinner city = (Spinner) zhuce.findViewById(R.id.city);
		assertTrue(province.getCount() > 1);
		String firstCity = city.getSelectedItem().toString();
		// Choosing the second province must reload the city list, so the selected city can no
		// longer be the first province's first city.
		province.setSelection(1);
		AppSession.idle();
		assertTrue(!firstCity.equals(city.getSelectedItem().toString()));

		// Each case corrects the earlier fields so only one check fails. The order is phone and
		// company, then an 11-digit phone, then the seller.
		apply(zhuce, "", "示例商贸", "代理商");
		assertEquals("请填写手机号码和公司", ShadowToast.getTextOfLatestToast());
		apply(zhuce, "1380000000", "示例商贸", "代理商");
		assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());
		apply(zhuce, "13800000000", "示例商贸", "");
		assertEquals("请填写销售商", ShadowToast.getTextOfLatestToast());

		// The dialog shown before submitting is remembered, so the wait below accepts only a newer
		// one.
		final AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		apply(zhuce, "13800000000", "示例商贸", "代理商");
		// Waits for a new AlertDialog that has a positive button. ProgressDialog is a subclass of
		// AlertDialog, so it is excluded explicitly to skip the loading dialog.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
						&& ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE) != null
						&& !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertEquals("等待审核中，请勿修改以上信息", ShadowToast.getTextOfLatestToast());
		// Both trial values are stored as strings in the ZHUCE preferences, under KEY entries 6
		// and 7.
		assertEquals("true", zhuce.getSharedPreferences(Zhuce.ZHUCE, Context.MODE_PRIVATE).getString(Zhuce.KEY[6], null));
		assertEquals("180", zhuce.getSharedPreferences(Zhuce.ZHUCE, Context.MODE_PRIVATE).getString(Zhuce.KEY[7], null));
		assertTrue(!zhuce.isFinishing());
		assertEquals(12, ZhuceTime.GUOQI(zhuce, null));
	}
}
