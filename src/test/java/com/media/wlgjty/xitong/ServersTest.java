/*
 * Exercises the Servers screen and ZhangtaoPZActivity and the full download. Server entries are
 * stored per account set and read back with Functional.getFWQ, keyed by "host:port"; account sets
 * are read back with Functional.getZT. row() finds a server row by its port text and test() runs
 * the connection test. Several tests get a port with no listener by binding a ServerSocket to port
 * 0 and closing it. A full download needs a selected server row, then item 0 of the download menu,
 * then the button of the dialog that follows.
 */
package com.media.wlgjty.xitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.ZhangtaoPZActivity;
import com.media.wulianguanjia.R;

/** Server setup and account sets (配置, ZhangtaoPZActivity); full download. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {
	/**
	 * The account set the server entries here are read under, and the only set left once the
	 * account-set test has renamed and deleted its own.
	 */
	static final String SET = "管家婆帐套";

	static View row(Servers servers, String port) {
		ViewGroup list = (ViewGroup) servers.findViewById(R.id.serversView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.serversport)).getText().toString().equals(port)) {
				return row;
			}
		}
		// Null means no row shows that port, which the delete test relies on.
		return null;
	}

	static String test(final Servers servers) throws Exception {
		servers.findViewById(R.id.connect_test).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the success and the failure status contain 测试, so the wait ends either way
				// and callers check the ending.
				return ((TextView) servers.findViewById(R.id.now_path)).getText().toString().contains("测试");
			}
		});
		return ((TextView) servers.findViewById(R.id.now_path)).getText().toString();
	}

	@Test
	public void serversAreAddedTestedEditedAndDeletedPerAccountSet() throws Exception {
		Servers servers = AppSession.openServers(AppSession.start()).get();
		AppSession.addServer(servers);
		String port = String.valueOf(AppSession.port());
		assertEquals(AppSession.address(), Functional.getFWQ(servers, SET).get("127.0.0.1:" + port));
		assertTrue(test(servers).endsWith("测试服务器成功"));

		// Saving the unchanged form again as a new entry is refused as a duplicate.
		servers.findViewById(R.id.save_new).performClick();
		assertEquals("名称已存在！", ShadowToast.getTextOfLatestToast());

		// Binding port 0 and closing at once yields a port nothing is listening on, so the later
		// connection test fails.
		ServerSocket free = new ServerSocket(0);
		free.close();
		String closed = String.valueOf(free.getLocalPort());
		((TextView) servers.findViewById(R.id.server_port)).setText(closed);
		// Editing replaces the entry, so the old host:port key is gone rather than kept beside the
		// new one.
		servers.findViewById(R.id.save_change).performClick();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		assertFalse(Functional.getFWQ(servers, SET).containsKey("127.0.0.1:" + port));
		// Clicking the row selects it, so test() checks the edited server.
		row(servers, closed).performClick();
		assertTrue(test(servers).endsWith("测试服务器失败"));

		row(servers, closed).findViewById(R.id.serversdel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the confirmed delete run before its toast and the list are checked.
		AppSession.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, row(servers, closed));
		assertFalse(Functional.getFWQ(servers, SET).containsKey("127.0.0.1:" + closed));
	}

	@Test
	public void accountSetsAreAddedRenamedAndDeleted() {
		AppSession.start();
		ActivityController<ZhangtaoPZActivity> c = Robolectric.buildActivity(ZhangtaoPZActivity.class).setup();
		ZhangtaoPZActivity sets = c.get();
		TextView name = (TextView) sets.findViewById(R.id.zhangtao_name);
		name.setText("分公司");
		sets.findViewById(R.id.save_new).performClick();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		sets.findViewById(R.id.save_new).performClick();
		assertEquals("名称已存在！", ShadowToast.getTextOfLatestToast());
		name.setText("二公司");
		sets.findViewById(R.id.save_change).performClick();
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The TreeSet sorts the names, so the expected text does not depend on map order.
		assertEquals("[二公司, " + SET + "]", new java.util.TreeSet<String>(Functional.getZT(sets).keySet()).toString());

		ViewGroup list = (ViewGroup) sets.findViewById(R.id.serversView);
		// Every row named 二公司 gets its delete clicked, but only the latest dialog is confirmed
		// below; with one such row that is the only one.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.serversname)).getText().toString().equals("二公司")) {
				list.getChildAt(i).findViewById(R.id.serversdel).performClick();
			}
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals("[" + SET + "]", Functional.getZT(sets).keySet().toString());
	}

	static int goods() {
		// Counts PType rows whose sonnum is '0'.
		Cursor c = SDatabase.getDatabase().rawQuery("select count(*) from PType where sonnum='0'", null);
		c.moveToNext();
		int n = c.getInt(0);
		SDatabase.closeMainDB(c);
		return n;
	}

	@Test
	public void theFullDownloadReplacesTheLocalDatabaseAndTheLastPackageCanBeFetchedAgain() throws Exception {
		MainActivity main = AppSession.configured();
		int goods = goods();
		assertTrue(goods > 0);
		// The configured app has the AppSession server selected.
		assertEquals(AppSession.address(), Functional.getSelectFWQ(main).get("address"));

		// Deleting the goods makes the count after the download show that it refilled the table.
		SDatabase.getDatabase().execSQL("delete from PType");
		SDatabase.closeMainDB(null);
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		AppSession.idle();
		Servers servers = AppSession.openServers(again).get();
		row(servers, String.valueOf(AppSession.port())).performClick();
		// Runs the full download from the selected row, pressing the positive button of its
		// dialog.
		AppSession.download(servers, DialogInterface.BUTTON_POSITIVE);
		assertEquals(goods, goods());
	}

	@Test
	public void aFullUpgradeWaitsForPhotosNotYetSent() throws Exception {
		AppSession.configured();
		// A single pending upload row for bill P1 is enough to block the full download.
		SDatabase.getDatabase().execSQL("insert into Woolinte_UpLoadImage(BillID) values('P1')");
		SDatabase.closeMainDB(null);
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		AppSession.idle();
		Servers servers = AppSession.openServers(again).get();
		row(servers, String.valueOf(AppSession.port())).performClick();
		servers.findViewById(R.id.download).performClick();
		AppSession.idle();
		org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppSession.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppSession.idle();
		assertEquals("你有照片未提交,先进行提交", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFullDownloadDialogShowsTheServersPackageTime() throws Exception {
		Servers servers = AppSession.openServers(AppSession.start()).get();
		AppSession.addServer(servers);
		servers.findViewById(R.id.download).performClick();
		AppSession.idle();
		org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		final AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The title holds a placeholder until the server's package time arrives, so the
				// test passes once it has been replaced.
				return !org.robolectric.Shadows.shadowOf(update).getTitle().toString().contains("尚未加载出来");
			}
		});
	}

	@Test
	public void anUnreachableServerDownloadsNothing() throws Exception {
		Servers servers = AppSession.openServers(AppSession.start()).get();
		ServerSocket free = new ServerSocket(0);
		free.close();
		((TextView) servers.findViewById(R.id.server_path)).setText("127.0.0.1");
		((TextView) servers.findViewById(R.id.server_port)).setText(String.valueOf(free.getLocalPort()));
		// Saves a server on the closed port as a new entry so it can be selected below.
		servers.findViewById(R.id.save_new).performClick();
		row(servers, String.valueOf(free.getLocalPort())).performClick();
		servers.findViewById(R.id.download).performClick();
		AppSession.idle();
		org.robolectric.Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		AppSession.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Waits for the connection failure toast, raised by the background attempt.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "连接失败！请检查服务器地址和网络连接！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Nothing was written and the screen stays open after the failure.
		assertEquals(0, goods());
		assertFalse(servers.isFinishing());
	}
}
