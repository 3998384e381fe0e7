/*
 * Checks that a differential download refills only the tables of the ticked entries. The test
 * starts from a configured app, records the row counts of four tables and empties all of them. It
 * then reaches DifDownload through the server screen's download menu and ticks two entries by
 * their shown names. Once the screen finishes, the tables for those entries are back at their
 * earlier counts. BType, not ticked, stays empty.
 */
package com.media.wlgjty.xitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.main.MainActivity;
import com.media.wulianguanjia.R;

/** Differential download: the ticked tables are fetched again and replace the local ones. */
@RunWith(RobolectricTestRunner.class)
public class DifDownloadTest {

	static int count(String table) {
		// The table name is concatenated into the SQL, so callers pass only fixed table names.
		Cursor c = SDatabase.getDatabase().rawQuery("select count(*) from " + table, null);
		c.moveToNext();
		int n = c.getInt(0);
		SDatabase.closeMainDB(c);
		return n;
	}

	/**
	 * Ticks every row whose fullname text matches; a name that matches no row ticks nothing and
	 * raises no error.
	 */
	static void tick(DifDownload screen, String name) {
		ViewGroup body = (ViewGroup) screen.findViewById(R.id.body);
		for (int i = 0; i < body.getChildCount(); i++) {
			if (((TextView) body.getChildAt(i).findViewById(R.id.fullname)).getText().toString().equals(name)) {
				((CheckBox) body.getChildAt(i).findViewById(R.id.isselected)).setChecked(true);
			}
		}
	}

	@Test
	public void theTickedTablesAreReplacedFromTheServer() throws Exception {
		MainActivity main = AppSession.configured();
		int goods = count("PType"), units = count("PTypeUnit"), customers = count("BType"), stock = count("GoodsStocks");
		SDatabase.getDatabase().execSQL("delete from PType");
		SDatabase.getDatabase().execSQL("delete from PTypeUnit");
		SDatabase.getDatabase().execSQL("delete from BType");
		SDatabase.getDatabase().execSQL("delete from GoodsStocks");
		SDatabase.closeMainDB(null);

		// 配置 → 下载 → 差异性下载数据
		ActivityController<MainActivity> login = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets the main screen's posted work run before the server screen is opened.
		AppSession.idle();
		Servers servers = AppSession.openServers(login).get();
		servers.findViewById(R.id.download).performClick();
		AppSession.idle();
		// Item 1 of the download menu starts the differential screen; ServersTest uses item 0 for
		// the full download.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent intent = shadowOf(servers).getNextStartedActivity();
		assertEquals(DifDownload.class.getName(), intent.getComponent().getClassName());
		final DifDownload screen = Robolectric.buildActivity(DifDownload.class, intent).setup().get();

		screen.findViewById(R.id.kaishixiazai).performClick();
		// With nothing ticked the click only shows a toast and fetches nothing.
		assertEquals("请至少选择一个！", ShadowToast.getTextOfLatestToast());

		tick(screen, "商品信息");
		tick(screen, "库存量");
		screen.findViewById(R.id.kaishixiazai).performClick();
		// The download runs in the background and finishes the screen when done, so the test waits
		// on isFinishing rather than on a toast.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		assertEquals("差异化下载成功！", ShadowToast.getTextOfLatestToast());
		// The goods entry restores both PType and PTypeUnit, and the stock entry restores
		// GoodsStocks.
		assertEquals(goods, count("PType"));
		assertEquals(units, count("PTypeUnit"));
		assertEquals(stock, count("GoodsStocks"));
		// what was not ticked stays as it was
		assertEquals(0, count("BType"));
		// A nonzero starting count proves the 0 above comes from the delete being left alone, not
		// from an already empty table.
		assertTrue(customers > 0);
	}
}
