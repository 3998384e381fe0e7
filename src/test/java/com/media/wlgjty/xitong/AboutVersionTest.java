/*
 * Drives the AboutVersion screen's check-for-update button under Robolectric and asserts the
 * dialog that answers it. check() clicks the button and waits for a new, showing, non-progress
 * dialog, because the check runs in the background and first shows a progress dialog. Each test
 * points WebServce.address at a server whose srv_version rows decide the answer. Those are either
 * the AppSession server or a CompanyServer with rows written into its SQLite store.db. Accepting
 * the offer then leads either to a back-office version refusal or to a download followed by a
 * failed package check.
 */
package com.media.wlgjty.xitong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import stubs.server.CompanyServer;

/**
 * About, version check and update. The new package comes from http://update.example/ (port
 * 80, stubs/hosts: 127.0.0.1), so the update test runs a company stand-in of its own on
 * 127.0.0.1:80 that lists newer versions and serves the package.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutVersionTest {

	/** 检测新版本: the dialog that answers */
	static AlertDialog check(AboutVersion about) throws Exception {
		// The dialog from before the click is remembered so the wait can tell a new answer from an
		// older one still latest, which matters when one test calls check twice.
		final Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.button1).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// A ProgressDialog is itself an AlertDialog and is showing during the check, so
				// without this test the wait would stop on the spinner and return it.
				return d != before && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(Dialog d) {
		// Casts to AlertDialog, so it only works on the alert-style answers these tests expect.
		return shadowOf((AlertDialog) d).getMessage().toString();
	}

	@Test
	public void theCurrentVersionIsUpToDate() throws Exception {
		AppSession.start();
		WebServce.address = AppSession.address();
		AboutVersion about = Robolectric.buildActivity(AboutVersion.class).setup().get();
		assertEquals("1.0  通用版", ((TextView) about.findViewById(R.id.nowversion)).getText().toString());
		assertEquals("当前版本：1.0\n已是最新版本，无需更新", message(check(about)));
	}

	@Test
	public void aTwoDigitMinorPartIsNewerThanANineOne() throws Exception {
		AppSession.start();
		File dir = Files.createTempDirectory("update").toFile();
		// Port 0 lets the system pick a free port, read back through update.port() when the
		// service address is built below.
		CompanyServer update = CompanyServer.start(0, dir);
		try {
			Connection store = new org.sqlite.JDBC().connect("jdbc:sqlite:" + new File(dir, "store.db"), new java.util.Properties());
			store.createStatement().executeUpdate("INSERT INTO srv_version VALUES ('wulianguanjia', '1.10', '新界面', 'wulianguanjia.apk')");
			store.close();
			WebServce.address = "http://127.0.0.1:" + update.port() + "/AndroidWebSevice.asmx";
			// The installed versionName becomes 1.9 against a listed 1.10. The expected "new
			// version" message holds only if the parts are compared as integers, 10 against 9,
			// since as decimals 1.10 is below 1.9.
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
			AboutVersion about = Robolectric.buildActivity(AboutVersion.class).setup().get();
			assertEquals("发现新版本：1.10,是否更新?\n版本更新内容：\n新界面", message(check(about)));
		} finally {
			update.stop();
		}
	}

	@Test
	public void aNewerVersionIsFetchedOnlyForTheServersVersionAndItsPackageIsChecked() throws Exception {
		AppSession.start();
		File dir = Files.createTempDirectory("update").toFile();
		// Port 80 is fixed here, unlike the test above, because the package download goes to the
		// host and port named in the class comment.
		CompanyServer update = CompanyServer.start(80, dir);
		try {
			// 5000 zero bytes are enough, as the test only compares the saved file with what was
			// served.
			byte[] apk = new byte[5000];
			new File(dir, "wlgjsj/APK").mkdirs();
			Files.write(new File(dir, "wlgjsj/APK/wulianguanjia.apk").toPath(), apk);
			// The connection stays open until the second insert below, which changes what the next
			// check finds.
			Connection store = new org.sqlite.JDBC().connect("jdbc:sqlite:" + new File(dir, "store.db"), new java.util.Properties());
			store.createStatement().executeUpdate("INSERT INTO srv_version VALUES ('wulianguanjia', '2.0', '新界面', 'wulianguanjia.apk')");
			WebServce.address = "http://127.0.0.1:80/AndroidWebSevice.asmx";
			AboutVersion about = Robolectric.buildActivity(AboutVersion.class).setup().get();

			AlertDialog found = check(about);
			assertEquals("发现新版本：2.0,是否更新?\n版本更新内容：\n新界面", message(found));
			// The expected reply names a back-office version of 5.0, so accepting 2.0 is refused
			// before anything is downloaded.
			found.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.idle();
			assertEquals("当前服务器后台版本为5.0,请先更新后台版本", message(ShadowDialog.getLatestDialog()));

			// With a 5.0 row listed, the next check offers 5.0 and gets past that refusal, so the
			// download goes ahead.
			store.createStatement().executeUpdate("INSERT INTO srv_version VALUES ('wulianguanjia', '5.0', '', 'wulianguanjia.apk')");
			store.close();
			// Reset so that the wait below ends on a toast from this download, not an earlier one.
			ShadowToast.reset();
			check(about).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			AppSession.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getTextOfLatestToast() != null;
				}
			});
			assertEquals("安装包校验失败，无法安装", ShadowToast.getTextOfLatestToast());
			// The served bytes were saved as wlgjty.apk on external storage. Zero bytes fail the
			// package check, so no installer activity is started.
			assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "wlgjty.apk").toPath()));
			assertNull(shadowOf(about).getNextStartedActivity());
		} finally {
			update.stop();
		}
	}
}
