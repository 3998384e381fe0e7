/*
 * Calls WebServce.SELECT against a CompanyServer that is started once per class on a free loopback
 * port with a temporary data directory. at() points the static WebServce.address at a port, and
 * each test calls it first because the field is shared. The tests cover three answer shapes: row
 * lists, a single string and a map of tables. They also cover an unreachable server, where SELECT
 * returns null and posts -1 to the handler it was given.
 */
package com.media.wlgjty.functional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.CompanyServer;

/** WebServce against the company-server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebServceTest {
	static CompanyServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back later through
		// server.port().
		server = CompanyServer.start(0, Files.createTempDirectory("server").toFile());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	static void at(int port) {
		// The field is static, so the address set here stays for any later call in the same JVM.
		WebServce.address = "http://127.0.0.1:" + port + "/AndroidWebSevice.asmx";
	}

	@Test
	public void rowsKeepTypeIdsAsTextInMutableMaps() {
		at(server.port());
		Bundle b = new Bundle();
		b.putString("PTypeID_", "00001");
		b.putInt("CountNub", 1);
		List l = WebServce.SELECT("GetXNStockReport", b);
		assertTrue(l instanceof ArrayList);
		HashMap<String, String> row = (HashMap<String, String>) l.get(0);
		// The type id keeps its leading zeros, so it comes back as text, not as a number.
		assertEquals("0000100001", row.get("PTypeID_"));
		assertEquals("288", row.get("Qty"));
		// This put must succeed, which shows the row map is mutable.
		row.put("hang", "1");
	}

	@Test
	public void scalarAnswerIsOneString() {
		at(server.port());
		Bundle b = new Bundle();
		b.putString("UserID", "admin");
		// The old password holds XML-special characters and is not the stored one, so the answer
		// is the wrong-password message.
		b.putString("OldPassWord", "<wrong & old>");
		b.putString("NewPassWord", "x");
		List l = WebServce.SELECT("LogUpdatePwd", b, 5000);
		// A scalar answer comes back as a list holding one string.
		assertEquals(1, l.size());
		assertEquals("原密码不正确！", l.get(0));
	}

	@Test
	public void datasetIsOneMapOfTablesToRows() {
		at(server.port());
		Bundle b = new Bundle();
		b.putString("TypeId", "00000");
		b.putString("Table", "BType");
		List<Map<String, List<Map<String, Object>>>> l = WebServce.SELECT("UpdateWltCYDatabase", b);
		// The list's one element maps each table name to that table's rows.
		List<Map<String, Object>> btype = l.get(0).get("BType");
		assertEquals("0000100001", btype.get(1).get("TypeID_"));
	}

	@Test
	public void unreachableServerGivesNullAndPostsMinusOne() throws Exception {
		int port;
		// Binding and then closing the socket leaves a loopback port with nothing listening on it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		at(port);
		final List<Integer> codes = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
			}
		};
		assertNull(WebServce.SELECT(h, "GetComNotice", new Bundle(), 2000));
		// The -1 message is posted to the main looper, so the looper has to be idled before codes
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[-1]", codes.toString());
	}
}
