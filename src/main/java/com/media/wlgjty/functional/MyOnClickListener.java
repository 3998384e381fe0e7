/*
 * One listener class whose constructor chooses the click action. onClick tests the fields in a
 * fixed order: tabs, then dateView, then requestCode, then gotoClass. If none of these is set, it
 * finishes the activity. Fields a constructor leaves alone stay null, -1, 0 or false, and that is
 * what keeps the branches apart.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 通用点击监听，按构造方式做一件事：
 * 关闭界面；打开界面；打开选择界面（表名作为 action 传给 SalesSelect/ImageTypeSelect）；
 * 选择日期（单据已打印且无 "SubmitEndUpdate" 权限时不允许修改）；底部标签切换界面。
 * onClick 可在子类中重写并调用 super。
 */
public class MyOnClickListener implements View.OnClickListener {
	private Activity activity;
	private Class<?> gotoClass;
	/**
	 * -1 means no result is expected. A selection listener built with -1 falls through to a plain
	 * startActivity.
	 */
	private int requestCode = -1;
	private String table;
	private Bundle bundle;
	private TextView dateView;
	private int printCount;
	private Map<String, ?> limit;
	private View[] panes, tabs;
	private boolean landscape;

	/** 关闭界面 */
	public MyOnClickListener(Activity a) {
		activity = a;
	}

	/** 打开界面 */
	public MyOnClickListener(Activity a, Class<?> c) {
		activity = a;
		gotoClass = c;
	}

	/** 打开选择界面，返回结果交给 onActivityResult(requestcode) */
	public MyOnClickListener(Activity a, Class<?> c, int requestcode, String table,
			Bundle... bundle) {
		activity = a;
		gotoClass = c;
		requestCode = requestcode;
		this.table = table;
		// Only the first extra bundle is used. With none given, an empty Bundle is created, so
		// startActivityForResult never receives null.
		this.bundle = bundle.length == 0 ? new Bundle() : bundle[0];
	}

	/** 选择日期写入 tv */
	public MyOnClickListener(Activity a, TextView tv) {
		activity = a;
		dateView = tv;
	}

	/** 单据的日期：打印过的单据需要 "SubmitEndUpdate" 权限才能修改 */
	public MyOnClickListener(Activity a, TextView tv, int printCount, Map<String, ?> limit) {
		activity = a;
		dateView = tv;
		this.printCount = printCount;
		this.limit = limit;
	}

	/** 标签切换：点击 tabs[i] 显示 panes[i]，其余隐藏 */
	public MyOnClickListener(View[] panes, View[] tabs) {
		this.panes = panes;
		this.tabs = tabs;
	}

	/** 标签切换，landscape 为 true 时切换后横屏显示 */
	public MyOnClickListener(View[] panes, View[] tabs, Activity a, boolean landscape) {
		this(panes, tabs);
		activity = a;
		this.landscape = landscape;
	}

	@Override
	public void onClick(View v) {
		if (tabs != null) {
			for (int i = 0; i < tabs.length; i++) {
				// Tabs are compared by reference with the clicked view. The clicked tab is
				// disabled, so it cannot be clicked again while its pane is shown.
				boolean current = tabs[i] == v;
				tabs[i].setEnabled(!current);
				// panes must be at least as long as tabs, or this index throws.
				panes[i].setVisibility(current ? View.VISIBLE : View.GONE);
			}
			if (activity != null && landscape) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (dateView != null) {
			// Editing is refused only when a limit map is given, it has no non-null
			// SubmitEndUpdate entry, and printCount is positive. For example, printCount 2 without
			// that right shows the toast, while printCount 0 always opens the picker, as does the
			// plain date constructor.
			if (limit != null && limit.get("SubmitEndUpdate") == null && printCount > 0) {
				Functional.SHOWTOAST(activity, "本单已打印：" + printCount
						+ "次,用户无打印后继续修改权限!");
			} else {
				Functional.GETDATE(activity, dateView);
			}
		} else if (requestCode != -1) {
			((MyActivity) activity).startActivityForResult(gotoClass, requestCode, table, bundle);
		} else if (gotoClass != null) {
			activity.startActivity(new Intent(activity, gotoClass));
		} else {
			activity.finish();
		}
	}
}
