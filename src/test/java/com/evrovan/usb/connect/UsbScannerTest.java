/*
 * Runs the USB accessory scanner through UsbConnect. An attached, permitted accessory is read and
 * written through a temp file, and an ATService is bound through its registered binder. The test
 * checks the eight bytes written once the connected notice shows, and that a GB2312 barcode
 * appended to the file reaches the data listener. It then checks that a sent command lands at the
 * file's end, followed by {G1} after unbinding. await idles the main looper between polls so the
 * service's posted work runs.
 */
package com.evrovan.usb.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.evrovan.usb.UsbConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The USB accessory scanner through UsbConnect. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbScannerTest {

	@Test
	public void attachedAccessoryIsOpenedReadWrittenAndUnbound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// ShadowUsbManager opens this file as the accessory: what the test appends is what the
		// scanner sends, and the app's writes land after it.
		File accessoryFile = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(),
				"usb-accessory-file");
		// Creates or empties the file so every byte check starts from nothing.
		new FileOutputStream(accessoryFile).close();
		UsbAccessory scanner = new UsbAccessory("ExampleVendor", "ExampleVendor Scanner", "", "1.0", "", "1");
		UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
		shadowOf(usb).setAttachedUsbAccessory(scanner);
		shadowOf(usb).grantPermission(scanner);
		ServiceController<ATService> service = Robolectric.buildService(ATService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ATService.class),
				service.get().onBind(null));

		UsbConnect.BindService(app);
		service.create();
		StringBuilder received = new StringBuilder();
		UsbConnect.SetOnDataReceive(received::append);
		NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The connected notice (id 20) is the ongoing one; it comes once the accessory is set up.
		await(() -> {
			Notification notice = shadowOf(notices).getNotification(20);
			return notice != null && (notice.flags & Notification.FLAG_ONGOING_EVENT) != 0;
		});
		// The first eight bytes the app writes to the accessory must be exactly this sequence.
		assertArrayEquals(new byte[] {(byte) 0x80, 0x25, 0, 0, 8, 1, 0, 0},
				Arrays.copyOf(Files.readAllBytes(accessoryFile.toPath()), 8));
		// Append mode keeps the app's setup bytes in place ahead of the scanned line.
		try (FileOutputStream scanned = new FileOutputStream(accessoryFile, true)) {
			scanned.write("6901234567892条码\r\n".getBytes("GB2312"));
		}
		await(() -> received.toString().equals("6901234567892条码\r\n"));

		UsbConnect.UsbSend("{G1064}");
		// The file holds writes in order, so the command follows the scanned line's CRLF.
		await(() -> written(accessoryFile).endsWith("\r\n{G1064}"));
		UsbConnect.UnBindService(app);
		service.unbind();
		// After unbinding, {G1} is written straight after the earlier {G1064}.
		await(() -> written(accessoryFile).endsWith("{G1064}{G1}"));
		service.destroy();
		await(() -> !service.get().isConnected());
	}

	/**
	 * Reads the whole file as GB2312 text; a read error fails the test as an AssertionError.
	 */
	private static String written(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), "GB2312");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls every 10 ms for up to 5 s, idling the main looper each round, and fails with "timed
	 * out" past the deadline.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
