/*
 * Robolectric tests of printing sales bills: a receipt sent to a bonded Bluetooth printer,
 * printing on the server set up in 打印配置, the print-on-submit option held off while remote printing
 * is off, and submit-and-print with no reachable server. Each test logs in through AppSession,
 * drives the screens by clicking their views and handing activity results back by hand, then
 * checks toasts, the device database (local) and server reports (server). Background work is
 * awaited with AppSession.idle or AppSession.waitFor before anything is asserted.
 */
package com.media.wlgjty.yewuludan;

import static com.media.wlgjty.yewuludan.BillSteps.local;
import static com.media.wlgjty.yewuludan.BillSteps.server;
import static com.media.wlgjty.yewuludan.BillSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.dayin.BluetoothService;
import com.media.wlgjty.dayin.DeviceListActivity;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	/**
	 * Reads a field by reflection, for objects that expose no getter for it. getDeclaredField
	 * looks only at the object's own runtime class, so a field declared in a superclass throws
	 * NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		// Lets the read succeed even when the field is not public.
		f.setAccessible(true);
		return f.get(o);
	}

	/** A bill's receipt goes to the Bluetooth printer picked from the bonded ones, and the bill counts the print */
	@Test
	public void receiptIsPrintedOnTheChosenBluetoothPrinter() throws Exception {
		IndexActivity index = AppSession.login(AppSession.configured(), "zhang", "456"); // he may print before he submits
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The adapter is enabled and has exactly one bonded device, so the printer is row 0 of the
		// paired list clicked below.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("BT-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
		BillSteps.fill(bill, "2");
		bill.findViewById(R.id.dayin).performClick(); // saved, then the receipt screen
		// The receipt screen is built from the intent the bill started; setup runs it through
		// create, start and resume.
		BTPrinterDemo demo = Robolectric.buildActivity(BTPrinterDemo.class, shadowOf(bill).getNextStartedActivity())
				.setup().get();
		assertTrue(text(demo, R.id.edit_text_out).contains("矿泉水"));

		// 连接 starts the device list for a result. The test builds that screen itself and returns
		// its result with receiveResult, standing in for the system.
		demo.findViewById(R.id.lianjie).performClick();
		ShadowActivity.IntentForResult r = shadowOf(demo).getNextStartedActivityForResult();
		DeviceListActivity devices = Robolectric.buildActivity(DeviceListActivity.class, r.intent).setup().get();
		((ListView) devices.findViewById(R.id.paired_devices)).performItemClick(null, 0, 0);
		shadowOf(demo).receiveResult(r.intent, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		// The connection is made in the background, so the test polls its state and clicks send
		// only once it is connected.
		final BluetoothService link = (BluetoothService) field(demo, "mService");
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return link.getState() == BluetoothService.STATE_CONNECTED;
			}
		});
		demo.findViewById(R.id.button_send).performClick();
		// The receipt bytes are read back from the shadow socket's output sink, reached through
		// the service's connected thread.
		InputStream sent = shadowOf((BluetoothSocket) field(field(link, "connectedThread"), "socket")).getOutputStreamSink();
		// available() sizes the buffer to the bytes written so far, and a single read is taken to
		// return them all.
		byte[] bytes = new byte[sent.available()];
		sent.read(bytes);
		// The bytes are decoded as GB2312 to find the Chinese goods name.
		assertTrue(new String(bytes, "GB2312").contains("矿泉水"));
		// One print leaves the sale bill's print count at 1.
		assertEquals("1", local("select printcount from woolinte_billindex where billtype='Sale'"));
	}

	/** With remote printing set in 打印配置, a submit also prints on the server, and 打印 offers remote printing */
	@Test
	public void remotePrintingIsSetUpAndUsed() throws Exception {
		IndexActivity index = AppSession.login(AppSession.configured(), "zhang", "456"); // he may print before he submits
		// tr2 turns on remote printing and tr3 printing on submit; 确定 confirms them.
		PrintConfig config = Robolectric.buildActivity(PrintConfig.class, AppSession.open(index, 6, "打印配置")).setup().get();
		((CheckBox) config.findViewById(R.id.tr2)).setChecked(true);
		((CheckBox) config.findViewById(R.id.tr3)).setChecked(true);
		config.findViewById(R.id.queding).performClick();

		Sales list = BillSteps.list(index, "销售开单");
		SalesNew bill = BillSteps.newBill(list);
		BillSteps.fill(bill, "1");
		BillSteps.submit(bill);
		// Because tr3 is on, the submit prints at once.
		assertEquals("提交后立即打印，已完成", ShadowToast.getTextOfLatestToast());
		String id = local("select billnumberid from woolinte_billindex where state=1");
		// The server's report of the bill gives a quantity of 1, the quantity filled in above.
		assertEquals(1, Double.parseDouble(server("GetBusinessBillReport", "SumQty", "BillNumberID", id)), 0);
		assertEquals("销售单", BillSteps.open(shadowOf(bill).getNextStartedActivity()).getTitle());

		bill = BillSteps.newBill(list);
		BillSteps.fill(bill, "3");
		// Stock is read before printing, to show that remote printing alone does not move it.
		double stock = BillTypesTest.stock("00001");
		bill.findViewById(R.id.dayin).performClick();
		AlertDialog how = (AlertDialog) ShadowDialog.getLatestDialog();
		// The first dialog offers the ways to print.
		shadowOf(how).clickOnItem(1); // 远程打印
		// idle lets the confirmation dialog appear before its button is clicked.
		AppSession.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Remote printing finishes in the background, so the test waits for its success toast.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "打印成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(stock, BillTypesTest.stock("00001"), 0); // kept for printing only: 提交 books it
		BillSteps.submit(bill);
		// Only the submit takes the 3 bottles out of stock.
		assertEquals(stock - 3, BillTypesTest.stock("00001"), 0);
	}

	/** 提交时打印 ticked while remote printing is off springs back, and stays off when 打印配置 is opened again */
	@Test
	public void autoPrintIsNotKeptWhileRemotePrintingIsOff() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		PrintConfig config = Robolectric.buildActivity(PrintConfig.class, AppSession.open(index, 6, "打印配置")).setup().get();
		((CheckBox) config.findViewById(R.id.tr2)).setChecked(false);
		((CheckBox) config.findViewById(R.id.tr3)).setChecked(true);
		// No 确定 click is made between the two builds; the rebuilt screen shows what was kept.
		config = Robolectric.buildActivity(PrintConfig.class, AppSession.open(index, 6, "打印配置")).setup().get();
		assertFalse(((CheckBox) config.findViewById(R.id.tr3)).isChecked());
	}

	/** Submitting with printing while the server cannot be reached tells the user, and the app goes on */
	@Test
	public void submitAndPrintWithoutTheServerFailsQuietly() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// Print_KEY[0] and [1] are set directly in the user config, without the PrintConfig
		// screen.
		Functional.setUserConfig(index, PrintConfig.Print_KEY[0], "1");
		Functional.setUserConfig(index, PrintConfig.Print_KEY[1], "1");
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions from any thread are collected here, so a crash in background work fails the
		// assertion below instead of going unseen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				crashes.add(e);
			}
		});
		// The real address is saved and put back in finally, together with the old handler, so the
		// tests after this one are unaffected.
		String address = WebServce.address;
		try {
			SalesNew bill = BillSteps.newBill(BillSteps.list(index, "销售开单"));
			BillSteps.fill(bill, "1");
			WebServce.address = "http://127.0.0.1:1/AndroidWebSevice.asmx"; // no server there
			BillSteps.submit(bill);
			AppSession.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The wait ends on the failure toast or on the first crash.
					return "提交失败".equals(ShadowToast.getTextOfLatestToast()) || !crashes.isEmpty();
				}
			});
			// Comparing toString with "[]" puts any caught exceptions in the failure message.
			assertEquals("[]", crashes.toString());
			// State 0 means the bill stays unsubmitted on the device.
			assertEquals("0", local("select state from woolinte_billindex where billtype='Sale'"));
		} finally {
			WebServce.address = address;
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
