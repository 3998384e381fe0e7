package com.media.wlgjty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.evrovan.bluetooth.connect.ATService;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.Catalogue;
import com.media.wlgjty.fragment.UserConfigFragment;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.ShortcutMenu;
import com.media.wlgjty.widget.GridViewMainAdapter;
import com.media.wlgjty.xitong.Servers;
import com.media.wulianguanjia.R;

import stubs.server.CompanyServer;

/**
 * Shared test support: the company-server stand-in (once per test JVM), and the steps a user
 * takes before any job — the server entered in 配置, the company's data downloaded in full, a
 * login — each through the app's own screens, each usable alone inside a Robolectric test.
 */
public final class AppSession {
	/** seed.sql's users */
	public static final String USER = "admin", PASSWORD = "123";

	private AppSession() {
	}

	/** the stand-in's port; started on the first call in this JVM (its port kept in a system property) */
	public static synchronized int port() throws Exception {
		Integer port = Integer.getInteger("appsession.port");
		if (port == null) {
			port = CompanyServer.start(0, Files.createTempDirectory("company").toFile()).port();
			System.setProperty("appsession.port", String.valueOf(port));
		}
		return port;
	}

	/** from here on in this JVM, a new stand-in serving the back end's edition (its company.edition, e.g. CM3) */
	public static void serve(String edition) throws Exception {
		System.setProperty("company.edition", edition);
		System.setProperty("appsession.port", String.valueOf(CompanyServer.start(0, Files.createTempDirectory("company").toFile()).port()));
		System.clearProperty("company.edition");
	}

	/** the service address 配置 stores for 127.0.0.1 and the stand-in's port */
	public static String address() throws Exception {
		return "http://127.0.0.1:" + port() + "/AndroidWebSevice.asmx";
	}

	/**
	 * the launcher (first start begins the trial), past its splash. Like a device's app process,
	 * it starts with leaked-closable tracking off (Robolectric tracks every unclosed cursor, and
	 * the death penalty IndexActivity's StrictMode policy sets would end the test JVM on one);
	 * earlier tests' garbage is finalized first.
	 */
	public static ActivityController<MainActivity> start() {
		CloseGuard.setEnabled(false);
		System.gc();
		System.runFinalization();
		// the test before's threads that fill the main menu's cells (GridViewMainAdapter) end, and what
		// they post is dropped: a new process has none of it
		while (running(GridViewMainAdapter.class)) {
			LockSupport.parkNanos(20000000);
		}
		((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
		newProcess();
		// the Bluetooth scanner service the manifest declares answers binds, as on a device
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ATService.class),
				Robolectric.buildService(ATService.class).create().get().onBind(null));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		return main;
	}

