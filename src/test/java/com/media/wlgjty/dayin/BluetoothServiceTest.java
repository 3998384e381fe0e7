/*
 * Runs BluetoothService end to end against a Robolectric shadow device: connect, wait for the
 * connected state, write bytes, then stop. A main-looper Handler keeps a copy of every message the
 * service posts. The test later checks the order of state changes and the device-name message from
 * those copies. socket() reaches through private fields to the connected thread's socket, so the
 * bytes the service wrote can be read back from the shadow's output sink.
 */
package com.media.wlgjty.dayin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The printer link connects to a device, writes the print bytes, keeps its address, stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothServiceTest {

	@Test
	public void connectsWritesToThePrinterAndStops() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("BT-58");
		final List<Message> got = new ArrayList<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) makes a copy, because the original message object is
				// recycled by the looper once handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		BluetoothService service = new BluetoothService(app, h);
		service.connect(printer);
		// Connecting happens on another thread, so the loop polls for up to 100 × 20 ms = 2 s
		// before the assertion.
		for (int i = 0; i < 100 && service.getState() != BluetoothService.STATE_CONNECTED; i++)
			Thread.sleep(20);
		assertEquals(BluetoothService.STATE_CONNECTED, service.getState());
		// A successful connect stores the device address under "address" in the "lanya"
		// preferences.
		assertEquals("00:11:22:33:44:55", app.getSharedPreferences("lanya", 0).getString("address", null));

		// The text is encoded as GB2312, and readFully below needs exactly print.length bytes, so
		// it blocks or fails if fewer arrive.
		byte[] print = "打印\n".getBytes("GB2312");
		service.write(print);
		byte[] sent = new byte[print.length];
		new DataInputStream(shadowOf(socket(service)).getOutputStreamSink()).readFully(sent);
		assertEquals("打印\n", new String(sent, "GB2312"));

		service.stop();
		// Idling the main looper delivers the state messages that stop() posted, before they are
		// collected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BluetoothService.STATE_NONE, service.getState());
		int[] states = got.stream().filter(m -> m.what == BTPrinterDemo.MESSAGE_STATE_CHANGE)
				.mapToInt(m -> m.arg1).toArray();
		// These are the arg1 values of the state-change messages, in the order they were posted
		// from connect through stop.
		assertEquals("[2, 3, 0]", java.util.Arrays.toString(states));
		assertEquals("BT-58", got.stream().filter(m -> m.what == BTPrinterDemo.MESSAGE_DEVICE_NAME)
				.findFirst().get().getData().getString(BTPrinterDemo.DEVICE_NAME));
	}

	static BluetoothSocket socket(BluetoothService s) throws Exception {
		// Both lookups use private field names, connectedThread on the service and socket on its
		// thread class, so renaming either makes this throw NoSuchFieldException.
		Field f = BluetoothService.class.getDeclaredField("connectedThread");
		f.setAccessible(true);
		Object t = f.get(s);
		Field sf = t.getClass().getDeclaredField("socket");
		sf.setAccessible(true);
		return (BluetoothSocket) sf.get(t);
	}
}
