/*
 * Runs the app's main screen: a navigation drawer whose entries are switched on or off from a
 * stored permission map and version checks, and a container that shows a settings fragment, a
 * placeholder fragment, or a screen opened through NavigationManager. onCreate registers the
 * device for push messages and posts its token and login to a web service on a background thread.
 * It then runs init, which reads the preferences and version flags, then setEvent, which turns
 * them into per-entry power settings, then selects a drawer item. Several public static flags are
 * read by other screens, and finish and onDestroy tear down notification loading, the floating
 * menu view and, on a confirmed exit, the Bluetooth service.
 */
package com.media.wlgjty.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.evrovan.bluetooth.BluetoothConnect;
import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.fragment.PlaceholderFragment;
import com.media.wlgjty.fragment.UserConfigFragment;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyMapActivity;
import com.media.wlgjty.functional.NavigationManager;
import com.media.wlgjty.functional.OnclickCallbacks;
import com.media.wlgjty.functional.SlidingDrawInfo;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.functional.notification.AutoLoadNatiThread;
import com.media.wlgjty.gongsi.LoadTongzhi;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.ShortcutMenu;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.Map;

public class IndexActivity extends MyMapActivity implements
		OnclickCallbacks {

	/**
	 * Set true only when the user confirms the exit dialog in onKeyDown. onDestroy checks it, so
	 * Bluetooth is stopped on a full exit but not when this screen just finishes, as in the
	 * onStart or onActivityResult redirects.
	 */
	public static boolean isApkOut = false;
	private NavigationDrawerFragment mNavigationDrawerFragment;

	/**
	 * Action bar title: starts as getTitle() in onCreate, is rebuilt by onSectionAttached, and is
	 * drawn by restoreActionBar.
	 */
	private CharSequence mTitle;
	/**
	 * Edition code from ZhuceTime.GETTIME; "0" or "3" sets isAll in init.
	 */
	private String banben;
	/**
	 * Snapshot of every entry in the "limit" preferences, taken once in init. setEvent mostly
	 * tests only whether a key exists, but its business-entry loop also needs the value to equal
	 * the string "true".
	 */
	private Map<String, ?> limit;
	/**
	 * 是否开启消息通知
	 */
	private Boolean isloadTongzhi;
	/**
	 * 高级版还是初级版本
	 */
	private Boolean ismore;
	/**
	 * 构建对话框
	 */
	private AlertDialog.Builder selectDialogBuilder;
	
	/**
	 * 通知对象
	 */
	public static NotificationManager mNotificationManager;

	/**
	 * Three states: null after finish, true once init has run.
	 */
	public static Boolean iszhangtao = null;
	/**是否显示销售信息地图*/
	public static boolean canMap;
	
	/**
	 * True for edition codes "0" and "3". It gates the large per-entry permission block in
	 * setEvent; other editions skip that block entirely.
	 */
	public static boolean isAll;
	
	/**
	 * Read in onStart: while it is true, showing this screen again opens MainActivity and closes
	 * this one. init resets it to false.
	 */
	public static boolean isclose = false;
	
	
	/**
	 * The custom notification builder is installed before registerPush, so pushes handled after
	 * registration use that layout. The request bundle carries the IMEI, device token, login ID
	 * and name and the tag. It is sent on a new thread because it is a network call and onCreate
	 * runs on the main thread.
	 */
	private void XGRegist(){
		initCustomPushNotificationBuilder(getApplicationContext());
		XGPushManager.registerPush(this, Functional.getImei(IndexActivity.this));
		XGPushManager.setTag(IndexActivity.this, "物联通服务商");
		
		// The bundle is assigned to the field before the thread starts, so the thread's run method
		// reads a fully filled bundle.
		xgbundle = new Bundle();
		xgbundle.putString("imie", Functional.getImei(IndexActivity.this));
		xgbundle.putString("AccessId", "YOUR_XG_ACCESS_ID");
		xgbundle.putString("SecretKey", "YOUR_XG_SECRET_KEY");
		xgbundle.putString("DeviceToken", XGPushConfig.getToken(IndexActivity.this));
		xgbundle.putString("LoginId", Functional.getUser(IndexActivity.this).getELoginID());
		xgbundle.putString("LoginName", Functional.getUser(IndexActivity.this).getELoginName());
		xgbundle.putString("Tag", "物联通服务商");
		xgbundle.putString("CodeWord", "WltWord");//用于验证请求和返回消息的加密类型，须和Web服务配置相一致。
		new Thread() {
			@Override
			public void run() {
				// The call's return value is ignored; nothing on the screen waits for this
				// request.
				WebServce.SELECT("Pigeon", xgbundle);
			}
		}.start();
	}
	/**
	 * Shared between XGRegist and the anonymous thread it starts; it is rebuilt on every call.
	 */
	private Bundle xgbundle;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		// 初始化信鸽推送
		XGRegist();
		
		// init must come before setEvent, because setEvent reads limit and isAll, which init
		// fills.
		init();
		setEvent();
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// -1 stands for "no extra given". For example, an extra of 3 selects drawer item 3, and a
		// missing extra selects item 0.
		int pos = getIntent().getIntExtra("mainposition", -1);
		if(pos != -1){
			mNavigationDrawerFragment.selectItem(pos);
		}else {
			mNavigationDrawerFragment.selectItem(0);
		}
		mTitle = getTitle();
		// The drawer is wired to the layout only after the first item has been selected.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
		// From here on, disk and network access on the main thread is logged. A leaked SQLite
		// object kills the process because of penaltyDeath. Calls made earlier in onCreate are not
		// checked by these policies.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
	}



	Class<?> cl;

	@Override
	public void onClickItemCallbacks(int position, String stritem) {
		Log.e("tag", position + "&&&" + stritem);
		isSettingView = false;
		SlidingDrawInfo.getCataloguePictures();
		SlidingDrawInfo.getMainfuctions();
		FragmentManager fragmentManager = getSupportFragmentManager();
		if (stritem != null && stritem.length()>0) {
			if (stritem.equals(SlidingDrawInfo.CONFIGSETTING)) {
				isSettingView = true;
				fragmentManager.beginTransaction()
						.replace(R.id.container, UserConfigFragment.newInstance(position, ""))
						.commit();
			}else{
				NavigationManager.Navigate(this, position,stritem,canMap);
			}
		}else {
			fragmentManager
			.beginTransaction()
			.replace(R.id.container, PlaceholderFragment.newInstance(position))
			.commit();
		}
	}

	/**
	 * number indexes the title array, and a non-empty item is appended after a dash. For example,
	 * with number 2 and item "A", the title is titles[2] + "-A". When getIsFenzhi() is true, "--"
	 * and the second element of getFenzhi() are added. The configuration number ignores both and
	 * uses a fixed title.
	 */
	public void onSectionAttached(int number,String item) {
		if(number == SlidingDrawInfo.CONFIGSETTINGNUM){
			mTitle = "常用功能设置";
		}else {
			if(item.length()>0){
				item = "-" + item;
			}
			if(Functional.getIsFenzhi()) {
				mTitle = SlidingDrawInfo.getTitlesCHName()[number] + item + "--" + Functional.getFenzhi()[1];
			} else{
				mTitle = SlidingDrawInfo.getTitlesCHName()[number] + item;
			}
		}

		restoreActionBar();
	}

	/**
	 * mTitle goes through dealActionBarTitle and then Html.fromHtml, so its text is read as HTML
	 * markup. Nothing happens when the activity has no action bar.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(Html.fromHtml(Functional.dealActionBarTitle(mTitle)));
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bc_title));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The main menu is inflated, and the title restored, only while the drawer is closed.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the exit dialog unless UserConfigFragment.UserConfigBack is 1. In that case
		// the press only resets the flag to 0, so the next Back press shows the dialog.
		// super.onKeyDown is never called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && UserConfigFragment.UserConfigBack != 1) {
				new AlertDialog.Builder(IndexActivity.this)
						.setTitle("退出")
						.setMessage("确定退出" + getTitle() + "吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Set before any screen finishes, so this activity's
										// onDestroy sees it and stops Bluetooth.
										isApkOut = true;
										// The loop stops only once activities shrinks to zero.
										// Each finish call must remove its activity from that
										// list, or the loop never ends.
										while (activities.size()>0){
											activities.get(0).finish();
										}
										// Ends the process right after the finish calls return,
										// without waiting for their lifecycle callbacks.
										System.exit(0);
									}
								}).setNegativeButton("取消", null).show();
		} else {
			UserConfigFragment.UserConfigBack = 0;
		}
		return false;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Also runs on the first start, when init has just set isclose to false, so the redirect
		// only happens on a later start.
		if(isclose){
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code returning RESULT_OK reopens MainActivity and closes this screen; other
		// results are ignored.
		if(resultCode==RESULT_OK){
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		}
		
	}

	@Override
	public void finish() {
		// Clearing this to null marks the main screen as gone for code that reads the static flag.
		iszhangtao = null;
		LoadTongzhi.STOP();
		// The floating menu view is removed only if a window manager exists. Removal errors are
		// printed rather than thrown, so the rest of finish still runs. Nulling menu_button
		// prevents a second removal.
		if(menu_mWindowManager != null) {
			try { menu_mWindowManager.removeView(menu_button);
			} catch (Exception e) {
				System.out.println("主界面关闭的时候报错");
				e.printStackTrace();
			}
			menu_button = null;
		}

		// Runs for every finish path: the exit loop, the onStart redirect and onActivityResult.
		ShortcutMenu.clearShortcutMenu();
		super.finish();
	}

	/**
	 * Catalogue entries 4 and 5 are first disabled, then re-enabled only when R.string.ismore is
	 * exactly "true". That edition also builds the selection dialog, may start notification
	 * loading and the auto-load thread, and gets the notification manager. Every call ends by
	 * setting the edition flags and the static fields other screens read.
	 */
	private void init() {
	SharedPreferences	sp = this.getSharedPreferences("limit",
				Context.MODE_PRIVATE);
		limit = sp.getAll();//获取权限信息
		SlidingDrawInfo.getCataloguePictures().get(4).setPower(false);
		SlidingDrawInfo.getCataloguePictures().get(5).setPower(false);
		ismore = "true".equals(this.getResources().getString(R.string.ismore));
		if(ismore){ 
			SlidingDrawInfo.getCataloguePictures().get(4).setPower(true);
			SlidingDrawInfo.getCataloguePictures().get(5).setPower(true);
			selectDialogBuilder = new AlertDialog.Builder(this).setTitle("请选择").setNegativeButton("确定", null);
			// The stored setting is a String that defaults to "true" when missing. parseBoolean
			// gives false for any value other than "true" (ignoring case), so only an explicit
			// non-true value turns notifications off.
			isloadTongzhi = Boolean.parseBoolean((String) Functional.getUserConfig(this).get(UserConfig.KEY[0], "true"));
			if(isloadTongzhi){LoadTongzhi.START();}
			mNotificationManager= (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// The auto-load thread needs both notifications on and a supported version.
			// LoadTongzhi above needs only the first.
			if(isloadTongzhi&&Functional.isSupported_Version()){
				AutoLoadNatiThread.START();
		     }
		}
		banben = ZhuceTime.GETTIME(this,false);
		// Example: banben "3" gives isAll true, while "1" gives false and skips the first
		// permission block in setEvent.
		isAll = "0".equals(banben)||"3".equals(banben);
		iszhangtao = true;
		canMap = true;
		isclose = false;
	}
	

	private void setEvent() {
		// When the database version check returns null, only a toast is shown and no entry's power
		// is changed, so entries keep whatever state they had before. In the else branch the
		// Boolean is non-null, which the unboxing on the order-query check relies on.
		if(Functional.isNewest() == null){
			Functional.SHOWTOAST(this,"请检查数据库版本，并重新升级！");
		}else {
			//对于多版本权限能看到但是没有权限的改掉
			if(isAll){
				// Here and in most checks below, only the key's presence matters, not its stored
				// value.
				if(limit.get("BillCenter") == null){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("单据中心").setPower(false);
				}else{
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("单据中心").setPower(true);
				}
				
				
				// Every detail function except "ReportCenter" is enabled only when its stored
				// value equals the string "true". For example, "false" or a missing key disables
				// it. The checks after this loop run later, so they override it for any entry the
				// loop also sets.
				for (String type : SlidingDrawInfo.getdetailfunctionENNames()) {
					if (type.equals("ReportCenter"))
						continue;
					String nameCH = SlidingDrawInfo.getdetailfunctionCHName(type);
					System.out.println(type + ":" + limit.get(type));
					if (limit.get(type) != null && limit.get(type).equals("true")) {
						SlidingDrawInfo.getMainfuctions().get("业务录单").get(nameCH).setPower(true);
				}else {
						SlidingDrawInfo.getMainfuctions().get("业务录单").get(nameCH).setPower(false);
				}
				}
				// On versions without this support, the three order and receipt entries are forced
				// off whatever the permissions say.
				boolean more_bill = Functional.isSupported_Version3();
				if(!more_bill){
					//三个单据直接去掉权限
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("进货订单").setPower(false);
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("销售订单").setPower(false);
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("收款单").setPower(false);
				}
				// The cash expense entry is only ever turned off here, when the version matches
				// neither listed value. Otherwise it keeps the value the loop gave it.
				boolean isCashBill = Functional.equalses(Functional.getVer(),VersionsParameters.xianjinfeiyong[0]);
				boolean isCashBill2 = Functional.equalses(Functional.getVer(),VersionsParameters.xianjinfeiyong[1]);
				if(!isCashBill&&!isCashBill2){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("现金费用").setPower(false);
				}
				// Enabled only when both the permission key exists and the version supports sale
				// exchange; the retail and other-outbound checks below follow the same
				// two-condition rule.
				if(limit.get("SaleBackChange") != null&&Functional.SupportSaleChange()){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("销售换货").setPower(true);
				}else{
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("销售换货").setPower(false);
				}
				if(limit.get("Retail") != null&&Functional.SupportRetail()){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("零售单").setPower(true);
				}else{
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("零售单").setPower(false);
				}
				if(!Functional.isSupported_Version()){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("库存盘点").setPower(false);
				}
				if(limit.get("OtherOutBill") != null&&Functional.equalses(Functional.getVer(), VersionsParameters.OtherOutBill_Banben)){
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("其他出库").setPower(true);
				}else{
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("其他出库").setPower(false);
				}
				// This second, independent check can disable the receipt entry even after the
				// earlier version check left it alone.
				if (!Functional.isCollectionBills()) {
					SlidingDrawInfo.getMainfuctions().get("业务录单").get("收款单").setPower(false);
				}
				if (limit.get("BaiduSign") == null) {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("定点签到").setPower(false);
				} else {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("定点签到").setPower(true);
				}
				if (limit.get("Promotion") == null) {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("照片管理").setPower(false);
				} else {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("照片管理").setPower(true);
				}
				// The competitor entry is always off in this branch, as is the map navigation
				// entry below.
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("竞品管理").setPower(false);
				if (limit.get("ShowSign") == null) {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("签到报表").setPower(false);
				} else {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("签到报表").setPower(true);
				}
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("地图导航").setPower(false);
				if (limit.get("MyDaily") == null) {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("我的日程").setPower(false);
				} else {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("我的日程").setPower(true);
				}
				if (limit.get("DailyCount") == null) {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("日程统计").setPower(false);
				} else {
					SlidingDrawInfo.getMainfuctions().get("巡店管理").get("日程统计").setPower(true);
				}
				// One permission key controls all three company-platform message entries together.
				if (limit.get("Message") == null) {
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("推荐品").setPower(false);
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("促销信息").setPower(false);
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("通知信息").setPower(false);
				}else{
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("推荐品").setPower(true);
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("促销信息").setPower(true);
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("通知信息").setPower(true);
				}
				// Attendance is always enabled for these editions, with no permission check.
				SlidingDrawInfo.getMainfuctions().get("公司平台").get("考勤功能").setPower(true);
				if (limit.get("PhoneBook") == null) {
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("通讯录").setPower(false);
				}else{
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("通讯录").setPower(true);
				}
				if (limit.get("Woolaudit") != null&&Functional.isSupported_Version()) {
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("审核中心").setPower(true);
				}else{
					SlidingDrawInfo.getMainfuctions().get("公司平台").get("审核中心").setPower(false);
				}
			}
			// From here on, the checks apply to every edition, not only when isAll is true.
			if (limit.get("PTypeInfo") == null) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("商品信息").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("商品信息").setPower(true);
			}
			
			// The serial tracking and serial stock entries each need their key and serial support,
			// where NoSupportSerial() returns false.
			if (limit.get("SerialTrack") == null || Functional.NoSupportSerial()) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("序列跟踪").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("序列跟踪").setPower(true);
			}
			
			if (limit.get("SerialStockSearch") == null || Functional.NoSupportSerial()) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("序列库存").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("序列库存").setPower(true);

			}
			
			
			if (limit.get("BTypeInfo") == null) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("客户信息").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("客户信息").setPower(true);
			}
			if (limit.get("LookJiFen") == null|| Functional.isVIP()==false) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("会员积分").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("会员积分").setPower(true);
			}
			if (limit.get("InsertVipCard") == null||Functional.isAddVIP() == false) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增会员").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增会员").setPower(true);
			}
			if (limit.get("InsertCustomer") == null||!Functional.isBtypeAdd()) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增客户").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增客户").setPower(true);
			}
			if (limit.get("Wooldraft") == null) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("业务草稿").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("业务草稿").setPower(true);
			}
			if (limit.get("Woolprocess") == null) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("经营历程").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("经营历程").setPower(true);
			}
			// Needs both the key and isNewest() being true.
			if (limit.get("WoolOrder") != null&&Functional.isNewest()) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("订单查询").setPower(true);
			}else{
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("订单查询").setPower(false);
			}
			if (limit.get("PTypeSaleReport") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("商品销售").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("商品销售").setPower(true);
			}
			if (limit.get("BTypeSaleReport") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("客户销售").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("客户销售").setPower(true);
			}
			if (limit.get("EmployeeTotalReport") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("职员销售").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("职员销售").setPower(true);
			}
			if (limit.get("PTypeStock") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("库存状况").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("库存状况").setPower(true);
			}
			if (limit.get("VirtualStock") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("虚拟库存").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("虚拟库存").setPower(true);
			}
			if (limit.get("BTypeApArReport") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("应收应付").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("应收应付").setPower(true);
			}
			if (limit.get("AType") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("现金银行").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("现金银行").setPower(true);
			}
			if (limit.get("TodayData") == null) {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("今日报表").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("今日报表").setPower(true);
			}
			// The expense report needs its key and GetCostRport() returning true.
			if(limit.get("CostRport") == null || !Functional.GetCostRport()){
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("费用报表").setPower(false);
			}else{
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("费用报表").setPower(true);
			}
			if (limit.get("UserSet") == null) {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("用户配置").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("用户配置").setPower(true);
			}
			if (limit.get("FarDayinSet") == null) {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("打印配置").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("打印配置").setPower(true);
			}
			if (limit.get("LinkSet") == null) {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("连接配置").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("连接配置").setPower(true);
			}
			
			if (limit.get("LookPeiHuo") == null) {
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("配货协议").setPower(false);
				
			}else{
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("配货协议").setPower(true);
			}
			
			if(limit.get("LookBaiFang") == null){
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("客户拜访").setPower(false);
			}else {
				SlidingDrawInfo.getMainfuctions().get("巡店管理").get("客户拜访").setPower(true);
			}
			if(limit.get("SalePaiHang") == null){
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("销售排行").setPower(false);
			}else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("销售排行").setPower(true);
			}
			if(limit.get("TodayPtypeSale") == null){
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("当日商品").setPower(false);
			}else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("当日商品").setPower(true);
			}
			if(limit.get("TodayBtypeSale") == null){
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("当日客户").setPower(false);
			}else {
				SlidingDrawInfo.getMainfuctions().get("数据报表").get("当日客户").setPower(true);
			}
			if (limit.get("InsertPtype") == null||!Functional.isPTypeAdd()) {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增商品").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("信息查询").get("新增商品").setPower(true);
			}
		
			if (limit.get("UpdatePwd") == null) {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("修改密码").setPower(false);
			} else {
				SlidingDrawInfo.getMainfuctions().get("系统管理").get("修改密码").setPower(true);
			}
			// 系统管理基本不分权限
			SlidingDrawInfo.getMainfuctions().get("系统管理").get("关于").setPower(true);
			// These entries are always enabled for every edition, with no permission check.
			SlidingDrawInfo.getMainfuctions().get("系统管理").get("注销").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("系统管理").get("用户反馈").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("公司平台").get("CRM系统").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("公司平台").get("消息中心").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("巡店管理").get("客户关系").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("巡店管理").get("客户存量").setPower(true);
			SlidingDrawInfo.getMainfuctions().get("数据报表").get("有货库存").setPower(true);
			
		}
	}

	/**
	 * 释放蓝牙资源
	 */
	@Override
	protected void onDestroy() {
		// Bluetooth is stopped only on a confirmed exit. Any exception is printed so that
		// super.onDestroy still runs.
		try {
			if(isApkOut){
				BluetoothConnect.Stop(this);
				BluetoothConnect.UnBindService(this);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();		
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Uses the alarm ringtone as the sound, plus default vibration. FLAG_NO_CLEAR keeps the
	 * notification from being removed by clear-all. The layout's view IDs are mapped into the
	 * builder before it is set as the default for the given context.
	 */
	private void initCustomPushNotificationBuilder(Context context) {
		// 1.获取自定义样式的构造器
		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();

		// 2.设置通知提示音、振动和标志
		build.setSound(RingtoneManager.getActualDefaultRingtoneUri(
				getApplicationContext(), RingtoneManager.TYPE_ALARM))
				.setDefaults(Notification.DEFAULT_VIBRATE);
		build.setFlags(Notification.FLAG_NO_CLEAR);

		// 3.设置自定义样式的布局
		build.setLayoutId(R.layout.notification);
		build.setLayoutTextId(R.id.content);
		build.setLayoutTitleId(R.id.title);
		build.setLayoutIconId(R.id.icon);
		build.setLayoutIconDrawableId(R.drawable.logo);
		build.setIcon(R.drawable.right);
		build.setLayoutTimeId(R.id.time);
		XGPushManager.setDefaultNotificationBuilder(context, build);
	}




}