	/** whether a thread runs the class's code (or its inner classes') */
	static boolean running(Class<?> c) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(c.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 配置 on the login screen: the Servers screen it starts (the login screen stopped behind it),
	 * once its check for a new version (a thread of its own) has come back, and the toast it gives
	 * when the server is not there is cleared
	 */
	public static ActivityController<Servers> openServers(ActivityController<MainActivity> main) throws Exception {
		main.get().findViewById(R.id.peizhi).performClick();
		Intent intent = shadowOf(main.get()).getNextStartedActivity();
		main.pause().stop();
		ActivityController<Servers> servers = Robolectric.buildActivity(Servers.class, intent).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Thread t : Thread.getAllStackTraces().keySet()) {
					if (t.getClass().getName().startsWith(Servers.class.getName() + "$")) {
						return false;
					}
				}
				return true;
			}
		});
		idle();
		ShadowToast.reset();
		return servers;
	}

	/** Servers closed: the login screen gets its result and comes back */
	public static MainActivity closeServers(ActivityController<MainActivity> main, ActivityController<Servers> servers) {
		Intent intent = servers.get().getIntent();
		servers.pause().stop().destroy();
		shadowOf(main.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
		main.restart().resume();
		idle();
		return main.get();
	}

	/** in 配置: enter 127.0.0.1 and the stand-in's port, add it and select it */
	public static void addServer(Servers servers) throws Exception {
		((TextView) servers.findViewById(R.id.server_path)).setText("127.0.0.1");
		((TextView) servers.findViewById(R.id.server_port)).setText(String.valueOf(port()));
		servers.findViewById(R.id.save_new).performClick();
		ViewGroup list = (ViewGroup) servers.findViewById(R.id.serversView);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView port = (TextView) list.getChildAt(i).findViewById(R.id.serversport);
			if (port.getText().toString().equals(String.valueOf(port()))) {
				list.getChildAt(i).performClick();
			}
		}
		idle();
	}

	/** in 配置: 下载 → 整包下载更新 → 全新升级 (the server builds the package), 确定 when it is in; waits until Servers closes */
	public static void fullDownload(Servers servers) throws Exception {
		download(servers, DialogInterface.BUTTON_NEUTRAL);
	}

	/**
	 * in 配置: 下载 → 整包下载更新 → button (BUTTON_NEUTRAL 全新升级, BUTTON_POSITIVE 下载现有数据包),
	 * then 确定 on "升级后，原先数据库将会被覆盖！"; waits until Servers closes
	 */
	public static void download(final Servers servers, int button) throws Exception {
		servers.findViewById(R.id.download).performClick();
		idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle();
		final AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		update.getButton(button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != update && d.isShowing() && !(d instanceof ProgressDialog);
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return servers.isFinishing();
			}
		});
	}

	/** 服务器 on the login screen: the stand-in picked from the servers 配置 holds */
	public static void selectServer(MainActivity main) throws Exception {
		main.findViewById(R.id.fuwuqi).performClick();
		AlertDialog servers = (AlertDialog) ShadowDialog.getLatestDialog();
		CharSequence[] names = shadowOf(servers).getItems();
		for (int i = 0; i < names.length; i++) {
			if (names[i].toString().equals("127.0.0.1:" + port())) {
				shadowOf(servers).clickOnItem(i);
			}
		}
		idle();
	}

	/** 配置 from the login screen: the stand-in added, selected, and its data downloaded; back on the login screen */
	public static MainActivity configured() throws Exception {
		ActivityController<MainActivity> main = start();
		ActivityController<Servers> servers = openServers(main);
		addServer(servers.get());
		fullDownload(servers.get());
		return closeServers(main, servers);
	}

	/** 登录 as user/password (user typed, not picked from the list); the main menu it starts, or null */
	public static IndexActivity login(MainActivity main, String user, String password) throws Exception {
		((CheckBox) main.findViewById(R.id.isSpinner)).setChecked(false);
		((EditText) main.findViewById(R.id.etype_edit)).setText(user);
		((EditText) main.findViewById(R.id.editText1)).setText(password);
		main.findViewById(R.id.btnlogin).performClick();
		final MainActivity m = main;
		final Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return m.isFinishing() || !progress.isShowing();
			}
		});
		Intent next = shadowOf(main).getNextStartedActivity();
		if (next == null || !IndexActivity.class.getName().equals(next.getComponent().getClassName())) {
			return null;
		}
		return Robolectric.buildActivity(IndexActivity.class, next).setup().get();
	}

	/** server configured, data downloaded, seed user logged in: the main menu */
	public static IndexActivity loggedIn() throws Exception {
		return login(configured(), USER, PASSWORD);
	}

	/**
	 * Each test is a new start of the app (its files and settings are new), but Robolectric keeps
	 * the classes, and so their static fields, from the tests before: those the start and the
	 * main menu build once per process go back to how a new process has them.
	 */
	public static void newProcess() {
		ReflectionHelpers.setStaticField(SlidingDrawInfo.class, "indexInit", "");
		ReflectionHelpers.setStaticField(SlidingDrawInfo.class, "mainfuctions", null);
		ReflectionHelpers.setStaticField(SlidingDrawInfo.class, "catalogues", null);
		SlidingDrawInfo.getDetailfunctionCHName()[0] = new String[] {};
		ReflectionHelpers.setStaticField(Functional.class, "user", null);
		Functional.clearBanben();
		MyActivity.activities.clear();
		MyActivity.menu_button = null;
		ReflectionHelpers.setStaticField(MyActivity.class, "menu_title_body_ll", null);
		ReflectionHelpers.setStaticField(MyActivity.class, "menu_alertDialog", null);
		ReflectionHelpers.setStaticField(MyActivity.class, "only_Number", null);
		ReflectionHelpers.setStaticField(MyActivity.class, "only_Number2", null);
		ShortcutMenu.clearShortcutMenu();
		UserConfigFragment.UserConfigBack = 1;
		ReflectionHelpers.setStaticField(VersionsParameters.class, "versions", null);
		ReflectionHelpers.setStaticField(ZhuceTime.class, "DIR", null);
		MainActivity.pintentlist = null;
		IndexActivity.isclose = false;
		IndexActivity.iszhangtao = null;
	}

	/** on the main menu: the section (as the drawer picks it), then the function's cell; the activity it starts */
	public static Intent open(IndexActivity index, int section, String function) {
		index.onClickItemCallbacks(section, "");
		idle();
		// as GridViewMainAdapter lays the cells out: the n-th function with power shows the n-th name
		int position = 0, n = 0;
		for (Catalogue c : SlidingDrawInfo.getMainfuctions().get(SlidingDrawInfo.getTitlesCHName()[section]).values()) {
			if (c.isPower()) {
				if (SlidingDrawInfo.getDetailfunctionCHName()[section][n].equals(function)) {
					break;
				}
				position++;
			}
			n++;
		}
		GridView grid = (GridView) index.findViewById(R.id.container).findViewById(R.id.gridView);
		grid.performItemClick(null, position, 0);
		idle();
		return shadowOf(index).getNextStartedActivity();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** idles the main looper until done (the app's worker threads post back to it); 20 s at most */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
			idle();
		}
	}
}
