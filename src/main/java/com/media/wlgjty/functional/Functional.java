/*
 * Holds static helpers used across the app, grouped by the section comments below. Some of them
 * keep state: the logged-in user and the backend version are cached in static fields on first use.
 * Many settings are read and written through getAllIF and setAllIF on named SharedPreferences
 * files. Methods that go through context accept a null Context and fall back to MyActivity's
 * context. Every version check compares getVer against a list in VersionsParameters, and the
 * database helpers query SDatabase's main database.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 公用的静态方法：提示、数字和日期、登录用户与配置（SharedPreferences）、帐套和服务器列表、
 * 后台版本判断、设备信息、图片与打印机光栅、下载。
 */
public class Functional {
	/** yyyyMMdd */
	public static final SimpleDateFormat sdf3 = new SimpleDateFormat("yyyyMMdd");
	/** yyyy-MM-dd HH:mm:ss */
	public static final SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** yyyy-MM-dd */
	public static final SimpleDateFormat sdf5 = new SimpleDateFormat("yyyy-MM-dd");
	/** yyyy-MM-dd HH:mm */
	public static final SimpleDateFormat sdf6 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** yyyy-MM-dd HH:mm:ss（保存、签到的时间） */
	public static final SimpleDateFormat sdf8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 当前登录的用户，setUser 时写入 "user" 配置 */
	private static Woolinte_User user;
	/** 后台版本（主库 Woolinte_Sysdata 的 Version），clearBanben 后重新读取 */
	static String banben;

	/**
	 * The fallback lets callers without an Activity at hand still reach preferences and show
	 * toasts.
	 */
	private static Context context(Context c) {
		return c != null ? c : MyActivity.getContext();
	}

	// ---------------------------------------------------------------- 提示与界面

	/** 显示提示，可在任何线程调用 */
	public static void SHOWTOAST(final Context context, final String text) {
		final Context c = context(context);
		// A Toast must be shown from a thread with a Looper, so calls made off the main thread are
		// posted to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(c, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 把界面 layout 放进侧滑菜单界面（activity_index）的 R.id.container */
	public static void dealSlidingDraw(Activity a, int layout) {
		FrameLayout container = (FrameLayout) a.findViewById(R.id.container);
		// Old content is removed first, so the container ends up holding only the new layout.
		container.removeAllViews();
		LayoutInflater.from(a).inflate(layout, container, true);
	}

	/** 标题栏文字（白字） */
	public static String dealActionBarTitle(CharSequence title) {
		return "<font color='#FFFFFF'>" + title + "</font>";
	}

	/** 格子按位置隔行变色 */
	public static int dealColor(Context context, int position) {
		// Even positions are white and odd ones get the alternate colour, so rows 0, 2 and 4 are
		// white.
		return context.getResources().getColor(
				position % 2 == 0 ? R.color.white : R.color.gehang_color);
	}

	/** 取 functional_custom_views 布局里 id 为 id 的控件（已脱离父控件） */
	public static View getCustomView(Activity a, int id) {
		// The whole layout is inflated on every call, so each returned view is a new instance.
		View all = a.getLayoutInflater().inflate(R.layout.functional_custom_views, null);
		View v = all.findViewById(id);
		((ViewGroup) v.getParent()).removeView(v);
		return v;
	}

	/** 同一父控件中与 v 相隔 offset 的控件，如 -1 为前面的标签 */
	public static View getSideView(View v, int offset) {
		ViewGroup parent = (ViewGroup) v.getParent();
		// getChildAt returns null when the index is out of range, so an offset past either end
		// gives null.
		return parent.getChildAt(parent.indexOfChild(v) + offset);
	}

	public static TextView getSideTextView(View v, int offset) {
		return (TextView) getSideView(v, offset);
	}

	/** 设置各控件的显示状态，offset 不为 0 时同时设置相隔 offset 的控件（标签） */
	public static void setVisibilities(int visibility, int offset, View... views) {
		for (View v : views) {
			v.setVisibility(visibility);
			if (offset != 0) {
				View side = getSideView(v, offset);
				// Neighbours that fall outside the parent's children come back null and are
				// skipped.
				if (side != null) {
					side.setVisibility(visibility);
				}
			}
		}
	}

	/** 全部显示时为 true */
	public static boolean isViewVISIBLE(View... views) {
		// Returns true when no views are passed.
		for (View v : views) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
		}
		return true;
	}

