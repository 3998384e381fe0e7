/*
 * Runs the Bluetooth scanner path once. A bonded shadow device is listed by
 * BluetoothSettings.SetScaner and picked, then connected through the service's connect thread. It
 * is fed a GB2312 barcode that must reach the data listener unchanged and sent a command that must
 * appear on the socket's output. Finally it is stopped and unbound. The service's binder is
 * registered before BindService so the bind resolves to that instance.
 */
package com.evrovan.bluetooth.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.os.Looper;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.BluetoothSettings;
import com.evrovan.bluetooth.device.DeviceSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.DataInputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The Bluetooth scanner as UserConfig and BillAdd join it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothScannerTest {

	@Test
	public void bondedScannerIsChosenConnectedReadWrittenAndStopped() throws Exception {
		Activity screen = Robolectric.setupActivity(Activity.class);
		BluetoothDevice scanner = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(scanner).setName("M300");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(scanner));
		ServiceController<ATService> service = Robolectric.buildService(ATService.class);
		shadowOf((Application) RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(screen, ATService.class), service.get().onBind(null));

		BluetoothConnect.BindService(screen);
		service.create();
		StringBuilder received = new StringBuilder();
		BluetoothConnect.SetOnDataReceive(received::append);
		BluetoothSettings.SetScaner(screen);
		AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
		// Each list entry is the device name, a newline, then its address.
		assertEquals("M300\n00:11:22:33:44:55", devices.getListView().getItemAtPosition(0));
		shadowOf(devices).clickOnItem(0);
		assertEquals("00:11:22:33:44:55", DeviceSelector.getSelectedDevice(screen));
		// Runs what the selection posted to the main thread before Connect starts the link.
		shadowOf(Looper.getMainLooper()).idle();

		BluetoothConnect.Connect();
		BluetoothConnectThread link = (BluetoothConnectThread) service.get().connectThread;
		await(() -> link.socket != null && link.socket.isConnected());
		BluetoothSocket socket = link.socket;
		// The barcode goes in as GB2312 bytes, so the check shows the two Chinese characters
		// rebuilt from their byte pairs.
		shadowOf(socket).getInputStreamFeeder().write("6901234567892条码\r\n".getBytes("GB2312"));
		await(() -> received.toString().equals("6901234567892条码\r\n"));

		BluetoothConnect.BluetoothSend("{G1064}");
		// {G1064} is seven ASCII bytes; readFully blocks until all seven have been written.
		byte[] sent = new byte[7];
		new DataInputStream(shadowOf(socket).getOutputStreamSink()).readFully(sent);
		assertEquals("{G1064}", new String(sent, "US-ASCII"));

		BluetoothConnect.Stop(screen);
		BluetoothConnect.UnBindService(screen);
		await(() -> !socket.isConnected());
		// The shadow socket's close leaves its pipe open: the scanner's side ends it.
		shadowOf(socket).getInputStreamFeeder().close();
		await(() -> !service.get().isConnected());
		// Exactly one connection was unbound, the one BindService made.
		assertEquals(1, shadowOf((Application) RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
	}

	/**
	 * Polls every 10 ms for up to 5 s, idling the main looper each round so work posted by the
	 * link's threads runs; past the deadline it fails with "timed out".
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
