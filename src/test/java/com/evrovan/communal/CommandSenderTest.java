/*
 * Binds an ATService in Robolectric and installs Link as its connect thread, so everything the app
 * sends collects in Link.sent and replies can be fed to an ATInputThread by hand. The tests check
 * the "{G…}" text written by CommandSender and CommandDialog. They also check the routing of
 * replies: a reply after a read command goes to the read listener tagged with that command, and a
 * plain barcode goes to the data listener. Sends arrive asynchronously, so awaitSent polls the
 * buffer while idling the main looper.
 */
package com.evrovan.communal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.base.BluetoothBase;
import com.evrovan.bluetooth.command.request.CommandRequest;
import com.evrovan.bluetooth.command.request.model.item.OptionItem;
import com.evrovan.bluetooth.command.request.model.item.RangeItem;
import com.evrovan.bluetooth.command.request.model.item.RequestItem;
import com.evrovan.bluetooth.connect.ATInputThread;
import com.evrovan.bluetooth.connect.ATService;
import com.evrovan.bluetooth.transport.TransportRouter;
import com.evrovan.bluetooth.transport.command.dialog.CommandDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** Commands go out over the bound Bluetooth service as "{G…}" text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommandSenderTest {
	private Activity screen;
	private Link link;

	/** Stands for an open scanner link: alive until closed, its writes kept, its filter the Bluetooth one. */
	private static class Link extends BaseConnectThread {
		/**
		 * Every byte written through outputStream lands here; awaitSent compares its text.
		 */
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		final CountDownLatch closed = new CountDownLatch(1);

		Link(Context context) {
			super(context, BluetoothConnect.BaseInterface);
			outputStream = sent;
			commandFilter = new BluetoothBase();
		}

		/**
		 * Nothing is opened: counting the latch down lets run() return, so calling connect() is
		 * how this thread is shut down.
		 */
		@Override
		public boolean connect() {
			closed.countDown();
			return true;
		}

		@Override
		public void run() {
			try {
				// Keeps the thread alive, as an open link is, until the latch opens; an interrupt
				// also ends the wait.
				closed.await();
			} catch (InterruptedException e) {
			}
		}
	}

	@Before
	public void bindService() {
		screen = Robolectric.setupActivity(Activity.class);
		ServiceController<ATService> service = Robolectric.buildService(ATService.class);
		shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(screen, ATService.class), service.get().onBind(null));
		BluetoothConnect.BindService(screen);
		service.create();
		// Runs the posted bind callback so the connection exists before the link is installed.
		shadowOf(Looper.getMainLooper()).idle();
		link = new Link(screen);
		link.start();
		// From here the service's sends go to this Link's outputStream.
		service.get().connectThread = link;
	}

	@After
	public void closeLink() {
		// Opens the latch so run() returns and the thread does not outlive the test.
		link.connect();
	}

	@Test
	public void senderSendsCodesAsGCommands() throws Exception {
		CommandSender sender = new CommandSender(BluetoothConnect.BaseInterface);
		sender.sendCommand(0, screen, 1064, null, false);
		awaitSent("{G1064}");
		// Code 1 with value 5 and the flag false sends just {G1}; with the flag true the value is
		// appended, so code 2 gives {G25}.
		sender.sendCommand(0, screen, 1, "5", false);
		awaitSent("{G1064}{G1}");
		sender.sendCommand(0, screen, 2, "5", true);
		awaitSent("{G1064}{G1}{G25}");
	}

	@Test
	public void commandDialogSendsTheEnteredValues() throws Exception {
		TransportRouter router = new TransportRouter(BluetoothConnect.BaseInterface);
		CommandRequest request = new CommandRequest("前缀", 120, Arrays.asList(
				new RequestItem(0, "文字", "输入前缀", "AB"),
				new RangeItem("长度", "", "3", 1, 9),
				new OptionItem(6, "位置", "", "0", new String[] {"前", "后"})));
		new CommandDialog(screen, () -> router, request).show();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The inputs sit in a LinearLayout inside a ScrollView: child 1 is the first item's text
		// field and child 5 the option item's radio group.
		LinearLayout inputs = (LinearLayout) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
		((EditText) inputs.getChildAt(1)).setText("XY");
		((RadioGroup) inputs.getChildAt(5)).check(2);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Expected text is code 120 followed by each item's value in order: XY as typed, 3 left at
		// its default, and 1 from the radio with id 2.
		awaitSent("{G120XY31}");
	}

	@Test
	public void aReadCommandsReplyGoesToTheReadListenerAndBarcodesStayBarcodes() throws Exception {
		StringBuilder read = new StringBuilder(), barcodes = new StringBuilder();
		BluetoothConnect.SetOnReadDataReceive((command, data) -> read.append(command + " " + data));
		BluetoothConnect.SetOnDataReceive(barcodes::append);
		new CommandSender(BluetoothConnect.BaseInterface).sendCommand(0, screen, 1064, null, false);
		awaitSent("{G1064}");
		// the scanner answers 读取版本, then a barcode is scanned: the link's reader takes both in
		link.inputStream = new ByteArrayInputStream("VER=2.31\r\n6901234567892\r\n".getBytes());
		// run() is called on the test thread, so the whole stream is read before it returns; the
		// idle that follows delivers what it posted to the listeners.
		new ATInputThread(link).run();
		shadowOf(Looper.getMainLooper()).idle();
		// The reply line is paired with the pending {G1064}, while the following line goes to the
		// barcode listener.
		assertEquals("{G1064} VER=2.31\r\n", read.toString());
		assertEquals("6901234567892\r\n", barcodes.toString());
	}

	@Test
	public void twoReadRepliesBeforeTheScreenRunsKeepEachItsOwnCommand() throws Exception {
		StringBuilder read = new StringBuilder();
		BluetoothConnect.SetOnReadDataReceive((command, data) -> read.append(command + " " + data));
		CommandSender sender = new CommandSender(BluetoothConnect.BaseInterface);
		sender.sendCommand(0, screen, 1064, null, false);
		awaitSent("{G1064}");
		link.inputStream = new ByteArrayInputStream("VER=2.31\r\n".getBytes());
		new ATInputThread(link).run();
		// The second command goes out before the looper idles, so both replies are delivered
		// together; each must still carry the command that was pending when its line was read.
		sender.sendCommand(0, screen, 1066, null, false);
		link.inputStream = new ByteArrayInputStream("BAT=80\r\n".getBytes());
		new ATInputThread(link).run();
		awaitSent("{G1064}{G1066}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{G1064} VER=2.31\r\n{G1066} BAT=80\r\n", read.toString());
	}

	/**
	 * Polls every 10 ms for up to 5 s until the buffer's text equals the whole expected string;
	 * the failure message shows what was actually sent.
	 */
	private void awaitSent(String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!link.sent.toString().equals(text)) {
			assertTrue("sent " + link.sent, System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