	/** 有一个显示时为 true */
	public static boolean isViewVISIBLE_OR(View... views) {
		// Returns false when no views are passed.
		for (View v : views) {
			if (v.getVisibility() == View.VISIBLE) {
				return true;
			}
		}
		return false;
	}

	/** 有一个没填时为 true */
	public static boolean isTVEmpty(TextView... views) {
		for (TextView v : views) {
			// Text made only of whitespace counts as empty.
			if (v.getText().toString().trim().length() == 0) {
				return true;
			}
		}
		return false;
	}

	/** 显示着且没填时为 true（隐藏的输入框不用填） */
	public static boolean isTVEmpty2(TextView v) {
		return v.getVisibility() == View.VISIBLE && v.getText().toString().trim().length() == 0;
	}

	/** 点击整行即点击它的复选框 */
	public static void CheckboxView(View row, final CheckBox box) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick toggles the box and runs its listeners, just as a direct tap would.
				box.performClick();
			}
		});
	}

	/** 把输入的数字整理成最简写法，如 "5.50" 为 "5.5"、"0.00" 为 "0" */
	public static void setTextViewDouble(TextView tv) {
		String s = tv.getText().toString().trim();
		try {
			// toPlainString avoids scientific notation, so "1E+3" becomes "1000" before any zeros
			// are stripped.
			tv.setText(subZeroAndDot(new BigDecimal(s).toPlainString()));
		} catch (NumberFormatException e) {
			// 不是数字时保留原文
		}
	}

	/**
	 * 用 values 填写 root 里的文字控件：控件的 tag 是 values 的键。root 为空时用 owner（Activity）的界面。
	 */
	public static void setTextViewsValue(Object owner, Map<String, ?> values, ViewGroup root) {
		// Only an Activity owner gets this default root; for any other owner the caller must pass
		// root.
		if (root == null && owner instanceof Activity) {
			root = (ViewGroup) ((Activity) owner).findViewById(android.R.id.content);
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof ViewGroup) {
				// Recursion reaches tagged TextViews at any depth, including subclasses such as
				// EditText and Button.
				setTextViewsValue(owner, values, (ViewGroup) v);
			} else if (v instanceof TextView && v.getTag() instanceof String) {
				Object value = values.get(v.getTag());
				((TextView) v).setText(value == null ? "" : value.toString());
			}
		}
	}

	/** 列表的适配器（去掉头尾包装），notify 为 true 时刷新 */
	public static BaseAdapter getListViewAdapter(ListView lv, boolean notify) {
		ListAdapter a = lv.getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			// ListView wraps its adapter once headers or footers are added, so the wrapper is
			// removed to reach the app's adapter.
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		// Null when the adapter is not a BaseAdapter; notify is then skipped.
		BaseAdapter adapter = a instanceof BaseAdapter ? (BaseAdapter) a : null;
		if (notify && adapter != null) {
			adapter.notifyDataSetChanged();
		}
		return adapter;
	}

	/** 屏幕宽、高（像素） */
	public static int[] getXY(Activity a) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 选择日期写入 tv（yyyy-MM-dd）。传入 {年, 月(从0起), 日} 时从它开始并写回所选日期，
	 * 否则从 tv 的日期（或今天）开始。
	 */
	public static void GETDATE(Activity a, final TextView tv, final int[]... ymd) {
		Calendar c = Calendar.getInstance();
		if (ymd.length > 0) {
			// The month is zero-based here, as DatePickerDialog expects, and SETDATE adds one
			// back.
			c.set(ymd[0][0], ymd[0][1], ymd[0][2]);
		} else {
			try {
				c.setTime(sdf5.parse(tv.getText().toString()));
			} catch (ParseException e) {
				// 没有日期时从今天开始
			}
		}
		new DatePickerDialog(a, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				int[] picked = { year, month, day };
				if (ymd.length > 0) {
					// The chosen date is copied into the caller's array, so the caller can keep
					// track of the selection between calls.
					System.arraycopy(picked, 0, ymd[0], 0, 3);
				}
				tv.setText(SETDATE(picked));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** 选择时间写入 tv（HH:mm） */
	public static void GETTIME(Activity a, final TextView tv) {
		Calendar c = Calendar.getInstance();
		new TimePickerDialog(a, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Uses a 24-hour clock and zero padding, so 9:05 is written as "09:05".
				tv.setText(String.format("%02d:%02d", hour, minute));
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	/** 分享（交给 ShareSDK 的平台） */
	public static void showShare(Context context, View logo, String title) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(title);
		new Platform(context).share(sp);
	}

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			// An unknown package throws NameNotFoundException, which becomes false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------- 数字

	/** 空（null、""）为 0，数字和数字文字照原值，其他文字抛出 NumberFormatException */
	private static BigDecimal toBig(Object o) {
		if (o == null) {
			return BigDecimal.ZERO;
		}
		// valueOf goes through the shortest decimal string, so 0.1 stays 0.1 instead of its exact
		// binary expansion.
		if (o instanceof Double || o instanceof Float) {
			return BigDecimal.valueOf(((Number) o).doubleValue());
		}
		// Other types, such as Integer or BigDecimal, are parsed from their toString.
		String s = o.toString().trim();
		// Whitespace-only text counts as zero.
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	/** 加 */
	public static double JIA(Object... values) {
		// Returns 0 when no values are passed.
		BigDecimal r = BigDecimal.ZERO;
		for (Object v : values) {
			r = r.add(toBig(v));
		}
		return r.doubleValue();
	}

	/** 第一个数依次减去其余的数 */
	public static double JIAN(Object... values) {
		// At least one value is required; with only one, it is returned unchanged.
		BigDecimal r = toBig(values[0]);
		for (int i = 1; i < values.length; i++) {
			r = r.subtract(toBig(values[i]));
		}
		return r.doubleValue();
	}

	/** 乘 */
	public static double CHENG(Object... values) {
		// Starts from one, so no arguments give 1, and any null or empty factor makes the product
		// 0.
		BigDecimal r = BigDecimal.ONE;
		for (Object v : values) {
			r = r.multiply(toBig(v));
		}
		return r.doubleValue();
	}

	/** 第一个数依次除以其余的数；除数为 0 时结果为 0 */
	public static double CHU(Object... values) {
		BigDecimal r = toBig(values[0]);
		for (int i = 1; i < values.length; i++) {
			BigDecimal d = toBig(values[i]);
			// A zero divisor anywhere returns 0 at once, so CHU(10, 2, 0) is 0, not 5.
			if (d.signum() == 0) {
				return 0;
			}
			// DECIMAL64 keeps 16 significant digits, so a non-terminating quotient such as 1/3
			// does not throw.
			r = r.divide(d, MathContext.DECIMAL64);
		}
		return r.doubleValue();
	}

	/** 保留两位小数（四舍五入），如 2.675 为 "2.68"、空为 "0.00" */
	public static String SETDOUBLE(Object value) {
		return baoliu(value, 2);
	}

	/** 保留 n 位小数（四舍五入） */
	public static String baoliu(Object value, int n) {
		// HALF_UP rounds halves away from zero, so -2.675 becomes "-2.68"; text that is not a
		// number throws NumberFormatException.
		return toBig(value).setScale(n, RoundingMode.HALF_UP).toPlainString();
	}

	/** 输入框的数字，空或不是数字时为 0 */
	public static double SetDouble(CharSequence text) {
		try {
			return toBig(text).doubleValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 整数（小数部分舍去），空或不是数字时为 0 */
	public static int SETINT(Object value) {
		try {
			// intValue truncates toward zero, so "-3.9" gives -3; values beyond the int range keep
			// only their low 32 bits.
			return toBig(value).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double ObjectToDouble(Object value) {
		// Unlike SetDouble, text that is not a number throws NumberFormatException here.
		return toBig(value).doubleValue();
	}

	/** 价格、数量的显示：最多四位小数，去掉末尾的 0 */
	public static String SETPRICE(Object value) {
		// Rounds to four places before trimming, so 1.23456 gives "1.2346" and 2.5000 gives "2.5".
		return subZeroAndDot(toBig(value).setScale(4, RoundingMode.HALF_UP).toPlainString());
	}

	/** null 为 "" */
	public static String SETNULL(String s) {
		return s == null ? "" : s;
	}

	/** null 为 "" */
	public static String IsNull(Object o) {
		return o == null ? "" : o.toString();
	}

	/** null 为 "0" */
	public static String IsNull0(String s) {
		return s == null ? "0" : s;
	}

	/** 去掉小数末尾的 0 和多余的小数点，如 "5.50" 为 "5.5"、"5.00" 为 "5"，整数不变 */
	public static String deleteDouble0(StringBuffer sb) {
		// Only text containing a dot is trimmed, so "500" keeps its zeros.
		if (sb.indexOf(".") >= 0) {
			// The dot stops the loop, so zeros in the integer part stay: "10.00" becomes "10." and
			// then "10".
			while (sb.charAt(sb.length() - 1) == '0') {
				sb.deleteCharAt(sb.length() - 1);
			}
			if (sb.charAt(sb.length() - 1) == '.') {
				sb.deleteCharAt(sb.length() - 1);
			}
		}
		return sb.toString();
	}

	public static String subZeroAndDot(String s) {
		return deleteDouble0(new StringBuffer(s));
	}

	/** 数字（可带负号和小数） */
	public static boolean isNumeric(String s) {
		// Accepts "12", "12.", "12.5" and ".5", each with an optional leading minus; rejects "",
		// "-", "+1" and exponents.
		return s.matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)");
	}

	/** 手机号码 */
	public static boolean isPhoneNumberValid(String s) {
		// Needs exactly eleven digits, starting with 1 followed by 3 to 9; separators or a country
		// prefix make it fail.
		return s.matches("1[3-9][0-9]{9}");
	}

	/** sub 在 s 中第 n 次（从 1 数起）出现的位置，没有时为 -1 */
	public static int strlookindex(String s, String sub, int n) {
		int index = -1;
		for (int i = 0; i < n; i++) {
			// Each search starts one character past the last match, so matches may overlap:
			// ("aaa", "aa", 2) gives 1; an n of 0 or less gives -1.
			index = s.indexOf(sub, index + 1);
			if (index < 0) {
				return -1;
			}
		}
		return index;
	}

	// ---------------------------------------------------------------- 日期

	/** {年, 月(从0起), 日} 为 yyyy-MM-dd */
	public static String SETDATE(int[] ymd) {
		// The zero-based month gets one added, so {y, 0, 5} produces month "01" and day "05".
		return String.format("%04d-%02d-%02d", ymd[0], ymd[1] + 1, ymd[2]);
	}

	/** 本月第一天 yyyy-MM-dd */
	public static String getMonthTime() {
		Calendar c = Calendar.getInstance();
		// Only the day changes; the current year and month stay.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return sdf5.format(c.getTime());
	}

	/** 今天星期几，如 "星期一"、"星期日" */
	public static String getTodayOfWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1 indexes a string that
		// starts with Sunday.
		return "星期" + "日一二三四五六".charAt(day - 1);
	}

	// ---------------------------------------------------------------- 用户与配置

	/** 当前登录的用户 */
	public static Woolinte_User getUser(Context c) {
		// Read from the "user" preferences once; later calls return the cached object until
		// setUser replaces it, and missing keys come through as null.
		if (user == null) {
			SharedPreferences sp = context(c).getSharedPreferences("user", Context.MODE_PRIVATE);
			user = new Woolinte_User(sp.getString("loginid", null), sp.getString("typeid", null),
					sp.getString("loginname", null), sp.getString("fullname", null),
					sp.getString("sysid", null), sp.getString("password", null));
		}
		return user;
	}

	/** 登录成功后记下用户（typeid 为职员 ID，fullname 为职员名称） */
	public static void setUser(String loginid, String loginname, String etypeid,
			String fullname, String sysid, String password) {
		// etypeid goes in the same second position that getUser fills from the stored typeid, so
		// both paths build the same object.
		user = new Woolinte_User(loginid, etypeid, loginname, fullname, sysid, password);
		// commit writes synchronously, so the values are stored before setUser returns.
		context(null).getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("loginid", loginid).putString("loginname", loginname)
				.putString("typeid", etypeid).putString("fullname", fullname)
				.putString("sysid", sysid).putString("password", password).commit();
	}

	/** 一个配置文件的全部值（都作为文字） */
	public static MyHashMap<String, String> getAllIF(Context c, String name) {
		MyHashMap<String, String> map = new MyHashMap<String, String>();
		for (Map.Entry<String, ?> e : context(c).getSharedPreferences(name, Context.MODE_PRIVATE)
				.getAll().entrySet()) {
			// Non-string values are stored as their toString, so a boolean true becomes "true".
			map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
		}
		return map;
	}

	public static void setAllIF(Context c, String name, Map<String, String> values) {
		SharedPreferences.Editor e = context(c).getSharedPreferences(name, Context.MODE_PRIVATE)
				.edit();
		for (Map.Entry<String, String> v : values.entrySet()) {
			e.putString(v.getKey(), v.getValue());
		}
		// A single commit writes all the entries together.
		e.commit();
	}

	public static void setAllIF(Context c, String name, String key, String value) {
		context(c).getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value)
				.commit();
	}

	/** 用户配置（登录时由 UserConfigDeploy 写入，配置界面修改）；没有的键由调用者给默认值 */
	public static MyHashMap<String, String> getUserConfig(Context c) {
		return getAllIF(c, "userconfig");
	}

	public static void setUserConfig(Context c, String key, String value) {
		setAllIF(c, "userconfig", key, value);
	}

	/** 系统配置中开启的项（登录时由 Woolinte_Sysdata 写入，值为 "true"） */
	public static MyHashMap<String, String> getUserLimitSys(Context c) {
		return getAllIF(c, "limit_sysdata");
	}

	/** 帐套列表：名称 → 名称 */
	public static MyHashMap<String, String> getZT(Context c) {
		return getAllIF(c, "zhangtao");
	}

	public static void setZT(Context c, String key, String value) {
		setAllIF(c, "zhangtao", key, value);
	}

	/** 帐套 zt 的服务器列表：名称 → 地址 */
	public static MyHashMap<String, String> getFWQ(Context c, String zt) {
		return getAllIF(c, zt);
	}

	public static void setFWQ(Context c, String name, String address, String zt) {
		setAllIF(c, zt, name, address);
	}

	/** 选中的服务器："name"、"address" */
	public static MyHashMap<String, String> getSelectFWQ(Context c) {
		return getAllIF(c, "selectedfwq");
	}

	/** 记住的密码，没有时为 null */
	public static String getRememberPsw(Context c, String loginname) {
		return context(c).getSharedPreferences("rememberpsw", Context.MODE_PRIVATE).getString(
				loginname, null);
	}

	/** 记住密码，psw 为 null 时忘记 */
	public static void setRememberPsw(Context c, String loginname, String psw) {
		SharedPreferences.Editor e = context(c).getSharedPreferences("rememberpsw",
				Context.MODE_PRIVATE).edit();
		if (psw == null) {
			e.remove(loginname);
		} else {
			e.putString(loginname, psw);
		}
		e.commit();
	}

	/** 是否按分支机构使用（系统配置 IsFenzhi） */
	public static boolean getIsFenzhi() {
		// Only the presence of the key is checked, so any stored value, even "false", counts as
		// enabled.
		return getUserLimitSys(null).get("IsFenzhi") != null;
	}

	/** 登录时选的分支机构 {ID, 名称} */
	public static String[] getFenzhi() {
		MyHashMap<String, String> fenzhi = getAllIF(null, "fenzhi");
		return new String[] { fenzhi.get("typeid", ""), fenzhi.get("fullname", "") };
	}

	/** 查询的分支机构 STypeID_：分支机构模式时为所选的分支机构，否则为空 */
	public static void setFenzhiBundle(Bundle b) {
		// The key is always set, to "" when branch mode is off.
		b.putString("STypeID_", getIsFenzhi() ? getFenzhi()[0] : "");
	}

	/** 当前用户的签到记录："btypeid_"、"btypename"、"isshow"，没有签到时为空 */
	public static Bundle openSignDB() {
		Bundle b = new Bundle();
		Cursor cursor = SDatabase.getDatabase().rawQuery(
				"select btypeid_,btypename,isshow from Woolinte_SignMark where loginid_=?",
				new String[] { String.valueOf(getUser(null).getELoginID()) });
		// If several rows match, the last one wins, because each pass overwrites the same keys.
		while (cursor.moveToNext()) {
			b.putString("btypeid_", cursor.getString(0));
			b.putString("btypename", cursor.getString(1));
			b.putString("isshow", cursor.getString(2));
		}
		SDatabase.closeMainDB(cursor);
		return b;
	}

	/**
	 * 按客户条码（编号）找客户 {ID, 名称}；没有这个客户时为 {"", ""}，没有查询客户的权限时为 null
	 */
	public static String[] findBtypeByTiaoma(String tiaoma) {
		// A null result is treated as having no permission to look up customers.
		if (SalesSelect.setIsAllQuanxian("btype", getUser(null).getELoginID()) == null) {
			return null;
		}
		String[] btype = { "", "" };
		Cursor cursor = SDatabase.getDatabase().rawQuery(
				"select p.typeid_,p.fullname from " + SalesSelect.Quanxian1 + " where "
						+ SalesSelect.Quanxian2 + " p.sonnum='0' and p.usercode=?",
				new String[] { String.valueOf(tiaoma) });
		if (cursor.moveToNext()) {
			btype[0] = cursor.getString(0);
			btype[1] = cursor.getString(1);
		}
		SDatabase.closeMainDB(cursor);
		return btype;
	}

	/** 取消自动签到的闹钟，下次登录时重新设置 */
	public static void cancelTime(Context c) {
		// A null list means nothing is scheduled; setting it to null afterwards makes a second
		// call do nothing.
		if (MainActivity.pintentlist != null) {
			android.app.AlarmManager am = (android.app.AlarmManager) c
					.getSystemService(Context.ALARM_SERVICE);
			for (android.app.PendingIntent pi : MainActivity.pintentlist) {
				am.cancel(pi);
			}
			MainActivity.pintentlist = null;
		}
	}

	// ---------------------------------------------------------------- 设备

	public static String getImei(Context c) {
		return GetImei.getimei(c);
	}

	/** 本机号码，读不到时为 "" */
	public static String getNumber(Context c) {
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			String n = tm.getLine1Number();
			// A null number and a missing permission (SecurityException) both end up as "".
			return n == null ? "" : n;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSDCARD() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 把地址中的主机名换成它的 IP（在工作线程调用）；解析不了时原样返回 */
	public static String getIpAdr(String address) {
		try {
			URL url = new URL(address);
			// getByName does a DNS lookup, and network access on the main thread throws on
			// Android.
			String ip = InetAddress.getByName(url.getHost()).getHostAddress();
			// A port of -1 (none given) stays absent in the rebuilt URL, and getFile keeps both
			// path and query.
			return new URL(url.getProtocol(), ip, url.getPort(), url.getFile()).toString();
		} catch (Exception e) {
			return address;
		}
	}

	// ---------------------------------------------------------------- 后台版本

	/** 后台版本，如 "CM3"；读不到时为 "" */
	public static String getVer() {
		// The result is cached even when the read failed and gave "", so only clearBanben causes a
		// new query.
		if (banben == null) {
			String ver = "";
			SQLiteDatabase db = SDatabase.getDatabase();
			Cursor cursor = null;
			if (db != null) {
				try {
					cursor = db.rawQuery("select TypeValues from Woolinte_Sysdata where TypeName=?",
							new String[] { "Version" });
					if (cursor.moveToNext() && cursor.getString(0) != null) {
						ver = cursor.getString(0).trim();
					}
				} catch (SQLiteException e) {
					// 数据库不是本程序的（没有 Woolinte_Sysdata）
				}
			}
			// Also reached when the database is missing or the query failed, in which case the
			// cursor passed is null.
			SDatabase.closeMainDB(cursor);
			banben = ver;
		}
		return banben;
	}

	/** 换帐套、重新登录时重新读取后台版本 */
	public static void clearBanben() {
		banben = null;
	}

	/** s 是否为 values 之一 */
	public static boolean equalses(String s, String... values) {
		for (String v : values) {
			// A null s simply fails to match, but every entry in values must be non-null.
			if (v.equals(s)) {
				return true;
			}
		}
		return false;
	}

	/** 是否最新后台；读不到版本时为 null */
	public static Boolean isNewest() {
		// Callers have three outcomes to handle: true, false, or null when the version is unknown.
		if (getVer().length() == 0) {
			return null;
		}
		return equalses(getVer(), VersionsParameters.Newest);
	}

	/** 审核、盘点、收款等要求的后台（非旧后台） */
	public static boolean isSupported_Version() {
		// An unknown version "" counts as supported unless "" appears in UnSupported_Version.
		return !equalses(getVer(), VersionsParameters.UnSupported_Version);
	}

	/** 订单、收款单要求的 3 级后台 */
	public static boolean isSupported_Version3() {
		return equalses(getVer(), VersionsParameters.Newest);
	}

	/**
	 * Several checks below just reuse one shared list, so editing a list in VersionsParameters
	 * changes all of them.
	 */
	public static boolean isCollectionBills() {
		return isSupported_Version3();
	}

	/** 辉煌系列没有序列号 */
	public static boolean NoSupportSerial() {
		return equalses(getVer(), VersionsParameters.huihuang);
	}

	public static boolean SupportRetail() {
		return equalses(getVer(), VersionsParameters.Retail_Banben);
	}

	public static boolean SupportSaleChange() {
		return equalses(getVer(), VersionsParameters.Retail_Banben);
	}

	public static boolean isVIP() {
		return equalses(getVer(), VersionsParameters.Retail_Banben);
	}

	public static boolean isAddVIP() {
		return equalses(getVer(), VersionsParameters.Newest_CAIMAO);
	}

	public static boolean isBatch() {
		return equalses(getVer(), VersionsParameters.Newest_CAIMAO);
	}

	public static boolean isBtypeAdd() {
		return isSupported_Version();
	}

	public static boolean isPTypeAdd() {
		return isSupported_Version();
	}

	public static boolean GetCostRport() {
		return isSupported_Version();
	}

	public static boolean GetIsApArdetailReport() {
		return isSupported_Version();
	}

	// ---------------------------------------------------------------- 图片与打印

	/** 图片转为 Base64 文字（JPEG） */
	public static String BITMAPTOSTRING(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 trades size for detail, and NO_WRAP keeps the Base64 text on a single line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Base64 文字转为字节 */
	public static byte[] STRINGTOBYTE(Object base64) {
		// The argument is turned into text first; text that is not valid Base64 makes decode throw
		// IllegalArgumentException.
		return Base64.decode(String.valueOf(base64), Base64.DEFAULT);
	}

	/** 字节转为图片，不是图片时为 null */
	public static Bitmap BYTETOBITMAP(byte[] b) {
		return b == null || b.length == 0 ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/** Base64 文字转为图片 */
	public static Bitmap getBitmap(String base64) {
		return BYTETOBITMAP(STRINGTOBYTE(base64));
	}

	/** 读取图片文件，按 2 的倍数缩小到不超过 w × h */
	public static Bitmap JUSTBITMAP(String path, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// This first pass reads only the image size, so no pixel memory is allocated.
		BitmapFactory.decodeFile(path, o);
		int sample = 1;
		// The sample doubles while the halved image still covers w × h, so the result stays at
		// least that size: 4000×3000 with w=1000, h=750 gives 2, then 4 (1000×750), then 8 fails,
		// leaving 4.
		while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, o);
	}

	/** 按比例缩放 */
	public static Bitmap ZOOMBITMAP(Bitmap bitmap, float scale) {
		// Sizes are rounded, so a width of 101 at scale 0.5 becomes 51.
		return ZOOMBITMAP(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}

	/** 缩放到 w × h */
	public static Bitmap ZOOMBITMAP(Bitmap bitmap, int w, int h) {
		// Passing true for filter smooths the scaled pixels.
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 在图片右下角加上 mark，左下角写上 title */
	public static Bitmap watermarkBitmap(Bitmap src, Bitmap mark, String title) {
		int w = src.getWidth(), h = src.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);
		if (mark != null) {
			// Keeps a 5-pixel margin from the right and bottom edges.
			canvas.drawBitmap(mark, w - mark.getWidth() - 5, h - mark.getHeight() - 5, null);
		}
		if (title != null) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(Color.RED);
			// Text size grows with width and never goes below 12, so a 400-pixel-wide image gets
			// size 20.
			p.setTextSize(Math.max(12, w / 20));
			canvas.drawText(title, 5, h - 5, p);
		}
		return result;
	}

	/** 灰度图 */
	public static Bitmap toGrayscale(Bitmap src) {
		Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 leaves only brightness.
		cm.setSaturation(0);
		Paint p = new Paint();
		p.setColorFilter(new ColorMatrixColorFilter(cm));
		new Canvas(gray).drawBitmap(src, 0, 0, p);
		return gray;
	}

	/** 黑白点阵：每个像素一个字节，1 为黑（灰度小于 128），0 为白 */
	public static byte[] thresholdToBWPic(Bitmap gray) {
		int w = gray.getWidth(), h = gray.getHeight();
		int[] pixels = new int[w * h];
		gray.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] dots = new byte[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// The 30/59/11 weights give an integer brightness; pure red (255, 0, 0) gives 76,
			// below 128, so it prints black.
			int y = (Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100;
			// Pixels with alpha of 127 or less are white whatever their colour.
			dots[i] = (byte) (Color.alpha(c) > 127 && y < 128 ? 1 : 0);
		}
		return dots;
	}

	/**
	 * ESC/POS 光栅位图：每一行点一条 GS v 0 命令（1D 76 30 m xL xH 01 00 + 数据），
	 * 每 8 个点一个字节，高位在左。width 为 8 的倍数，mode 为 m（0 正常、1 倍宽、2 倍高、3 倍宽高）。
	 */
	public static byte[] eachLinePixToCmd(byte[] dots, int width, int mode) {
		// Integer division drops leftover dots that do not fill a whole row.
		int rows = dots.length / width;
		int bytesPerRow = width / 8;
		// Each row is an 8-byte header plus its data, so a width of 384 gives 48 data bytes and 56
		// bytes per row.
		byte[] cmd = new byte[rows * (8 + bytesPerRow)];
		int k = 0;
		for (int r = 0; r < rows; r++) {
			int off = r * (8 + bytesPerRow);
			cmd[off] = 0x1d;
			cmd[off + 1] = 0x76;
			cmd[off + 2] = 0x30;
			cmd[off + 3] = (byte) mode;
			cmd[off + 4] = (byte) (bytesPerRow & 0xff);
			// xL and xH give the row width in bytes, low byte first; the following yL yH of 1, 0
			// makes each command one dot line tall.
			cmd[off + 5] = (byte) (bytesPerRow >> 8);
			cmd[off + 6] = 0x01;
			cmd[off + 7] = 0x00;
			for (int b = 0; b < bytesPerRow; b++) {
				int v = 0;
				for (int bit = 0; bit < 8; bit++) {
					// Shifting left before each OR puts the first dot in the high bit, so dots
					// 1,0,0,0,0,0,0,1 make 0x81.
					v = (v << 1) | (dots[k++] & 1);
				}
				cmd[off + 8 + b] = (byte) v;
			}
		}
		return cmd;
	}

	/** 下载 url 存为 localPath（在工作线程调用），成功为 true */
	public static boolean DOWNLOAD(String url, String localPath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status outside 2xx, such as 404 or 500, returns false before any file is
			// created.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				// A parent that cannot be created shows up when the stream opens, and the outer
				// catch turns that into false.
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = null;
			boolean ok = false;
			try {
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				// Closed inside the try so that an error while closing counts as a failure before
				// ok is set; the second close in finally does nothing more.
				out.close();
				ok = true;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				try {
					in.close();
				} catch (IOException e) {
				}
				if (!ok) {
					// Deletes a partial file when copying fails, so a truncated download is not
					// left at localPath.
					file.delete();
				}
			}
			// Only reached after a full copy; a copy error goes on to the outer catch and returns
			// false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, including the early return for a status outside
				// 2xx.
				conn.disconnect();
			}
		}
	}
}
