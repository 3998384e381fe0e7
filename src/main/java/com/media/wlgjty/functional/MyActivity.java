/*
 * Base activity for the app's screens. onCreate rescales display density from the screen width and
 * registers the activity in the shared activities list. onStart records it as the static context
 * and hides, then possibly rebuilds, a draggable floating button whose click opens a dialog of
 * shortcut buttons. The button, its window params, the dialog and its content view are static, so
 * one set is shared by every screen and rebound to whichever activity started last. The class also
 * offers startActivity/startActivityForResult overloads taking a class and an optional Bundle, and
 * two toggled Only_Number pop-ups.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.TitleAll;
import com.media.wlgjty.functional.notification.BackgroundHandler;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.ShortcutMenu;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

/**
 * 应用程序的基础 Activity
 * 
 */
public class MyActivity extends ActionBarActivity {
	/**
	 * 已打开的 Activity
	 */
	public static ArrayList<Activity> activities = new ArrayList<Activity>();
	/**
	 * Set to true by a long press on the floating button and back to false on ACTION_UP. While it
	 * is false, the touch listener returns false so click and long-click listeners still receive
	 * events.
	 */
	public static boolean menu_isMove = false;
	/**
	 * 悬浮菜单
	 */
	public static WindowManager menu_mWindowManager;
	public static ImageView menu_button;
	/**
	 * Rebuilt on every setMenu_alertDialog call so it belongs to the current staticContext.
	 * menu_title_body_ll is built once and moved into each new dialog.
	 */
	protected static AlertDialog menu_alertDialog;
	protected static View menu_title_body_ll;

	/**
	 * The most recently started activity, set in onStart. It is the context for the dialog and
	 * pop-ups and is returned by getContext().
	 */
	private static Context staticContext;
	/**
	 * Set by subclasses while a settings page is shown. onKeyUp reads it to decide whether Back is
	 * consumed.
	 */
	protected boolean isSettingView;
	protected static Only_Number only_Number, only_Number2;
	protected static float myDensity;

	public static Handler ourhandlers;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Density is the first value from Functional.getXY divided by 320; for example, 720 gives
		// 2.25. It is recomputed on every onCreate.
		myDensity = (float) Functional.getXY(this)[0] / 320;
		// Overwriting the shared DisplayMetrics makes dp and sp sizes resolved afterwards use this
		// scale instead of the device's own.
		getResources().getDisplayMetrics().density = myDensity;
		getResources().getDisplayMetrics().scaledDensity = myDensity;
		// Every activity is registered here and removed in finish() or onDestroy().
		activities.add(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 默认隐藏键盘，键盘弹出时平移界面
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// This must be set before setFudong_Menu, which tests this context's class name and builds
		// the dialog with it.
		staticContext = this;
		ourhandlers = BackgroundHandler.gethandlertongzhi(staticContext);

		// Hide the button first. It is shown again only if setFudong_Menu gets past its early
		// return and the shortcut list is not empty.
		if (menu_button != null) {
			menu_button.setVisibility(View.GONE);
		}
		setFudong_Menu();
	}

