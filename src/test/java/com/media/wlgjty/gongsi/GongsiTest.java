/*
 * Drives the company-platform screen Gongsi with Robolectric, from a logged-in IndexActivity,
 * either through the main menu or with a bare intent. open waits for the background load and the
 * loading dialog, then row and text read freshly bound adapter views. The tests click those rows
 * and check the intents that are started, rebind a recycled row, and steer the LoadTongzhi poll
 * thread by interrupting its sleep. Started intents queue on the activity's shadow, so menu
 * empties the queue before opening and lastStarted empties it afterwards, keeping only the newest.
 */
package com.media.wlgjty.gongsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.report.ReportSession;
import com.media.wulianguanjia.R;

/** 推荐品, 促销信息 and 通知信息 from the stand-in, and the notice poll (LoadTongzhi). */
@RunWith(RobolectricTestRunner.class)
public class GongsiTest {

	/** 公司平台 → function on the main menu: the activity it starts (earlier starts passed over) */
	static Intent menu(IndexActivity index, String function) {
		// Empties the intents earlier steps left on the index's shadow, so nothing stale is
		// mistaken for the activity this menu entry starts.
		while (shadowOf(index).getNextStartedActivity() != null)
			;
		// The intent AppSession.open returns for position 5 and the function name is what callers
		// build the next activity from.
		return AppSession.open(index, 5, function);
	}

	/** Gongsi started with intent, once its data is in */
	static Gongsi open(Intent intent) throws Exception {
		// Only create runs here, so ReportSession.workersEnd can wait for the workers started
		// during create before the rest of the lifecycle lets the main looper run.
		ActivityController<Gongsi> c = Robolectric.buildActivity(Gongsi.class, intent).create();
		ReportSession.workersEnd(Gongsi.class);
		// After the workers end the adapter is still empty, because their rows are posted to the
		// main looper and nothing has run it yet.
		assertEquals(0, ((ListView) c.get().findViewById(R.id.list)).getAdapter().getCount()); // the rows reach the list on the main thread only
		// Driving the lifecycle through visible lets the main looper run, which delivers the
		// posted rows to the list.
		Gongsi g = c.start().postCreate(null).resume().visible().get();
		// The latest dialog at this point is the loading dialog; once it stops showing, the data
		// has been applied.
		final Dialog loading = ShadowDialog.getLatestDialog();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		return g;
	}

	/**
	 * A null convertView makes the adapter inflate a new row on each call, so the returned view is
	 * detached from the list and is read or clicked on its own.
	 */
	static View row(Gongsi g, int position) {
		ListView list = (ListView) g.findViewById(R.id.list);
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity hands out one intent per call; looping until null keeps the most
	 * recent one and leaves the queue empty, and returns null if nothing was started.
	 */
	static Intent lastStarted(Gongsi g) {
		Intent last = null;
		for (Intent i; (i = shadowOf(g).getNextStartedActivity()) != null;)
			last = i;
		return last;
	}

	@Test
	public void tabsListRecommendedGoodsPromotionsAndNotices() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// A LAX VM policy sets no StrictMode penalties while the test runs.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		Gongsi g = open(menu(index, "推荐品"));
		View goods = row(g, 0);
		assertEquals("绿茶", text(goods, R.id.mess));
		assertEquals("3", text(goods, R.id.price));
		goods.performClick();
		Intent details = lastStarted(g);
		// The details intent carries the tab's code, which is TUIJIANCODE here, and the tapped
		// row's name as its title.
		assertEquals(Gongsi.TUIJIANCODE, details.getIntExtra("code", 0));
		assertEquals("绿茶", details.getStringExtra("title"));

		// After the switch to the promotions tab, row 0 holds a promotion: its title is in mess2
		// and its time is in mess.
		g.findViewById(R.id.chuxiao).performClick();
		View promotion = row(g, 0);
		assertEquals("夏季饮料促销", text(promotion, R.id.mess2));
		assertEquals("2024-06-01 09:00:00", text(promotion, R.id.mess));
		promotion.performClick();
		details = lastStarted(g);
		assertEquals("饮料满十箱送一箱。", details.getStringExtra("mess"));
		// This only checks that GongsiDetails sets up from the promotion's intent without
		// throwing.
		Robolectric.buildActivity(GongsiDetails.class, details).setup();

		// ShortcutMenu's 信息 passes no code: the notices tab, with 发送通知
		Gongsi notices = open(new Intent(index, Gongsi.class));
		// Only the notices tab is expected to show the add button.
		assertEquals(View.VISIBLE, notices.findViewById(R.id.btnAdd).getVisibility());
	}

