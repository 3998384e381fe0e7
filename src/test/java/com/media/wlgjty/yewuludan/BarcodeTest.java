/*
 * Checks that the sale bill screen SalesNew adds goods from four barcode sources: a camera result,
 * a typed code confirmed with the field's side button, Bluetooth scanner text and a USB scanner
 * broadcast. It also checks that a repeated code adds to its existing line and that a case barcode
 * keeps its case unit when saved. Bills are reached through BillSteps and read back through their
 * line views and the local database. ATService is bound before the bill opens, and the price
 * setting is made before the bill is created.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.connect.ATService;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {

	/** Goods come in by camera, typed code, Bluetooth scanner and USB broadcast; a repeat adds to its line */
	@Test
	public void barcodesAddGoodsAndARepeatAddsToItsLine() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// the scanner service bound as the scanner setting binds it, and the price type scans are priced at
		ServiceController<ATService> service = Robolectric.buildService(ATService.class);
		// Robolectric does not start real services on bind, so the shadow application is told
		// which binder to return for ATService; BindService then receives the service's own onBind
		// result.
		shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(index, ATService.class), service.get().onBind(null));
		BluetoothConnect.BindService(index);
		service.create();
		// The user setting UserConfig.CK[3] is set to SalePrice1 before the bill opens; this gives
		// scanned goods the prices that the totals below rely on.
		Functional.setUserConfig(index, UserConfig.CK[3], "SalePrice1");
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		BillSteps.pick(bill, R.id.kType, "主仓库");

		// camera (扫描): the scanning screen hands back the code
		bill.findViewById(R.id.buttonsao_28).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(bill).getNextStartedActivityForResult();
		shadowOf(bill).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("Code", "6900000000011"));
		// typed, 查找: the same goods again
		EditText code = (EditText) bill.findViewById(R.id.add_ptype_tiaoma);
		code.setText("6900000000011");
		Functional.getSideView(code, 1).performClick();
		// Bluetooth scanner, into the focused code field
		shadowOf(bill).setCurrentFocus(code);
		// Scanner text goes through the static textSink with a trailing CR LF, and the focus set
		// just before decides which field receives it.
		BluetoothConnect.BaseInterface.textSink.accept("6900000000028\r\n");
		AppSession.idle();
		// USB scanner broadcast
		bill.sendBroadcast(new Intent("evrovan.intent.action.usb.data").putExtra("GetData", "6900000000035\r\n"));
		AppSession.idle();
		// an unknown code
		code.setText("123");
		Functional.getSideView(code, 1).performClick();
		assertEquals("无法找到该条码的商品", ShadowToast.getTextOfLatestToast());

		ViewGroup lines = (ViewGroup) bill.findViewById(R.id.ptypeView);
		// There were four valid scans and one unknown code; both scans of 6900000000011 merge into
		// the first line, so three lines remain.
		assertEquals(3, lines.getChildCount());
		View water = lines.getChildAt(0);
		assertEquals("数量 2(瓶)", text(water, R.id.p_count));
		// Worked: the merged line holds 2 bottles, and an amount of 3.0 means a price of 1.5 each.
		assertEquals("金额 3.0", text(water, R.id.p_jine));
		assertEquals("绿茶", text(lines.getChildAt(1), R.id.p_name));
		assertEquals("苏打饼干", text(lines.getChildAt(2), R.id.p_name));
		// The total of 12 covers all three lines, so the second and third lines add 9 between
		// them.
		assertEquals("12", text(bill, R.id.zongjine));
	}

	/** A case barcode's line is saved in the unit the barcode names */
	@Test
	public void aCaseBarcodeIsSavedInItsCaseUnit() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		Functional.setUserConfig(index, UserConfig.CK[3], "SalePrice1");
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		BillSteps.pick(bill, R.id.bTypename, "华东客户", "上海百货");
		BillSteps.pick(bill, R.id.kType, "主仓库");
		BillSteps.pick(bill, R.id.eType, "管理员");
		EditText code = (EditText) bill.findViewById(R.id.add_ptype_tiaoma);
		code.setText("6900000000110");
		Functional.getSideView(code, 1).performClick();
		assertEquals("数量 1(箱)", text(((ViewGroup) bill.findViewById(R.id.ptypeView)).getChildAt(0), R.id.p_count));
		bill.findViewById(R.id.savechaodan).performClick();
		// uintname and uintrate are joined with | so one local() call checks both; the case
		// barcode must save unit 箱 with rate 24.
		assertEquals("箱|24", BillSteps.local("select uintname||'|'||uintrate from woolinte_billindex_list"));
	}
}