	@Override
	protected void onStop() {
		// The dialog was created on an earlier staticContext. Dismissing it here keeps it from
		// staying open over a stopped screen.
		if (menu_alertDialog != null) {
			menu_alertDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	public void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void finish() {
		// This is removed in both finish() and onDestroy(); removing an absent entry from an
		// ArrayList does nothing, so the second call is harmless.
		activities.remove(this);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/**
	 * Empty by default. onKeyUp calls it with (0, "") in IndexActivity, and subclasses override it
	 * to switch sections.
	 */
	public void onClickItemCallbacks(int position, String stritem) {

	}

	/**
	 * 选择界面回传的结果（requestCode 为打开时的请求码）；需要的界面重写。
	 */
	public void getResultSetIndexList(Bundle b, int requestCode) {

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean hand = false;
		// The event is consumed only in IndexActivity with isSettingView set, which goes back
		// to section 0 with an empty item, which shows the placeholder.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSettingView
				&& this instanceof IndexActivity) {
			if(this instanceof IndexActivity){
				onClickItemCallbacks(0, "");
			}
			hand = true;
		} else {
			hand = super.onKeyUp(keyCode, event);
		}
		return hand;
	}

	/**
	 * Skipped when the current screen's class is in the xitong package and the oldest registered
	 * activity is not IndexActivity. setTitle_body_ll must run first because setMenu_alertDialog
	 * uses the view it builds.
	 */
	protected void setFudong_Menu() {
		// 处于系统模块且不是从首页进入时不显示
		if (staticContext.getClass().getName()
				.startsWith("com.media.wlgjty.xitong.")
				&& activities.get(0).getClass() != IndexActivity.class) {
			return;
		}
		if (setTitle_body_ll()) {
			setMenu_alertDialog();
			setFudong();
			setMenu_button_onClick();
			menu_button.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns the cached scale. Only when no onCreate has set it does it compute width/800; for
	 * example, 800 gives 1.0.
	 */
	public static float getDensity(Activity a) {
		if (myDensity == 0) {
			myDensity = (float) Functional.getXY(a)[0] / 800;
		}
		return myDensity;
	}

	public static Context getContext() {
		return staticContext;
	}

	/**
	 * Only the first Bundle is used, and an empty Bundle is treated the same as none.
	 */
	public void startActivity(Class<?> class_, Bundle... bundle) {
		if (bundle.length != 0 && !bundle[0].isEmpty()) {
			super.startActivity(new Intent(this, class_).putExtras(bundle[0]));
		} else {
			super.startActivity(new Intent(this, class_));
		}
	}

	public void startActivityForResult(Class<?> class_, int requestcode,
			Bundle... bundle) {
		if (bundle.length != 0 && !bundle[0].isEmpty()) {
			// The request code is also written into the Intent's flags, as well as being passed as
			// the result request code.
			super.startActivityForResult(
					new Intent(this, class_).setFlags(requestcode).putExtras(
							bundle[0]), requestcode);
		} else {
			super.startActivityForResult(
					new Intent(this, class_).setFlags(requestcode),
					requestcode);
		}
	}

	public void startActivityForResult(Class<?> class_, int requestcode,
			String action, Bundle... bundle) {
		if (bundle.length != 0 && !bundle[0].isEmpty()) {
			super.startActivityForResult(new Intent(this, class_).setFlags(
					requestcode).setAction(action).putExtras(bundle[0]),
					requestcode);
		} else {
			super.startActivityForResult(new Intent(this, class_).setFlags(
					requestcode).setAction(action), requestcode);
		}
	}

	public void closeActivity(View v) {
		finish();
	}

	/**
	 * title_body 用于模块的按钮显示
	 */
	private boolean setTitle_body_ll() {
		// Returns false only when the shortcut list is empty, leaving the view null so a later
		// call tries again. It returns true when the view already exists, without rebuilding it.
		boolean all_title = false;
		if (menu_title_body_ll == null) {
			menu_title_body_ll = Functional.getCustomView(this,
					R.id.title_body_ll);
			// 获取界面的布局，然后填充到title_body里面
			LinearLayout layout = (LinearLayout) menu_title_body_ll
					.findViewById(R.id.title_body);
			final ArrayList<TitleAll> titles = ShortcutMenu.getTitleAllList();
			if (titles.isEmpty()) {
				menu_title_body_ll = null;
				return all_title;
			}
			for (int i = 0; i < titles.size(); i++) {
				final TitleAll titleAll = titles.get(i);

				LinearLayout rowLayout = new LinearLayout(this);
				// 奇数底色
				if (i % 2 == 1) {
					rowLayout.setBackgroundColor(Color
							.parseColor("#87CEEB"));
				} else {
					rowLayout
							.setBackgroundColor(Color.parseColor("#ADD8E6"));
				}
				Button btn = new Button(this);
				rowLayout.addView(btn, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);// 最后两个参数是布局的宽和高

				layout.addView(rowLayout, LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				btn.setTextSize(18);
				btn.setPadding((int) (10 * myDensity), (int) (10 * myDensity),
						0, (int) (10 * myDensity));
				btn.setBackgroundResource(R.anim.title_all_color);
				btn.setText(titleAll.getName());
				// The extras are copied now, so a click starts the target with the values taken
				// when the panel was built.
				final Bundle bundle = new Bundle();
				bundle.putAll(titleAll.getBundle());
				if (titleAll.getBill() != null) {
					bundle.putParcelable("bill", titleAll.getBill());
				}

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Finishes every registered activity except IndexActivity, or all of them
						// when the target is MainActivity. MyActivity.finish() removes the entry
						// and shifts the list, so i-- keeps the next one from being skipped.
						for (int i = 0; i < activities.size(); i++) {
							Class<?> activityClass = activities.get(i).getClass();
							if (activityClass != IndexActivity.class
									|| titleAll.getGotoClass() == MainActivity.class) {
								activities.get(i).finish();
								i--;
							}
						}

						startActivity(titleAll.getGotoClass(), bundle);
					}
				});
			}
		}
		all_title = true;
		return all_title;
	}

	private void setFudong() {
		// Created once. Later calls reuse the same button, window params and listeners.
		if (menu_button == null) {
			// 创建fudong的图标
			menu_button = new ImageView(this);
			menu_button.setImageResource(R.drawable.showmess);
			menu_mWindowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);

			// 设置fudong图标的参数
			final WindowManager.LayoutParams fudong_LayoutParams = new WindowManager.LayoutParams();
			// A system-alert window added through the application's WindowManager, so the button
			// floats above the activity windows rather than inside one of them.
			fudong_LayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			fudong_LayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			fudong_LayoutParams.format = PixelFormat.RGBA_8888;
			fudong_LayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			fudong_LayoutParams.width = (int) (40 * myDensity);// 界面宽和高
			fudong_LayoutParams.height = (int) (40 * myDensity);
			fudong_LayoutParams.x = getWindowManager().getDefaultDisplay()
					.getWidth();// 起始位置
			fudong_LayoutParams.y = 0;

			// 添加画面
			menu_mWindowManager.addView(menu_button, fudong_LayoutParams);

			menu_button.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean b = false;
					if (menu_isMove) {
						switch (event.getAction()) {

						case MotionEvent.ACTION_MOVE:
							// While dragging, the button is centred horizontally on the finger
							// with its bottom edge at the finger.
							fudong_LayoutParams.x = (int) (event.getRawX() - menu_button
									.getWidth() / 2);
							fudong_LayoutParams.y = (int) (event.getRawY() - menu_button
									.getHeight());
							menu_mWindowManager.updateViewLayout(menu_button,
									fudong_LayoutParams);
							b = true;
							break;
						case MotionEvent.ACTION_UP:
							// On release the button snaps to the nearer side. On a 720-wide
							// display, a release at x 300 gives x 0; a release at x 500 gives 720
							// minus the button width.
							if (event.getRawX() < getWindowManager()
									.getDefaultDisplay().getWidth() / 2) {
								fudong_LayoutParams.x = 0;
							} else {
								fudong_LayoutParams.x = getWindowManager()
										.getDefaultDisplay().getWidth()
										- v.getWidth();
							}
							menu_mWindowManager.updateViewLayout(menu_button,
									fudong_LayoutParams);
							menu_isMove = false;
							b = true;
							break;
						}
					}
					return b;// 不拖动时返回false，让点击和长按监听能收到事件
				}
			});
			// 注册监听事件
			menu_button.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					menu_isMove = true;
					return true;
				}
			});
		}
	}

	/**
	 * 设置 点击事件
	 */
	private void setMenu_button_onClick() {
		// The listener is reattached each time. It reads the static menu_alertDialog, so it always
		// shows the most recently built dialog, sized 180 × myDensity wide.
		menu_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu_alertDialog.show();
				Window window = menu_alertDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.setLayout((int) (180 * myDensity),
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		});
	}

	/**
	 * 创建AlertDialog
	 */
	private void setMenu_alertDialog() {
		// The old dialog is dismissed before a new one is built on the current context.
		if (menu_alertDialog != null) {
			menu_alertDialog.dismiss();
		}
		menu_alertDialog = new AlertDialog.Builder(staticContext).create();
		// A view may have only one parent, so the panel is detached from the previous dialog
		// before being set on the new one.
		ViewGroup vg = (ViewGroup) menu_title_body_ll.getParent();
		if (vg != null) {
			vg.removeView(menu_title_body_ll);
		}
		menu_alertDialog.setView(menu_title_body_ll);

		// The floating button is hidden while the dialog is open and shown again on dismiss.
		menu_alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				if (menu_button != null) {
					menu_button.setVisibility(View.GONE);
				}
			}
		});
		menu_alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (menu_button != null) {
					menu_button.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 自定义只能输入数字的键盘--可以输入.
	 * 
	 * @param v
	 */
	public void only_number(View v) {
		// Created lazily with the context current at the first call, then reused. Each call
		// toggles it: dismiss if showing, otherwise show anchored to v.
		if (only_Number == null) {
			only_Number = new Only_Number(staticContext, true);
		}
		if (only_Number.isShowing()) {
			only_Number.dismiss();
		} else {
			only_Number.show(v);
		}
	}

	/**
	 * 自定义只能输入数字的键盘--不能输入.
	 * 
	 * @param v
	 */
	public void only_number2(View v) {
		if (only_Number2 == null) {
			only_Number2 = new Only_Number(staticContext, false);
		}
		if (only_Number2.isShowing()) {
			only_Number2.dismiss();
		} else {
			only_Number2.show(v);
		}
	}
}