	@Test
	public void aRecycledRowShowsAndOpensItsNewPosition() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		// Sending two notices first guarantees at least two rows, so position 1 exists for the
		// recycle check.
		for (String title : new String[] { "培训通知", "例会通知" }) {
			Bundle notice = new Bundle();
			notice.putString("NoticeTitle", title);
			notice.putString("Time", "1999-01-01 08:00");
			assertEquals("true", WebServce.SELECT("AppSendNotice", notice).get(0));
		}
		Gongsi g = open(new Intent(index, Gongsi.class));
		ListView list = (ListView) g.findViewById(R.id.list);
		// Passing row 0's view as convertView makes the adapter rebind it for position 1. It must
		// then show and open position 1's notice, not data left over from position 0.
		View recycled = list.getAdapter().getView(1, row(g, 0), list); // row 0 scrolled off, reused for row 1
		String second = text(row(g, 1), R.id.mess);
		assertEquals(second, text(recycled, R.id.mess));
		recycled.performClick();
		assertEquals(second, lastStarted(g).getStringExtra("title"));
	}

	/** the poll thread LoadTongzhi.START runs, or null */
	static Thread poller() {
		// Scans every thread the JVM knows for a live LoadTongzhi, so a poll thread that has ended
		// is not returned.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof LoadTongzhi && t.isAlive())
				return t;
		return null;
	}

	/** the poll's interval passes: its sleep ends (interrupted) once it is sleeping, unless it has ended */
	static void wake(final Thread poller) throws Exception {
		// Waiting for TIMED_WAITING makes the interrupt land on the poll's sleep rather than on
		// work it is doing; if the thread has already ended, the interrupt does nothing.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return poller.getState() == Thread.State.TIMED_WAITING || !poller.isAlive();
			}
		});
		poller.interrupt();
	}

	@Test
	public void pollAnnouncesANewerNoticeAndResumesAfterTheDialog() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		open(menu(index, "通知信息"));
		// a colleague's notice, dated before 2000-01-01 (the poll's default "last seen") so the
		// polls other tests' logins start never announce it
		Bundle notice = new Bundle();
		notice.putString("EmplyeeID", "00002");
		notice.putString("EmplyeeName", "张三");
		notice.putString("NoticeTitle", "盘点通知");
		notice.putString("Content", "月底盘点");
		notice.putString("Time", "1999-12-31 23:59");
		notice.putString("ReciveID", "00001");
		notice.putString("ReciveName", "admin");
		assertEquals("true", WebServce.SELECT("AppSendNotice", notice).get(0));

		// The poll thread here is the one the login started.
		Thread first = poller();
		assertNotNull(first);
		wake(first);
		// Matching the message text ensures the dialog found is the new-notice prompt, not the
		// loading dialog left over from open.
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d instanceof AlertDialog && d.isShowing()
						&& "有新通知，是否跳转到通知页面".equals(shadowOf((AlertDialog) d).getMessage().toString());
			}
		});
		AlertDialog announce = (AlertDialog) ShadowDialog.getLatestDialog();
		// polling stops while the dialog waits: the thread ends after its next interval
		wake(first);
		// The join is bounded at 20 seconds, so a poll that keeps running fails the assertion
		// instead of hanging the test.
		first.join(20000);
		assertFalse(first.isAlive());

		// The main looper is idled so the positive button's handling, which starts the new poll
		// thread, runs before poller() looks for it.
		announce.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Thread resumed = poller();
		assertNotNull("polling resumes after 跳转", resumed);
		// STOP comes before the wake, so the resumed thread ends after the interval that the
		// interrupt cuts short.
		LoadTongzhi.STOP();
		wake(resumed);
		resumed.join(20000);
		assertFalse(resumed.isAlive());
	}
}
