/*
 * Drives the logged-in main screen through AppSession helpers. Each test starts from
 * AppSession.loggedIn() and acts on the navigation drawer, a menu cell or the Back key. It then
 * runs queued work with AppSession.idle() before it checks titles, started intents or finishing
 * state. The logout test passes the returned intent to a new MainActivity and logs in as a second
 * user, so it relies on logout emptying MyActivity.activities.
 */
package com.media.wlgjty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.xitong.AboutVersion;
import com.media.wulianguanjia.R;

/** The main menu and its navigation; logout and exit. */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Test
	public void theDrawerPicksASectionWhoseCellsStartTheirScreens() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		GridView drawer = (GridView) index.findViewById(R.id.navigation_drawer);
		// Item 6 of the drawer selects the section whose action-bar title is checked next, and
		// idle() lets the posted UI work run before the title is read.
		drawer.performItemClick(null, 6, 0);
		AppSession.idle();
		assertEquals("系统管理", index.getSupportActionBar().getTitle().toString());
		// AppSession.open returns the intent started by the cell labelled 关于 in section 6, and its
		// target class is what gets checked.
		Intent about = AppSession.open(index, 6, "关于");
		assertEquals(AboutVersion.class.getName(), about.getComponent().getClassName());
	}

	@Test
	public void logoutClosesEverythingAndAnotherUserCanLogIn() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		Intent login = AppSession.open(index, 6, "注销");
		assertEquals(MainActivity.class.getName(), login.getComponent().getClassName());
		// The flag is compared as the string "true", so a boolean extra would not satisfy this
		// check.
		assertEquals("true", login.getStringExtra("iszhuxiao"));
		assertTrue(index.isFinishing());
		// The static activity registry must be empty after logout, which is the state the second
		// login below starts from.
		assertTrue(MyActivity.activities.isEmpty());

		// The logout intent itself starts the new MainActivity, so its extras reach the login
		// screen as they would after a real logout.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
		AppSession.idle();
		IndexActivity again = AppSession.login(main, "zhang", "456");
		assertNotNull(again);
		assertFalse(again.isFinishing());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		IndexActivity index = AppSession.loggedIn();
		// the first Back after the start only clears UserConfigFragment.UserConfigBack (it starts at 1)
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// This second Back is the one that raises the confirmation dialog read below.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shadowOf(exit).getMessage().toString().startsWith("确定退出"));
		// The negative button dismisses the dialog without exiting, so the screen must still be
		// running after the queue drains.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppSession.idle();
		assertFalse(index.isFinishing());
	}
}
