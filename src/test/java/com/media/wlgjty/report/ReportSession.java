package com.media.wlgjty.report;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import dalvik.system.CloseGuard;
import com.media.wlgjty.AppSession;
import com.media.wlgjty.entity.Woolinte_BillIndex;
import com.media.wlgjty.entity.Woolinte_BillIndexRoot;
import com.media.wlgjty.entity.Woolinte_BillIndex_List;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.Submit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support for the report and audit screens that ask only the company server: what a login
 * leaves behind (the stand-in's address, the user, the "limit" permissions) and bills uploaded the
 * way Submit sends them.
 */
public final class ReportSession {
	private ReportSession() {
	}

	/** seed.sql's admin (all permissions) or, without cost, zhang (no "Cost" permission) */
	public static void login(boolean cost) throws Exception {
		CloseGuard.setEnabled(false); // as AppSession.start: no leaked-closable tracking, as on a device
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX); // nor an earlier main menu's death penalty
		WebServce.address = AppSession.address();
		Robolectric.buildActivity(TodayReportsLogin.class).create().start(); // the app's context for Functional
		if (cost) {
			Functional.setUser("00001", "admin", "00001", "管理员", "1", "123");
		} else {
			Functional.setUser("00002", "zhang", "00002", "张三", "1", "456");
		}
		RuntimeEnvironment.getApplication().getSharedPreferences("limit", 0).edit().clear()
				.putString("Cost", cost ? "true" : null).commit();
	}

	/** one bill with one line (base unit) in warehouse 00001, paid with cash (account 0000100001) */
	public static void upload(String id, String type, String typeId, String date, String btype,
			String ptype, String qty, String price, String pay) throws Exception {
		upload(id, type, typeId, date, btype, ptype, qty, price, pay, "0000100001");
	}

	public static void upload(String id, String type, String typeId, String date, String btype,
			String ptype, String qty, String price, String pay, String account) throws Exception {
		Woolinte_BillIndex h = new Woolinte_BillIndex(id, "00001", "admin", "00001", "管理员", type,
				typeId, date, date, btype, "00001", "", "00001", "00001", "", "0", account, "", pay,
				"00001", "", "0", id, "", "");
		List<Woolinte_BillIndex_List> lines = new ArrayList<Woolinte_BillIndex_List>();
		lines.add(new Woolinte_BillIndex_List(id, "1", ptype, "", "00001", "", "1", "1", "", "1", qty,
				price, "1", price, "", "0", "", "", "", "", "", ""));
		Bundle b = new Bundle();
		b.putString("WoolinteValue", JSON.toJSONString(new Woolinte_BillIndexRoot(id, h, lines)));
		if (!"SUC".equals(WebServce.SELECT("UpLoadWoolinteBillServer", b).get(0))) {
			throw new AssertionError("upload " + id);
		}
	}

	/** a bill saved on the device the way SalesNew saves one (Submit); state "1" = submitted */
	public static void saveLocal(String id, String type, String date, String btype, String btypeName,
			String ptype, String ptypeName, String qty, String price, String state) {
		ContentValues h = new ContentValues();
		h.put("billnumberid", id);
		h.put("billtype", type);
		h.put("billdate", date);
		h.put("btypeid_", btype);
		h.put("btypename", btypeName);
		h.put("ktypeid_", "00001");
		h.put("etypeid_", "00001");
		h.put("paymoney", "0");
		h.put("state", state);
		h.put("deleted", "0");
		Submit.SUBMITBIAOTOU(h);
		ContentValues l = new ContentValues();
		l.put("billnumberid", id);
		l.put("detailrowid", "1");
		l.put("ptypeid_", ptype);
		l.put("ptypename", ptypeName);
		l.put("uintrate", "1");
		l.put("pdaqty", qty);
		l.put("pdaprice", price);
		l.put("pdadiscount", "1");
		Submit.SUBMITCHAODAN(l);
	}

	/** the list's data rows once the app's worker thread has posted them (footers not counted) */
	@SuppressWarnings("unchecked")
	public static List<Map<String, ?>> rows(final ListView list, final int atLeast) throws Exception {
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return data(list).size() >= atLeast;
			}
		});
		return data(list);
	}

	/** waits, leaving the main thread's queue unrun, until the screen's worker threads have ended */
	public static void workersEnd(Class<?> screen) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			boolean running = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				running |= t.getClass().getName().startsWith(screen.getName() + "$");
			if (!running)
				return;
		}
		throw new AssertionError("worker threads still running");
	}

	/** the row whose FullName is name */
	public static Map<String, ?> named(List<Map<String, ?>> rows, String name) {
		for (Map<String, ?> r : rows) {
			if (name.equals(r.get("FullName"))) {
				return r;
			}
		}
		throw new AssertionError(name + " not in " + rows);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, ?>> data(ListView list) {
		List<Map<String, ?>> l = new ArrayList<Map<String, ?>>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			if (a.getItem(i) instanceof Map) {
				l.add((Map<String, ?>) a.getItem(i));
			}
		}
		return l;
	}
}
