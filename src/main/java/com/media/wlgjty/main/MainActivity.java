/*
 * Runs the login screen. On first launch it shows a start image, makes sure the SD-card work
 * folder and the per-account-set SQLite database exist, and copies bundled raw databases when they
 * are absent. It then loads account sets, servers and users from SharedPreferences and the
 * database, and checks the registration and expiry state before it arms the login button. Login
 * runs on a worker thread: it tries the web service "Login" call first and falls back to the local
 * user table, then caches limits, system flags and bill defaults in SharedPreferences before
 * opening the next screen. Worker results reach the UI through a Handler whose message codes map
 * to toasts, and selection state is shared through the "selectedzt", "selectedfwq" and "test"
 * preference files and static fields such as maindatadb and WebServce.address.
 */
package com.media.wlgjty.main;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.ListArrayAdapter;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.functional.service.MyBroadcastReceiver;
import com.media.wlgjty.xitong.Servers;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends MyActivity  {

	/**
	 * Screen size in pixels, used by onTouchEvent for the swipe threshold and the tap area on the
	 * last guide page.
	 */
	private int height;
	private int width;
	private View jiemian;
	private View xiangdao;
	private ImageView yd1;
	private ImageView yd2;
	private ImageView yd3;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in
	 * onTouchEvent to tell a swipe from a tap.
	 */
	private float x1;
	private float y1;
	private float x2;
	private float y2;
	/**
	 * Current guide page, kept between 1 and 3 by onTouchEvent, which also chooses the highlighted
	 * dot from it.
	 */
	private int selectedFlipper;

	
	private TextView zhangtao;
	private TextView fuwuqi;
	private EditText ed;
	private EditText password;
	private Spinner spinner;
	private CheckBox isSpinner;
	private CheckBox rembPswCheck;
	private View denglu;
	
	/**
	 * Main-thread handler built in init; the login worker thread sends it integer codes and it
	 * turns each code into a toast after dismissing pd.
	 */
	private Handler handler;
	private ProgressDialog pd;

	/**
	 * Index into zhangtaoname of the chosen account set, passed to the single-choice dialog in
	 * selectZT as the checked item.
	 */
	private int selectedzhangtao;
	public String[] zhangtaoname;
	/**
	 * Parallel arrays filled by setFWQ from the same map iteration, so fuwuqiname[i] is the
	 * display key and fuwuqiaddress[i] its web service URL.
	 */
	private String[] fuwuqiname;
	private String[] fuwuqiaddress;
	private int selectedfuwuqi;
	


	/**
	 * User name the login is attempted with; taken from the spinner or the text field, and also
	 * the key under which a remembered password is stored.
	 */
	private String fullname;
	/**
	 * Set from the first row of the login query and used later by SetUserConfig to find this
	 * user's bill defaults.
	 */
	private String LoginID;
	private String LoginName;
	
	/**
	 * When true, onStop finishes this activity; set just before the branch-selection screen is
	 * opened and cleared before the register and server screens are opened.
	 */
	private boolean isclose=false;

	/**
	 * Parallel lists of login names and login ids from Woolinte_User, refilled by setDatabase; the
	 * spinner shows listName, and its position indexes both lists.
	 */
	private List<String> listName=new ArrayList<String>();
	private List<String> listid=new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	
	public static final String appdatadb="appdata";
	/**
	 * Name of the account set currently in use, read from the "selectedzt" preferences; it is also
	 * the database file name under the db path.
	 */
	public static String maindatadb="12345";
	private ViewFlipper flipper;
	/**
	 * Set by isShowLogin so the tip dialog is not shown a second time when setEndDate has already
	 * shown it.
	 */
	private boolean isGoLogin=false;
	/**
	 * Intent extra "iszhuxiao"; when it is absent the start image is shown and the layout is
	 * delayed by 2000 ms, otherwise the layout is loaded at once.
	 */
	private String iszhuxiao;
	/**
	 * Checked by setAutoSignIn; it is set to true in onCreate before the delayed setup runs.
	 */
	private boolean isAutoSignIn;
	private String dt="";
	AlarmManager alarmManager;
	PendingIntent pendingIntent;
	/**
	 * 已准备的Intent
	 */
	public static ArrayList<PendingIntent> pintentlist;
	
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		
		try {
			PackageManager packageManager=getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// Stores the installed version name globally; if the package lookup fails, VersionCode
			// keeps its previous value.
			PubGlobals.VersionCode=packInfo.versionName.trim();
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		SharedPreferences sp=getSharedPreferences("selectedzt", Context.MODE_PRIVATE);
		// Restores the last chosen account set name, or the default set name on first run, before
		// any database path is built from it.
		maindatadb=sp.getString("ztname", "管家婆帐套");
	
		SendUncaughtException.getInstance().init(this);			
		// Installs the app's handler for uncaught exceptions on all threads once init(this) has
		// given it this context.
		Thread.setDefaultUncaughtExceptionHandler(SendUncaughtException.getInstance());

		ActionBar mActionBar =getSupportActionBar();
		mActionBar.hide();

		iszhuxiao=getIntent().getStringExtra("iszhuxiao");
		
		long times=2000;
		// On a normal launch a full-screen view with the start drawable is laid over the window
		// and removed again by the delayed runnable below.
		if(iszhuxiao==null){
			try{
				if("通用版".equals("通用版")){
					alphaAnimation=new AlphaAnimation(1, 1);
					alphaAnimation.setDuration(3000);
					view=new View(this);
					view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sj_gjp_start));
					view.startAnimation(alphaAnimation);
					this.getWindow().addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}else if("通用版".equals("行业版")){
					AlphaAnimation alphaAnimation=null;
					alphaAnimation=new AlphaAnimation(1, 1);
					alphaAnimation.setDuration(3000);
					View view=new View(this);
					view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.sj_gjp_start));
					view.startAnimation(alphaAnimation);
					this.getWindow().addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
			}
		}else{
			times=0;
		}
		
		// The work folder must exist before any database file can be written; if it cannot be
		// created, onCreate stops here with no layout set and shows a toast.
		File fi = new File(VersionsParameters.getVersions().getWOOL());
		if(!fi.exists()){
			if(!fi.mkdir()){
				Functional.SHOWTOAST(MainActivity.this, "请放入SD卡");
				return;
			}
		}
		
		createDB_path();
		
		isAutoSignIn=true;
		// The Thread object is only used as a Runnable: postDelayed calls its run() on the main
		// thread after `times` ms (2000 or 0), so all view work below runs on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Thread(){
			@SuppressLint("NewApi")
			public void run(){
				try{
					// The layout is loaded inside the delayed runnable, so the view fields stay
					// null until this point; setBillNumberDB and setDatabase test spinner for null
					// to catch an early call.
					setContentView(R.layout.activity_main);
					if(iszhuxiao==null){
						view.setVisibility(View.GONE);
					}
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
					Functional.SHOWTOAST(MainActivity.this, "内存溢出，请退出后重试");
					return;
				}
				// Order matters: init finds the views and builds the handler, setEvent attaches
				// listeners to them, setEndDate makes sure both databases exist and arms the login
				// button, and only after that do UserPowerSale and SetActivityRunData query the
				// database or press the button.
				init();
				showMess();
				setEvent();
				setEndDate();
				UserPowerSale();
				// Spinner mode is selected by default; the listener set in setEvent then hides the
				// text field.
				isSpinner.setChecked(true);
				
				SetActivityRunData();
				
				SharedPreferences sp=getSharedPreferences("ShowTishi", MODE_WORLD_READABLE);
				boolean isShow=sp.getBoolean("isShow", false);
				// The tip dialog is shown unless setEndDate has already shown it or the user
				// ticked "don't show again".
				if(!isGoLogin && !isShow){
					isShowLogin();
				}
				
				// Restores a remembered password for the user selected in the spinner; an empty or
				// null value unticks the remember box and clears the field.
				String password=Functional.getRememberPsw(MainActivity.this,fullname);
				if(password!=null && !password.isEmpty()){
					rembPswCheck.setChecked(true);
					MainActivity.this.password.setText(password);
					Functional.setRememberPsw(MainActivity.this,fullname,password);
				}else{
					rembPswCheck.setChecked(false);
					MainActivity.this.password.setText(null);
				}
				
				// Starts the background scheduling of the automatic sign-in alarm.
				getAutoSignIn ga = new getAutoSignIn();
				ga.start();
				
			}
		}, times);
		
		
	}

	/**
	 * Prepares the database folder. If the current account set has no file yet, an older single
	 * database file in the work folder is renamed to take its place. Then, unless the folder two
	 * levels above the db path already holds at least 9 entries, it creates random numeric
	 * directories, each holding a filler file named like the current account set: 9 × 10 nested
	 * ones in that folder and 9 in the db path's parent.
	 */
	private void createDB_path() {
		File wool = new File(VersionsParameters.getVersions().getDbPath());
		if(!wool.exists())
			wool.mkdirs();
		
		//创建当前正在使用的账套
		File fileNew = new File(wool,getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套"));
		if(!fileNew.exists()){
			File fileOld = new File(VersionsParameters.getVersions().getWOOL(),"Woolinte.db");
			if(fileOld.exists()){
				fileOld.renameTo(fileNew);
			}
		}
	
		//计算其他库文件位置
		File file = new File(VersionsParameters.getVersions().getDbPath()).getParentFile().getParentFile();
		if(file.exists()){
			if(file.list().length >= 9)//目录下已有至少9个文件时不再创建
				return;
		}
		
		//创建其他库文件位置
		for(int i=1;i<10;i++){
			// Random names are integers from 0 to 9999, so a repeated name just makes mkdirs
			// return false and createNoDB skips that one.
			String file1_name = (int)(Math.random() * 10000)+""; 
			
			for(int j=0;j<10;j++){
				String file2_name = (int)(Math.random() * 10000)+""; 
				File file2 = new File(file.toString()+"/"+file1_name+"/"+file2_name);
				createNoDB(file2);
			}//for j
		}//for i
		
		
		//创建路径错误的数据库文件
		File NoDBfile = new File(VersionsParameters.getVersions().getDbPath()).getParentFile();
		for(int i=0;i<9;i++){
			String file2_name = (int)(Math.random() * 10000)+""; 
			File file2 = new File(NoDBfile, file2_name);
			createNoDB(file2);
		}
		
	}

	/**
	 * Writes the filler file only when mkdirs created the directory just now, so an existing
	 * directory is never overwritten. The file holds 0 to 99 '?' characters; for example,
	 * Math.random() returning 0.42 gives 42 characters.
	 */
	private void createNoDB(File fileParent) {
		boolean mkdirs = fileParent.mkdirs();
		try {
			if(mkdirs){
				FileWriter fw=new FileWriter(new File(fileParent,getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套")));
				int i=(int)(Math.random() * 100);//填充随机长度的内容
				for(int k=0;k<i;k++)
					fw.append("?");
				fw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the progress dialog and the result handler, finds the login views, prefills the text
	 * user name with the stored user, and then loads the account sets and servers and the saved
	 * selections.
	 */
	private void init(){
		pd = new ProgressDialog(this);
		
		handler=new Handler(){
			// Every message first dismisses the progress dialog, so any code, including one that
			// has no toast, ends the "logging in" state.
			public void handleMessage(Message msg) {
				if (pd!=null) {
					pd.dismiss();
				}
				switch (msg.what) {
				case -3:
					Functional.SHOWTOAST(MainActivity.this, "用户名或密码错误");
					break;
				case -2:
					Functional.SHOWTOAST(MainActivity.this, "后台服务有误，请重新更新后台程序！");
					break;
				case -1:
					Functional.SHOWTOAST(MainActivity.this, "您需要在线验证，请检查网络！");
					break;
				case 23:
					Functional.SHOWTOAST(MainActivity.this, "您的手机已停用！");
					break;
				case 24:
					Functional.SHOWTOAST(MainActivity.this, "请更新后台程序，并升级数据库");
					break;
				case 29:
					Functional.SHOWTOAST(MainActivity.this, "请添加帐套");
					break;
				case 30:
					Functional.SHOWTOAST(MainActivity.this, "请选择用户名");
					break;
				default:
					break;
				}
			};
		};

		jiemian=findViewById(R.id.jiemian);
		xiangdao=findViewById(R.id.xiangdao);

		zhangtao=(TextView) findViewById(R.id.zhangtao);
		ed=(EditText) findViewById(R.id.etype_edit);
		ed.setText(Functional.getUser(this).getELoginName());
		fuwuqi=(TextView) findViewById(R.id.fuwuqi);
		password=(EditText) findViewById(R.id.editText1);
		rembPswCheck=(CheckBox)findViewById(R.id.isremeberpsw);
		spinner=(Spinner) findViewById(R.id.etype_spinner);
		denglu= findViewById(R.id.btnlogin);
		isSpinner=(CheckBox) findViewById(R.id.isSpinner);

		// Dialog shown when the expiry check reports case -2; setdenglu2 also shows it on each
		// login press.
		guoqitishi = new AlertDialog.Builder(MainActivity.this).
				setTitle("已过期").setMessage("请联系400-000-0000 或联系当地经理商")
				.setPositiveButton("确定", null);

			
		// setZT also calls setFWQ, and that calls selectedFWQ, so by the time this returns
		// WebServce.address points at the saved or first server.
		setZT();
		selectedZT();
		selectedFWQ();		
	}

	/**
	 * Attaches the UI listeners: account set and server pickers, the spinner and text field
	 * toggle, user selection, the register and server-config screens, and the remember-password
	 * box.
	 */
	private void setEvent(){
		zhangtao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				selectZT();
						
			}
		});
		fuwuqi.setOnClickListener(new View.OnClickListener() {
			// The server list is rebuilt for the current account set before the picker opens,
			// because servers are stored per account set.
			public void onClick(View v) {
				setFWQ();
				selectFWQ();
			}
		});
		isSpinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isCheck) {
				
				if(isCheck){
					ed.setVisibility(View.GONE);
					spinner.setVisibility(View.VISIBLE);
				}else{
					ed.setVisibility(View.VISIBLE);
					spinner.setVisibility(View.GONE);
				}
				
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

				// The chosen position is saved as "loginid" in the "test" preferences; setDatabase
				// reads it back to restore the selection after the user list is reloaded.
				fullname=listName.get(arg2);

				SharedPreferences mySharedPreferences = getSharedPreferences("test",MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putInt("loginid", arg2);
				editor.commit();			
				
				String password=Functional.getRememberPsw(MainActivity.this,fullname);
				MainActivity.this.password.setText(password);
				if(password!=null && !password.isEmpty()){
					rembPswCheck.setChecked(true);
				}else{
					rembPswCheck.setChecked(false);
				}

			}
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		findViewById(R.id.zhuce).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isclose=false;
				// Request code 2 marks the registration screen; onActivityResult shows a restart
				// hint when it returns RESULT_OK.
				startActivityForResult(new Intent(MainActivity.this,Zhuce.class), 2);
			}
		});
		findViewById(R.id.peizhi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isclose=false;
				// Request code 1 makes onActivityResult reload the databases and the account set
				// list after the server settings screen closes.
				startActivityForResult(new Intent(MainActivity.this,Servers.class).putExtra("isLogin", "false"), 1);
			}
		});
		
		rembPswCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Ticking stores the password currently typed for fullname, and unticking stores
				// null for that user.
				Functional.setRememberPsw(MainActivity.this,fullname,isChecked?password.getText().toString():null);
			}
		});
		

	}
	
	/**
	 * Makes sure the main and app databases exist and are readable, then branches on the status
	 * returned by ZhuceTime.GUOQI. A positive value is shown as the remaining trial days, for
	 * example 7 gives "试用期还剩7天", and the login button is armed. For -2 the button only shows the
	 * expiry dialog, and for -3 and -4 it is not armed here.
	 */
	private void setEndDate(){
		if(!setDatabase())
			return;
		
		if(!setBillNumberDB()){
			return;
		}

		int istime=ZhuceTime.GUOQI(this,null);
		switch (istime) {
		case -6://手机已停用
			// On the disabled-phone status the current account set's database file is deleted and
			// the server settings button is disconnected.
			File dbFile = new File(VersionsParameters.getVersions().getDbPath()+"/"+
					getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套"));
			dbFile.delete();
			findViewById(R.id.peizhi).setOnClickListener(null);
			Functional.SHOWTOAST(MainActivity.this, "您的手机已停用！");
			break;
		case -5:
			isShowLogin();
			setdenglu1();
			break;
		case -4:
			Functional.SHOWTOAST(MainActivity.this, "操作失败，请重试");
			break;
		case -3://手机日期不对
			new AlertDialog.Builder(MainActivity.this).setMessage("您的日期好像不对，请设置后重试").
				setPositiveButton("确定", null).show();
			denglu.setEnabled(false);
			break;
		case -2://已过期
			guoqitishi.show();
			setdenglu2();
			break;

		case -1:
			setdenglu1();
			break;

		default:
			Functional.SHOWTOAST(MainActivity.this, "试用期还剩"+istime+"天");
			setdenglu1();
			break;
		}
	}

	@SuppressLint("NewApi")
	private boolean setBillNumberDB() {
		WindowManager.LayoutParams attrs = MainActivity.this.getWindow().getAttributes();
		// Leaves full-screen mode once the delayed layout is shown, which restores the status bar
		// after the start image.
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		MainActivity.this.getWindow().setAttributes(attrs);
		MainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		if(spinner==null){
			Functional.SHOWTOAST(MainActivity.this, "请重新打开程序，以使新数据包生效!");
			return false;
		}

		if(SDatabase.getAPPDataDB() != null){
			String select_sql=
				"select * from Woolinte_BillNumberID";
			Cursor cursor = null;
			try{
				cursor = SDatabase.getAPPDataDB().rawQuery(select_sql, null);
			}catch(Exception e){
				e.printStackTrace();
				SDatabase.closeAPPDataDB(cursor);
				setChangeDB();
				return true;
			}
			SDatabase.closeAPPDataDB(cursor);

			select_sql = "select * from Woolinte_Zhuce";
			cursor = null;
			try{
				cursor = SDatabase.getAPPDataDB().rawQuery(select_sql, null);
			}catch(Exception e){
				e.printStackTrace();
				SDatabase.closeAPPDataDB(cursor);
				setChangeDB();
				return true;
			}
			SDatabase.closeAPPDataDB(cursor);

			//测试表UserConfigDeploy
			select_sql = "select * from UserConfigDeploy";
			cursor = null;
			try{
				cursor = SDatabase.getAPPDataDB().rawQuery(select_sql, null);
			}catch(Exception e){
				e.printStackTrace();
				SDatabase.closeAPPDataDB(cursor);
				setChangeDB();
				return true;
			}
			SDatabase.closeAPPDataDB(cursor);


		}else{
			setChangeDB();
			return setBillNumberDB();
		}
		
		return true;
	}

	/**
	 * Overwrites the app data file in the db path with the bundled raw "appdata" resource, copying
	 * 1024 bytes at a time; any IO error is only logged.
	 */
	private void setChangeDB(){
		try {
			FileOutputStream fos ;
			File dbFile = new File(VersionsParameters.getVersions().getDbPath()+"/"+appdatadb);
			InputStream is = getResources().openRawResource(
					R.raw.appdata);
			fos = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	/**
	 * Schedules the automatic sign-in broadcast for MyBroadcastReceiver, and only when pintentlist
	 * is still null. Woolinte_Sysdata supplies "Timeset" as a comma-separated pair of times and
	 * "TimeSpanSign" as an interval in minutes. With "08:30,17:30" and "30", the alarm starts
	 * today at 08:30:00 and repeats every 30*60*1000 = 1,800,000 ms; both times are also saved in
	 * the "test" preferences. Any parse or query error is logged and no alarm is set.
	 */
	private void setAutoSignIn(){
		Intent intent = new Intent(MainActivity.this, MyBroadcastReceiver.class);
		intent.setAction("AUTOSIGNIN");
		if(pintentlist == null){
			pintentlist = new ArrayList<PendingIntent>();
			if(isAutoSignIn){
				try {
					String sql = "select TypeValues from Woolinte_Sysdata where TypeName='Timeset'";
					Cursor data = SDatabase.getDatabase().rawQuery(sql, null);
					String times = "";
					// If several rows match, the last one wins; with no rows, times stays empty
					// and the split below throws, which is caught.
					while(data.moveToNext()){
						times = data.getString(0);
					}
					SDatabase.closeMainDB(data);
					
					sql = "Select SysID,TypeName,FullName,TypeValues,Comment From Woolinte_Sysdata where TYPENAME='TimeSpanSign'";
					Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
					while(cur.moveToNext()){
						dt = cur.getString(cur.getColumnIndex("TypeValues"));
					}
					SDatabase.closeMainDB(cur);

					SharedPreferences.Editor editor = getSharedPreferences("jiange", MODE_PRIVATE).edit();
					editor.commit();

					SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					String nowtime = formatter.format(curDate);
					
					
					String[] timeslist = times.split(",");
					SharedPreferences.Editor ed = getSharedPreferences("test", MODE_PRIVATE).edit();
					// timeslist[1] needs a comma in the value; a value with a single time throws
					// ArrayIndexOutOfBoundsException, which the catch turns into a log entry.
					ed.putString("time", timeslist[1]);
					ed.putString("firsttime", timeslist[0]);
					ed.commit();

					
					
					alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
					pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
					pintentlist.add(pendingIntent);
					
					// Expects "HH:mm" at the start of the first time: characters 0–1 are the hour
					// and 3–4 the minute.
					int hour = Integer.parseInt(timeslist[0].substring(0, 2));
					int minute = Integer.parseInt(timeslist[0].substring(3, 5));
					
					Calendar c = Calendar.getInstance();
					
					c.set(Calendar.HOUR_OF_DAY,hour);
					c.set(Calendar.MINUTE,minute);
					c.set(Calendar.SECOND, 0);
					// setRepeating with the same PendingIntent replaces this one-shot alarm,
					// because AlarmManager cancels an earlier alarm for an equal intent; if the
					// start time has already passed today, an RTC alarm fires at once.
					alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
					
					String alarmTimeA = formatter.format(c.getTime());
					
					alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(), Integer.parseInt(dt)*60*1000, pendingIntent);
					
					Date d1 =new Date(c.getTimeInMillis());
					String alarmSecond = formatter.format(curDate);
				}
				catch (Exception e) {
					e.printStackTrace();
					Log.e("tag", "自动签到失败");
				}
			}
		}
	}
	
	/**
	 * Loads the account set names into zhangtaoname. When none are stored, the default set is
	 * created and persisted so the array is never empty. The server list is then rebuilt for the
	 * selected set.
	 */
	public void setZT(){
		Map<String, String> m = Functional.getZT(this);
		if (m.size() == 0) {
			m.put("管家婆帐套", "管家婆帐套");
			Functional.setZT(this, "管家婆帐套", "管家婆帐套");
		}
		zhangtaoname = new String[m.size()];
		int i = 0;
		for (String key : m.keySet()) {
			zhangtaoname[i] = key;
			i++;
		}
		
		setFWQ();
	}
	/**
	 * Loads the server map for the account set saved in "selectedzt" and fills the two parallel
	 * arrays. An empty map gets one default server, persisted under the default account set name,
	 * and then the saved server is selected again.
	 */
	public void setFWQ(){
		Map<String, String> m = Functional.getFWQ(this,getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套"));
		if (m.size() == 0) {
			m.put("server.example:6868","http://server.example:6868/AndroidWebSevice.asmx");
			Functional.setFWQ(this, "server.example:6868",
					"http://server.example:6868/AndroidWebSevice.asmx","管家婆帐套");
		}
		fuwuqiname = new String[m.size()];
		fuwuqiaddress = new String[m.size()];
		int i = 0;
		for (String key : m.keySet()) {
			fuwuqiname[i] = key;
			fuwuqiaddress[i] = m.get(key);
			i++;
		}
		
		selectedFWQ();
	}

	/**
	 * Shows the account set picker. A choice is persisted first so that setFWQ reads servers for
	 * the new set; the static maindatadb is updated before setDatabase so the user list is
	 * reloaded from the new set's database.
	 */
	public void selectZT(){
		new AlertDialog.Builder(this).setSingleChoiceItems(zhangtaoname, selectedzhangtao, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences sp = getSharedPreferences("selectedzt", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("ztname", zhangtaoname[which]);
				editor.commit();
				
				setFWQ();
				
				selectedzhangtao=which;
				zhangtao.setText(zhangtaoname[which]);
				maindatadb = zhangtaoname[which];
				dialog.dismiss();
				setDatabase();
				
				adapter.notifyDataSetChanged();
			}
		}).show();
	}
	public void selectFWQ() {
		// Shows the server picker; a choice persists its name and address and points
		// WebServce.address at it at once.
		new AlertDialog.Builder(MainActivity.this).setSingleChoiceItems(fuwuqiname, selectedfuwuqi,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences sp = getSharedPreferences("selectedfwq", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("name", fuwuqiname[which]);
						editor.putString("address", fuwuqiaddress[which]);
						editor.commit();

						WebServce.address = fuwuqiaddress[which];
						selectedfuwuqi = which;
						
						dialog.dismiss();
					}
				}).show();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1){
			IndexActivity.iszhangtao = null;
			if(!setDatabase())
				return;

			if(!setBillNumberDB())
				return;
			
			setZT();
			selectedZT();
		}

		if(resultCode == RESULT_OK && requestCode == 2)
			Functional.SHOWTOAST(this, "注册已成功，请重新打开程序!");
	}
	
	
	/**
	 * Restores the account set selection: the saved name is searched in zhangtaoname and, if
	 * found, selected and written back. Otherwise the first entry is chosen and persisted, or the
	 * label is cleared when the array is empty.
	 */
	public void selectedZT(){
		String zt=getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", null);
		if(zt!=null){
			for(int i=0;i<zhangtaoname.length;i++){
				if(zt.equals(zhangtaoname[i])){
					zhangtao.setText(zhangtaoname[i]);
					selectedzhangtao=i;
					
					SharedPreferences sp = getSharedPreferences("selectedzt", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("ztname", zhangtaoname[selectedzhangtao]);
					editor.commit();
					
					return;
				}
			}
		}
		
		if(zhangtaoname.length==0){
			zhangtao.setText("");
			return;
		}
		
		SharedPreferences sp = getSharedPreferences("selectedzt", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("ztname", zhangtaoname[0]);
		editor.commit();
		
		if(zhangtaoname[0]==null){
			zhangtao.setText("");
		}else{
			zhangtao.setText(zhangtaoname[0]);
		}
		selectedzhangtao=0;
	}
	/**
	 * Same restore rule for servers: the saved name wins if it is still listed, otherwise entry 0
	 * is chosen and persisted. An empty list only shows a toast and leaves WebServce.address
	 * unchanged.
	 */
	public void selectedFWQ(){
		String fuwuqi=getSharedPreferences("selectedfwq", Context.MODE_PRIVATE).getString("name", null);
		if(fuwuqi!=null)
		for(int i=0;i<fuwuqiname.length;i++){
			if(fuwuqi.equals(fuwuqiname[i])){
				selectedfuwuqi=i;
				SharedPreferences sp = getSharedPreferences("selectedfwq", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("name", fuwuqiname[selectedfuwuqi]);
				editor.putString("address", fuwuqiaddress[selectedfuwuqi]);
				editor.commit();

				WebServce.address = fuwuqiaddress[i];
				return;
			}
		}
		
		if(fuwuqiname.length==0){
			Functional.SHOWTOAST(this, "请添加服务器");
		}else{
			SharedPreferences sp = getSharedPreferences("selectedfwq", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("name", fuwuqiname[0]);
			editor.putString("address", fuwuqiaddress[0]);
			editor.commit();
			selectedfuwuqi=0;
			WebServce.address = fuwuqiaddress[0];
		}
	}
	
	/**
	 * Opens the main database for the current account set and loads the user list into the
	 * spinner. It then runs two probe queries to check the schema, returning false with a toast if
	 * one fails, and adds the isprivateadd column to goodsstocks when it is missing. If the
	 * database cannot be opened, the bundled raw "woolinte" database is copied under the account
	 * set's name and the method runs again.
	 */
	public boolean setDatabase() {
		WindowManager.LayoutParams attrs = MainActivity.this.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		
		if(spinner==null){
			Functional.SHOWTOAST(this, "请重新打开程序，以使新数据包生效!");
			return false;
		}
		
		if(SDatabase.getDatabase() != null){
			String select_sql=
					"select loginname,loginid from Woolinte_User ";
			String select_sql3="select loginid from Wlt_UserPriceLimit ";
			
			Cursor cursor = null;
			Cursor cursor3 = null;
			try {
				// Both queries run on the static databasemain that getDatabase() has just opened.
				cursor = SDatabase.databasemain.rawQuery(select_sql, null);
				cursor3 = SDatabase.databasemain.rawQuery(select_sql3, null);
			} catch (Exception e) {
				SDatabase.closeMainDB(cursor);
				SDatabase.closeMainDB(cursor3);
				Functional.SHOWTOAST(MainActivity.this, "请更新后台程序，并升级数据库");
				return false;
			}
			
			listName.clear();
			listid.clear();
			while(cursor.moveToNext()){
				listName.add(cursor.getString(0));
				listid.add(cursor.getString(1));
			}
			SDatabase.closeMainDB(cursor);
			SDatabase.closeMainDB(cursor3);

			adapter = new ListArrayAdapter(this,listName);
			spinner.setAdapter(adapter);
			
			SharedPreferences mySharedPreferences = getSharedPreferences("test",MODE_PRIVATE);
			int i = mySharedPreferences.getInt("loginid", 0);
			// A saved index beyond the reloaded list falls back to 0; for example, a saved 5 with
			// only 3 users selects the first user.
			if(i>listName.size()-1)
				i=0;

			spinner.setSelection(i, true);
			
			
			
			cursor = null;
			try {
				// Both login fields are compared with '', so the join returns no users; the query
				// is run only to check that these tables and columns exist.
				String select_sql2=
						"select u.LoginID,u.LoginName,u.TypeID_,u.fullname,u.SysID,ul.LimitType,ul.LimitValue from "
					+"(SELECT a.LoginID,a.LoginName,a.TypeID_,b.fullname,a.SysID FROM Woolinte_User a,employee b where a.typeid_=b.typeid_ and a.LoginName='' and a.PassWord='') u "
					+"LEFT JOIN Woolinte_UserLimit ul  ON u.LoginID=ul.TypeID_";
				cursor = SDatabase.getDatabase().rawQuery(select_sql2, null);
			} catch (Exception e) {
				Functional.SHOWTOAST(MainActivity.this, "请更新后台程序，并升级数据库");
				return false;
			}finally{
				SDatabase.closeMainDB(cursor);
			}
			
			//缺少isprivateadd列时补上
			select_sql = "select isprivateadd from goodsstocks ";
			try {
				SDatabase.closeMainDB(SDatabase.getDatabase().rawQuery(select_sql, null));
			} catch (Exception e) {
				String insert_sql = "alter table goodsstocks add isprivateadd nvarchar default '0'";
				SDatabase.getDatabase().execSQL(insert_sql);
			}
		
			return true;
		}

			File dbFile=new File(VersionsParameters.getVersions().getDbPath()+"/"+getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套"));
			try {
				FileOutputStream fos ;
				InputStream is = getResources().openRawResource(R.raw.woolinte);
				fos = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
			return setDatabase();
		
	}

	/**
	 * Arms the login button. Each press shows the progress dialog and starts a worker thread,
	 * which reports failures through handler codes and, on success, opens the next screen.
	 */
	public void setdenglu1(){
				denglu.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						pd.setMessage("正在登录...");
						pd.show();

						new Thread(){
							public void run(){

								SharedPreferences sharedPreferences = getSharedPreferences("zhuce", MODE_PRIVATE);
								// A stored registration state of "51" means the phone is disabled:
								// the current database file is deleted and code 23 is sent.
								String nowstate = sharedPreferences.getString(Zhuce.KEY[7], null);
								if(nowstate!=null)
								if(nowstate.equals("51")){
									File dbFile = new File(VersionsParameters.getVersions().getDbPath()+"/"+getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套"));
									dbFile.delete();
									findViewById(R.id.peizhi).setOnClickListener(null);
									handler.sendEmptyMessage(23);
									return;
								}
								
								if("".equals(zhangtao.getText().toString())){
									handler.sendEmptyMessage(29);
									return;
								}
								
								
								// The user name comes from the spinner in spinner mode (code 30 if
								// nothing is selected) or from the text field (code 30 if it is
								// empty).
								if(isSpinner.isChecked()){
									int i = spinner.getSelectedItemPosition();
									if(i<0){
										handler.sendEmptyMessage(30);
										return;
									}
									fullname=listName.get(i);
								}else{
									fullname=ed.getText().toString();
									if("".equals(fullname)){
										handler.sendEmptyMessage(30);
										return;
									}
								}


								String psw=password.getText().toString();
								boolean onlineOk=false;

								Bundle il=new Bundle();
								il.putString("UserID",fullname);
								il.putString("PassWord",psw);
								il.putString("CodeWord","WltWord");
								// Tries online login with a 5000 ms timeout. A null result means
								// no usable reply, and the local "loginset" flag then decides:
								// null gives code -2, "0" gives code -1 (online login required),
								// and any other value falls through to the local password check.
								List<Map<String, Object>> lm2=WebServce.SELECT("Login",il,5000);
								if(lm2==null){
									String isOnlineSql = "select loginset from Woolinte_User where loginname = ?";
									Cursor isOnlineData = null;
									try{
										isOnlineData = SDatabase.getDatabase().rawQuery(isOnlineSql, new String[]{String.valueOf(fullname)});
										String isOnlineStr = "0";
										while(isOnlineData.moveToNext()){
											isOnlineStr = isOnlineData.getString(0);
										}
										SDatabase.closeMainDB(isOnlineData);
										if(isOnlineStr == null){
											handler.sendEmptyMessage(-2);
											return;
										}else if(isOnlineStr.equals("0")){
											handler.sendEmptyMessage(-1);
											return;
										}
									}catch(SQLiteException e){
										SDatabase.closeMainDB(isOnlineData);
										handler.sendEmptyMessage(24);
										return;
									}
								}else if(!lm2.get(0).get("success").toString().equals("True")){
									//在线验证失败
									handler.sendEmptyMessage(-3);
									return;
								}else{
									// After a successful online check the local query matches on
									// login name only, so sqlArgs holds just fullname; otherwise
									// it is {fullname, psw} and the stored password must match.
									onlineOk=true;//在线验证已通过，本地查询不再校验密码
								}

									String sql="select u.LoginID,u.LoginName,u.TypeID_,u.fullname,u.SysID,ul.LimitType,ul.LimitValue from "
												+"(SELECT a.LoginID,a.LoginName,a.TypeID_,b.fullname,a.SysID FROM Woolinte_User a,employee b where a.typeid_=b.typeid_ and a.LoginName=?"
												+(onlineOk?"":" and a.PassWord=?")+") u "
												+"LEFT JOIN Woolinte_UserLimit ul  ON u.LoginID=ul.TypeID_";
									String[] sqlArgs=onlineOk?new String[]{String.valueOf(fullname)}:new String[]{String.valueOf(fullname),psw};
									Cursor cursor = null;
									try{
										cursor = SDatabase.getDatabase().rawQuery(sql, sqlArgs);
									}catch(SQLiteException e){
										SDatabase.closeMainDB(cursor);
										handler.sendEmptyMessage(24);
										return;
									}
									
									// No matching row means a wrong name or password (code -3).
									// Each row adds one limit to the "limit" preferences, which
									// are cleared first: LimitValue 1 stores "true", and any other
									// value stores null, which SharedPreferences treats as
									// removing the key. The user columns are taken from the first
									// row only.
									if(cursor.getCount()!=0){
										
										SharedPreferences sharedPreferences2 = getSharedPreferences("limit", MODE_PRIVATE);
										SharedPreferences.Editor editor2 = sharedPreferences2.edit();
										editor2.clear();
										int i = 0;
										while(cursor.moveToNext()){
											String key=cursor.getString(5);
											String value=cursor.getInt(6)==1?"true":null;
											editor2.putString(key, value);
											if(i==0){
												LoginID=cursor.getString(0);
												LoginName=cursor.getString(1);
												Functional.setUser(cursor.getString(0),cursor.getString(1),
														cursor.getString(2),cursor.getString(3),cursor.getString(4),password.getText().toString());
											}
											i++;
										}
										editor2.commit();
										SDatabase.closeMainDB(cursor);
									}else{
										SDatabase.closeMainDB(cursor);
										handler.sendEmptyMessage(-3);
										return;
									}
									
									// Caches system flags and the user's bill defaults and
									// resolves the server address before either next screen is
									// opened.
									showSysdata();
									SetUserConfig();
									WebServce.address=Functional.getIpAdr(WebServce.address);
									
									// In branch mode the branch picker is opened with request code
									// 1, and isclose makes onStop finish this screen; otherwise
									// any pending sign-in alarm is cancelled and pintentlist reset
									// so it can be scheduled again, then the index screen opens
									// and this one finishes.
									if(Functional.getIsFenzhi()){
										SalesNew.TABLENAME="SType";
										isclose=true;
										((MyApplication)getApplication()).name=fullname;
										startActivityForResult(new Intent(MainActivity.this, SalesSelect.class).putExtra("fenzhi", "true"), 1);
									}else{

										if(alarmManager!=null){
											alarmManager.cancel(pendingIntent);
											pintentlist=null;
										}
										getAutoSignIn ga = new getAutoSignIn();
										ga.start();

										
										((MyApplication)getApplication()).name=fullname;
										startActivity(IndexActivity.class);
										finish();
									}
							}
						}.start();
					}
				});
			}
	
	/**
	 * Copies every Woolinte_Sysdata row into the "limit_sysdata" preferences after clearing them:
	 * the value "是" becomes "true" and any other value removes the key. A failing query sends code
	 * 24 and leaves the preferences unchanged.
	 */
	private void showSysdata(){
		
		Cursor cursor = null;
		String select_sql="SELECT typename,typevalues FROM Woolinte_Sysdata";
		try {
			cursor = SDatabase.getDatabase().rawQuery(select_sql, null);
		} catch (SQLiteException e) {
			SDatabase.closeMainDB(cursor);
			handler.sendEmptyMessage(24);
			return;
		}

		
		SharedPreferences sharedPreferences2 = getSharedPreferences("limit_sysdata", MODE_PRIVATE);
		SharedPreferences.Editor editor2 = sharedPreferences2.edit();
		editor2.clear();
		while(cursor.moveToNext()){
			String key=cursor.getString(0);
			String value="是".equals(cursor.getString(1))?"true":null;
			editor2.putString(key, value);
		}
		
		editor2.commit();
		SDatabase.closeMainDB(cursor);
	}
	
	/**
	 * Loads the user's row from userconfigdeploy in the app database. Zero rows insert a fresh row
	 * holding only the login id and name; more than one row first deletes all rows for the login
	 * id and then inserts one. In both cases nothing is cached and the method returns. Exactly one
	 * row is mapped into bill default keys, checked against what the user may see, merged with
	 * system data and stored under "userconfig".
	 */
	private void SetUserConfig(){
		
		final String EMPTY = "";
		
		Cursor cursor = null;
		String select_sql="select loginid,loginname,stypeid_,etypename,etypeid_,btypename,btypeid_,btypename2,btypeid_2,ktypename,ktypeid_,ktypename2,ktypeid_2,defaultbigunit,payatypeid_,payatypename,defaultnum1,gaincount,gainprice,changeunitbyprice,defaultpricedown,btypeprice,timebegin,timeend,object1,object2 from userconfigdeploy where loginid = ?"
				+" and loginname = ?";
		SQLiteDatabase sd=SDatabase.getAPPDataDB();
		try{
			

		cursor = sd.rawQuery(select_sql, new String[]{String.valueOf(LoginID), String.valueOf(LoginName)});
		if(cursor.getCount() != 1){
			boolean many = cursor.getCount()>1;
			SDatabase.closeAPPDataDB(cursor);
			if(many){
				BillSelect.DELETEUserConfig(LoginID);
			}
			ContentValues cursor3 = new ContentValues();
			cursor3.put("loginid", LoginID);
			cursor3.put("loginname", LoginName);
			BillSelect.InsertUserConfig(cursor3);
			return;
		}else if(cursor.getCount()==1){
			HashMap<String,String> map = new HashMap<String, String>();
			while(cursor.moveToNext()){
				// Columns 3 to 13 map in order onto Billing_KEY[0] to Billing_KEY[10]; for
				// example, column 5 (btypename) goes to key 2.
				for(int i=3;i<14;i++)
					map.put(UserConfig.Billing_KEY[i-3], Functional.IsNull(cursor.getString(i)));
				
				// Walks the id columns 6 to 14 and skips empty ones. Units (6 and 8), stores (10
				// and 12) and the account (14) are each looked up through the permission tables in
				// SalesSelect.Quanxian1/Quanxian2. When the lookup finds nothing, or
				// setIsAllQuanxian returned null, the matching map entries are blanked so no
				// default the user cannot see is used.
				for(int j=6;j<=14;j++){
					String resultstring = cursor.getString(j);
					if(resultstring ==null || resultstring.isEmpty())
						continue;
					if(j==6 || j==8){
						String table="btype";
						Boolean iswlt = SalesSelect.setIsAllQuanxian(table,LoginID);
						String sql = ""
							+"select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ,area,tel,fax,person,MoPhone,email,Comment,BankName,BankAccount,TaxNumber,ARTotal,APTotal,pricetype from "+SalesSelect.Quanxian1+" where "+SalesSelect.Quanxian2
							+" p.sonnum='0' and p.typeid_ = ?";
						Cursor cursor3 = null;
						try{
							cursor3 = SDatabase.getDatabase().rawQuery(sql, new String[]{cursor.getString(j)});
						}catch(Exception e){ 
							e.printStackTrace();
							SDatabase.closeMainDB(cursor3);
							SDatabase.closeAPPDataDB(cursor);
							return;
						}
//					權限問題，如果登入者資料再btype裡面沒有這個客戶的資訊
						if(cursor3.getCount()==0 || iswlt==null){
							// For j = 6 this blanks keys 3 and 2, which hold btypeid_ and
							// btypename from the first loop.
							map.put(UserConfig.Billing_KEY[j-3], EMPTY);
							map.put(UserConfig.Billing_KEY[j-4], EMPTY);
						}
						SDatabase.closeMainDB(cursor3);
					}
					
					if(j==10 || j==12){
						String table="stock";
						Boolean iswlt = SalesSelect.setIsAllQuanxian(table,LoginID);
						String STypeID = ""; 
						String[] sqlArgs = new String[]{cursor.getString(j)};
						// In branch mode the store must also belong to the first branch id, so
						// that value goes first in the argument array, matching the order of the
						// placeholders in the query.
						if(Functional.getIsFenzhi()){
							STypeID = " and p.stypeid_=? ";
							sqlArgs = new String[]{String.valueOf(Functional.getFenzhi()[0]), cursor.getString(j)};
						}
						String sql = ""
							+"select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ,area from "+SalesSelect.Quanxian1+" where "+SalesSelect.Quanxian2
							+" p.sonnum='0' "+STypeID+"and p.typeid_ = ?";
						Cursor cursor3 = null;
						try{
							cursor3 = SDatabase.getDatabase().rawQuery(sql, sqlArgs);
						}catch(Exception e){ 
							SDatabase.closeMainDB(cursor3);
							SDatabase.closeAPPDataDB(cursor);
							return;
						}
						if(cursor3.getCount()==0 || iswlt==null){
							map.put(UserConfig.Billing_KEY[j-3], EMPTY);
							map.put(UserConfig.Billing_KEY[j-4], EMPTY);
						}
						SDatabase.closeMainDB(cursor3);
					}
					
					if(j==14){
						String table="AType";
						Boolean iswlt = SalesSelect.setIsAllQuanxian(table,LoginID);
						String sql = ""
							+"select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal  from "+ SalesSelect.Quanxian1+" where "+SalesSelect.Quanxian2
							+" sonnum='0' and parid like '00001%' and p.typeid_ = ?";
						Cursor cursor3 = null; 
						try{
							cursor3 = SDatabase.getDatabase().rawQuery(sql, new String[]{resultstring});
						}catch(Exception e){ 
							SDatabase.closeMainDB(cursor3);
							SDatabase.closeAPPDataDB(cursor);
							return;
						}
						if(cursor3.getCount()==0 || iswlt==null){
							map.put(UserConfig.Billing_KEY[j-3], EMPTY);
							map.put(UserConfig.Billing_KEY[j-2], EMPTY);
						}
						SDatabase.closeMainDB(cursor3);
					}
				}
				
				
				
				// The remaining columns go to fixed keys; later puts overwrite any earlier value
				// for the same key.
				map.put(UserConfig.Billing_KEY[17], Functional.IsNull(cursor.getString(14)));
				
				map.put(UserConfig.Billing_KEY[18], Functional.IsNull(cursor.getString(15)));
				
				map.put(UserConfig.Billing_KEY[20], Functional.IsNull(cursor.getString(16)));
				
				map.put(UserConfig.Billing_KEY[21], Functional.IsNull(cursor.getString(17)));
				
				map.put(UserConfig.Billing_KEY[22], Functional.IsNull(cursor.getString(18)));
				
				map.put(UserConfig.Billing_KEY[12], Functional.IsNull(cursor.getString(19)));
				
				map.put(UserConfig.Billing_KEY[14], Functional.IsNull(cursor.getString(21)));
				
				map.put(UserConfig.LIST_KEY[2], Functional.IsNull(cursor.getString(22)));
				
				map.put(UserConfig.LIST_KEY[3], Functional.IsNull(cursor.getString(23)));
				
				map.put(UserConfig.CK[2], Functional.IsNull(cursor.getString(24)));
				
				map.put(UserConfig.Billing_KEY[24], Functional.IsNull(cursor.getString(25)));
				
			}
			
			
			
			map= Initialize.GetSysDataConfig(map, LoginID);	
			Functional.setAllIF(this, "userconfig", map);
			
		}
		
		SDatabase.closeAPPDataDB(cursor);
		
		}catch(SQLiteException e){ 
			e.printStackTrace();
			SDatabase.closeAPPDataDB(cursor);
			setChangeDB();
			SetUserConfig();
			return;
		}finally{
			if(SDatabase.databasemain != null){
				SDatabase.databasemain.close();
			}
			if(SDatabase.databaseapp!=null)
				SDatabase.databaseapp.close();
			
		}
	}

	/**
	 * Fills the dealer info panel from the "UserPowerSale" and "UserPowerSaleTel" rows of
	 * Woolinte_Sysdata. The panel is shown only when both values are non-empty; the company name
	 * then comes from the registration data, and its row is hidden when that name is empty. Query
	 * errors are logged and leave the panel hidden.
	 */
	private void UserPowerSale() {
		MyHashMap<String, String> zhuce = Functional.getAllIF(null, "zhuce");
		String conpanyName = zhuce.get(Zhuce.KEY[1], "");
		String Sql = "select a.TypeValues,b.TypeValues from Woolinte_Sysdata a,Woolinte_Sysdata b "
				+ "where a.TypeName = 'UserPowerSale' and b.TypeName='UserPowerSaleTel'";
		Cursor cursor = null;
		boolean b = false;
		try{
			cursor = SDatabase.getDatabase().rawQuery(Sql, null);
			if(cursor.moveToNext()){
				if(!cursor.getString(0).isEmpty()){
					((TextView)findViewById(R.id.jinxiaoshangname)).setText(cursor.getString(0));
					if(!cursor.getString(1).isEmpty()){
						((TextView)findViewById(R.id.jinxiaoshangteg)).setText(cursor.getString(1));
						if(zhuce.get(Zhuce.KEY[1], "").equals("")){
							findViewById(R.id.gongsimingcheng).setVisibility(View.GONE);
						}else{
							((TextView)findViewById(R.id.conpanyteg)).setText(conpanyName);
						}
						b = true;
					}else{
						findViewById(R.id.zixunfuwu).setVisibility(View.GONE);
					}
				}else{
					findViewById(R.id.jingxiaoshang).setVisibility(View.GONE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		SDatabase.closeMainDB(cursor);
		if(b){
			findViewById(R.id.linea).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.linea).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Built in init; shown from setEndDate and by the button listener from setdenglu2.
	 */
	private AlertDialog.Builder guoqitishi;
	/**
	 * Replaces the login action so a press only shows the expiry dialog.
	 */
	public void setdenglu2(){
		denglu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				guoqitishi.show();
			}
		});
	}
	
	private void showMess(){
		String banben="";
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			banben = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textview_banben = (TextView)findViewById(R.id.dangqianbanben);
		textview_banben.setText("当前版本："+banben);
		TextView textview_jianquan = (TextView)findViewById(R.id.banquansuoyou);
		textview_jianquan.setText("示例科技");
	}
	protected void onStart() {
		Functional.clearBanben();
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
		// isclose is true only after the branch picker has been opened from the login thread, so
		// only that path finishes this screen when it is hidden.
		if(isclose){
			isclose=false;
			finish();
		}

	}

	protected void setFudong_Menu() {

	}
	public void onResume() {
		super.onResume();
	}
	/**
	 * Coming back to this screen reloads everything a child screen may have changed: the account
	 * set name, the account set and server lists and selections, and the user list.
	 */
	protected void onRestart() {
		super.onRestart();
		maindatadb = getSharedPreferences("selectedzt", Context.MODE_PRIVATE).getString("ztname", "管家婆帐套");
		
		Log.e("tag", "onRestart");
		setZT();
		selectedZT();
		selectedFWQ();
		setDatabase();
		adapter = new ListArrayAdapter(this,listName);
		adapter.notifyDataSetChanged();
	}

	Animation alphaAnimation;
	View view;

	
	private void setXiangdao(){
	}

	private View addTextView(int id){
		ImageView iv=new ImageView(this);
		iv.setImageResource(id);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		return iv;
	}
	/**
	 * Guide-page gestures, active only while flipper is set. A horizontal move of more than a
	 * third of the width turns the page; for example, at width 1080 the threshold is 360 px. A
	 * left swipe moves forward up to page 3 and a right swipe moves back down to page 1. On page 3
	 * a short move counts as a tap and enters login when both down and up points lie inside the
	 * button area.
	 */
	public boolean onTouchEvent(android.view.MotionEvent event) {
		if(flipper!=null){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				x1=event.getRawX();
				y1=event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				x2=event.getRawX();
				y2=event.getRawY();
				//左右滑动
				float x=x2-x1;
				if(x<-width/3&&selectedFlipper<3){
					selectedFlipper++;
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
					flipper.showNext();
				}else if(x>width/3&&selectedFlipper>1){
					selectedFlipper--;
					flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
					flipper.showPrevious();
				}else if(selectedFlipper==3){
					//在最后一页点中进入区域时进入登录界面
					float dx1=width/3.18f;
					float dy1=height/1.395f;
					float dx2=width/1.46f;
					float dy2=height/1.28f;
					if(x1>dx1&&x1<dx2&&y1>dy1&&y1<dy2&&x2>dx1&&x2<dx2&&y2>dy1&&y2<dy2){
						this.jinru();
					}
				}
				break;
			}
			// Highlights the dot for the current page and dims the other two.
			switch (selectedFlipper) {
			case 1:
				yd1.setImageResource(R.drawable.dot_selected);
				yd2.setImageResource(R.drawable.dot_none);
				yd3.setImageResource(R.drawable.dot_none);
				break;
			case 2:
				yd1.setImageResource(R.drawable.dot_none);
				yd2.setImageResource(R.drawable.dot_selected);
				yd3.setImageResource(R.drawable.dot_none);
				break;
			case 3:
				yd1.setImageResource(R.drawable.dot_none);
				yd2.setImageResource(R.drawable.dot_none);
				yd3.setImageResource(R.drawable.dot_selected);
				break;
			}
		}
		return super.onTouchEvent(event);
	};
	
	/**
	 * Leaves the guide: the dot bitmaps are recycled, a garbage collection is requested, the login
	 * view is shown, the guide is hidden, the login button is armed, and flipper is dropped so
	 * onTouchEvent stops handling swipes.
	 */
	public void jinru(){
		if(yd1!=null && yd2 !=null && yd3 != null){
			Drawable drawable1 = yd1.getDrawable();
			Drawable drawable2 = yd2.getDrawable();
			Drawable drawable3 = yd3.getDrawable();
			if(drawable1!=null&&drawable2!=null&&drawable3!=null)
				if((drawable1 instanceof BitmapDrawable) &&(drawable2 instanceof BitmapDrawable ) &&(drawable3 instanceof BitmapDrawable)){
					BitmapDrawable bd1 = (BitmapDrawable)drawable1;
					BitmapDrawable bd2 = (BitmapDrawable)drawable2;
					BitmapDrawable bd3 = (BitmapDrawable)drawable3;
					Bitmap bitmap1 = bd1.getBitmap();
					Bitmap bitmap2 = bd2.getBitmap();
					Bitmap bitmap3 = bd3.getBitmap();
					if(bitmap1!=null && bitmap2 !=null && bitmap3 != null){
						bitmap1.recycle();
					}
					bitmap2.recycle();
					bitmap3.recycle();
			}
		}
		System.gc();
		jiemian.setVisibility(View.VISIBLE);
		xiangdao.setVisibility(View.GONE);
		setdenglu1();
		flipper=null;
	}

	/**
	 * The back key ends the whole process with System.exit(0), not just this activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
         if ( keyCode == KeyEvent.KEYCODE_BACK ) {

        	 System.exit(0);
         }
         return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows the non-cancellable tip dialog and marks it as shown. Its checkbox writes "isShow" to
	 * the "ShowTishi" preferences, and onCreate reads that value to skip the dialog on later
	 * launches.
	 */
	private void isShowLogin(){
		isGoLogin=true;
		LayoutInflater liflater=getLayoutInflater();
		ViewGroup tishi=(ViewGroup) liflater.inflate(R.layout.login_tishi, null);
		CheckBox isTishi=(CheckBox) tishi.findViewById(R.id.hr4);
		AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
		builder.setTitle("温馨小提示");
		builder.setCancelable(false);
		builder.setView(tishi);
		builder.setPositiveButton("知道了", null);
		builder.create().show();
		SharedPreferences sp=getSharedPreferences("ShowTishi", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		isTishi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					editor.putBoolean("isShow", true);
				}else{
					editor.putBoolean("isShow", false);
				}
				editor.commit();
			}
		});
		editor.commit();
	}
	/**
	 * Supports being started by another app: when the "Corp" extra equals "RWXCRM", the given
	 * password is filled in and the login name for the given "UserId" is looked up. The form then
	 * switches to text entry with that name, and the login button is pressed. This works because
	 * onCreate calls it after setEndDate has attached the login listener.
	 */
	private void SetActivityRunData(){
		String IntCorp = "";
		String IntUserId = "";
		String IntPassword = "";
		Intent intent = this.getIntent();
		String value = intent.getStringExtra("Corp");
		if(value!=null && !value.equals("")){
			IntCorp = value;
		}
		if("RWXCRM".equals(IntCorp)){
			IntUserId = intent.getStringExtra("UserId");
			IntPassword = intent.getStringExtra("Password");
			password.setText(IntPassword);
			String select_sql = "select loginname from Woolinte_User where LoginId=?";
			Cursor cursor = null;
			try {
				cursor = SDatabase.databasemain.rawQuery(select_sql, new String[]{String.valueOf(IntUserId)});
			} catch (Exception e) {
				SDatabase.closeMainDB(cursor);
				Functional.SHOWTOAST(MainActivity.this, "请更新后台程序，并升级数据库");
				return;
			}
			if(cursor.moveToNext()){
				isSpinner.setChecked(false);
				ed.setText(cursor.getString(0));
			}
			SDatabase.closeMainDB(cursor);
			denglu.performClick();
		}
	}
	
	/**
	 * Starts one more thread that runs setAutoSignIn, so the database queries for the alarm times
	 * stay off the thread that started it.
	 */
	class getAutoSignIn extends Thread{
		public void run() {
			new Thread(){
				public void run() {
					Bundle il=new Bundle();
					il.putString("CodeWord","WltWord");
					setAutoSignIn();
				}
			}.start();
		}
	}
}
