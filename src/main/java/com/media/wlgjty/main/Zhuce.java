/*
 * Registration screen. It shows the device identifier, refills the form from the saved "zhuce"
 * settings or from the local registration table, and loads the province and city spinners from an
 * area SQLite database, copying a bundled copy into place when none exists. Submitting validates
 * the form and calls the md5EncryptNewS web service on a worker thread. On success it calls
 * md5Decrypt and builds a time string from the network time. The thread passes a result code to
 * ZhuceHandler, which saves the form and acts on the code.
 */
package com.media.wlgjty.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.functional.ZhuceTime;
import com.media.wlgjty.xitong.Servers;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册申请界面
 * 
 */
public class Zhuce extends MyActivity {
	public static final String ZHUCE = "zhuce";
	/**
	 * Keys of the saved registration settings; code reads them by index (0 phone, 1 company, 2 and
	 * 3 spinner positions, 4 seller, 5 version label, 6 applied flag, 7 last result code, 8 series
	 * index), so the order must not change.
	 */
	public static final String KEY[] = { "shouji", "gongsi", "selectedpromary",
			"selectedcity", "xiaoshoushang", "banben", "isShenqing", "nowstate",
			"seriesindex" };
	private EditText chuanhao, shouji, gongsi, xiaoshoushang;
	private TextView enddate;
	private RadioGroup banbenR;
	private String banben;
	private Spinner promary, city, seriesSpinner;
	private Handler handler;
	private ProgressDialog pd;
	private String time;
	private MyHashMap<String, String> zhuce;
	private ArrayAdapter<String> cityAdapter, seriesAdapter;
	private ArrayList<String> promaryID = new ArrayList<String>();
	private ArrayList<String> promaryName = new ArrayList<String>();
	private ArrayList<String> cityID = new ArrayList<String>();
	private ArrayList<String> cityName = new ArrayList<String>();
	/**
	 * Saved spinner positions; selectedseries follows the series spinner and is written under
	 * KEY[8].
	 */
	private int selectedpromary, selectedcity, selectedseries;
	private String ch, sj, gs, dq, xss, series;
	private String[] seriesList = { "辉煌系列", "分销系列", "财贸系列" };
	/**
	 * Lets setValues fall back to getZhuceConfig until that method has handled this device's row,
	 * which stops it repeating when it calls setValues.
	 */
	private boolean isNullZhuce=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuce);
		// init must run first because setValues and setEvent use the views it looks up; setValues
		// must come before setEvent because isDataBase creates cityAdapter, which the province
		// listener uses.
		init();
		setValues();
		setEvent();
	}

	private void init() {
		series = "TYHH";
		handler = new ZhuceHandler();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		chuanhao = (EditText) findViewById(R.id.chuanhao);
		shouji = (EditText) findViewById(R.id.shouji);
		gongsi = (EditText) findViewById(R.id.gongsi);
		enddate = (TextView) findViewById(R.id.enddate);
		xiaoshoushang = (EditText) findViewById(R.id.xiaoshoushang);
		banbenR = (RadioGroup) findViewById(R.id.banben);
		promary = (Spinner) findViewById(R.id.promary);
		city = (Spinner) findViewById(R.id.city);
		seriesSpinner = (Spinner) findViewById(R.id.series);
	}

	private void setValues() {
		String imei = GetImei.getimei(this);
		System.out.println("串号：" + imei);
		String tel = Functional.getNumber(this);
		System.out.println("手机号码是：" + tel);
		
		if ("通用版".equals("通用版")) {
			seriesList = new String[] { "辉煌系列", "分销系列", "财贸系列" };
		} else if ("通用版".equals("行业版")) {
			seriesList = new String[] { "食品系列", "千方系列" };
		}

		try {
			enddate.setText(ZhuceTime.GETTIME(this, true));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A long identifier (over 22 characters) gets a WRAP_CONTENT height so the field can grow
		// to show all of it.
		if (imei.length() > 22) {
			ViewGroup.LayoutParams para = chuanhao.getLayoutParams();
			para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			chuanhao.setLayoutParams(para);
		}
		chuanhao.setText(imei);
		// Saved values fill the form; the phone field falls back to the number read from the
		// device when none is saved.
		zhuce = Functional.getAllIF(this, ZHUCE);
		shouji.setText(zhuce.get(KEY[0], tel));
		gongsi.setText(zhuce.get(KEY[1], ""));
		// The spinner positions are stored as strings and parsed back here; isDataBase uses them
		// to set the initial province and city.
		selectedpromary = Integer.parseInt(zhuce.get(KEY[2], "0"));
		selectedcity = Integer.parseInt(zhuce.get(KEY[3], "0"));
		xiaoshoushang.setText(zhuce.get(KEY[4], ""));
		isDataBase();
		banben = zhuce.get(KEY[5], null);
		if (banben != null) {
			for (int i = 0; i < banbenR.getChildCount(); i++) {
				RadioButton v = (RadioButton) banbenR.getChildAt(i);
				if (banben.equals(v.getText().toString())) {
					v.setChecked(true);
					break;
				}
			}
		}
		// An application that was already sent (KEY[6] "true") shows the pending-registration
		// background on the submit button.
		if (Boolean.parseBoolean(zhuce.get(KEY[6], "false"))) {
			findViewById(R.id.zhuce)
					.setBackgroundResource(R.drawable.sj_registration);
		}
		String seriesindexStr = zhuce.get(KEY[8]);
		if (seriesindexStr == null) {
			seriesindexStr = "0";
		}

		seriesAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, seriesList);
		seriesAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		seriesSpinner.setAdapter(seriesAdapter);
		seriesSpinner.setSelection(Functional.SETINT(seriesindexStr));
		
		// Only with an empty phone field, and only while isNullZhuce is still set, is the
		// per-device row in the local table read.
		String telNum=shouji.getText().toString();
		if ((telNum==null || telNum.isEmpty()) && isNullZhuce) {
			getZhuceConfig();
		}
	}

	private void setEvent() {
		findViewById(R.id.zhuce).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The identifier is used as shown, but phone, company and seller are trimmed. The
				// region string is "<province>-<city>", taken from the name lists at each
				// spinner's selected position.
				ch = chuanhao.getText().toString();
				sj = shouji.getText().toString().trim();
				gs = gongsi.getText().toString().trim();
				xss = xiaoshoushang.getText().toString().trim();
				// 存储所在地区 省城-县
				dq = promaryName.get(promary.getSelectedItemPosition()) + "-"
						+ cityName.get(city.getSelectedItemPosition());
				// The phone number must be exactly 11 characters after trimming, and company and
				// seller must not be empty; any failure shows a toast and sends nothing.
				if ("".equals(sj) || "".equals(gs)) {
					Functional.SHOWTOAST(Zhuce.this, "请填写手机号码和公司");
					return;
				} else if (sj.length() != 11) {
					Functional.SHOWTOAST(Zhuce.this, "请填写正确手机号码");
					return;
				} else if (xss.length() == 0) {
					Functional.SHOWTOAST(Zhuce.this, "请填写销售商");
					return;
				}
				int banbenid = banbenR.getCheckedRadioButtonId();
				RadioButton v = (RadioButton) findViewById(banbenid);
				banben = v.getText().toString();
				pd.setMessage("正在申请……");
				pd.show();
				// The network calls run off the UI thread. Results reach the UI only through
				// handler codes: -1 network failure, 51 for "ERROR", 180 for "FAL", and 181 once
				// the time string is ready.
				new Thread() {
					public void run() {
						StringBuffer dqbb = new StringBuffer(dq);
						
						// The region string gets a fixed edition label and then the app
						// versionName; if the package lookup fails, the version part is left out.
						dqbb.append("-通用版");
						try {
							String bao = getPackageManager().getPackageInfo(
									getPackageName(), 0).versionName;
							dqbb.append("-" + bao);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						Bundle b = new Bundle();
						b.putString("RegistCode", ch);
						b.putString("MobileNumber", sj);
						b.putString("CompanyName", gs);
						b.putString("Skey", "WltAdrID");
						b.putString("region", dqbb.toString());
						b.putString("Sales", xss);
						b.putString("Series", series);
						// 此逻辑需要根据服务器所使用的软件版本去生成----start
						String banbenCK = "";
						// Maps the chosen version label to a one-letter code: the first label
						// gives C, the other two give K, and any other text sends an empty code.
						if ("查询版".equals(banben)) {
							banbenCK = "C";
						} else if ("开单版".equals(banben)) {
							banbenCK = "K";
						} else if ("全能版".equals(banben)) {
							banbenCK = "K";
						}
						b.putString("Version", banbenCK);
						// end---
						List<Map<String, String>> l = WebServce.SELECT(
								"md5EncryptNewS", b);
						if (l == null) {
							handler.sendEmptyMessage(-1);
						} else {
							// Only the first row of the reply is read; its ZC field picks the
							// branch. A ZC value outside the three known ones sends no message, so
							// the progress dialog stays open.
							Map<String, String> m = l.get(0);
							if ("FAL".equals(m.get("ZC"))) {
								handler.sendEmptyMessage(180);
							} else if ("ERROR".equals(m.get("ZC"))) {
								handler.sendEmptyMessage(51);
							} else if ("SUC".equals(m.get("ZC"))) {
								// The Bundle is reused for the second call; the MD value from the
								// first reply goes in as CDKEY.
								b.clear();
								b.putString("CDKEY", m.get("MD"));
								b.putString("sKey", "WltAdrID");
								l = WebServce.SELECT("md5Decrypt", b);
								if (l == null) {
									handler.sendEmptyMessage(-1);
								} else {
									// 解密结果以“_”分隔，最后一段为日期
									String riqi = l.get(0).get("keys");
									// The decrypted keys value must contain "_" because the date
									// is taken from its last "_"-separated part.
									if (!riqi.contains("_")) {

										Functional.SHOWTOAST(Zhuce.this,
												"请升级最新版后台后重试！");
										return;
									}
									String[] sq = riqi.split("_");
									riqi = sq[sq.length - 1];
									// 截取需要的日期
									if (riqi.length() >= 14) {
										riqi = riqi.substring(0,
												riqi.indexOf(" "));
										// Takes the text before the first space; a six-character
										// result such as "YYYYMD" is padded to "YYYY0M0D".
										if (riqi.length() == 6) {
											riqi = riqi.substring(0, 4)
													+ 0
													+ riqi.substring(4, 5) + 0
													+ riqi.substring(5, 6);
										}
									} else if (riqi.length() >= 10) {
										// A value of 10 to 13 characters is read as "YYYY-MM-DD"
										// and packed to "YYYYMMDD" by taking characters 0-4, 5-7
										// and 8-10.
										riqi = riqi.substring(0, 4)
												+ riqi.substring(5, 7)
												+ riqi.substring(8, 10);
									}
									try {
										// 获取网站时间，制作时间，并返回。
										URL url = new URL(
												"http://www.baidu.com");
										URLConnection uc = url.openConnection();
										uc.connect();
										// The current time comes from the Date header of an HTTP
										// response, not from the device clock; any failure here is
										// reported as code -1.
										long ld = uc.getDate();
										Date date = new Date(ld);
										String d1 = Functional.sdf3.format(date); // 网络时间
										String s = "1"; // 查询版
										if ("K".equals(banbenCK)) {
											s = "3"; // 开单版的逻辑编号是3.
										}
										// time is network date (sdf3 format) + expiry date +
										// edition digit, for example d1 + "YYYYMMDD" + "3" for a K
										// version. The handler reads this field when it gets 181.
										time = d1 + riqi + s;
										System.out.println("time:" + time);
										handler.sendEmptyMessage(181);
									} catch (Exception e) {
										// 获取网络时间失败。
										handler.sendEmptyMessage(-1);
									}
								}
							}
						}
					};
				}.start();
			}
		});
		promary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				// cityAdapter wraps the cityName list itself, so selectCity refills that list in
				// place and the adapter only needs to be told it changed.
				selectCity(promaryID.get(paramInt));
				cityAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {
			}
		});
		seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0, 1, 2 give series codes TYHH, TYFX, TYCM; these codes are sent as
				// Series on submit.
				switch (arg2) {
				case 0:
					selectedseries = 0;
					series = "TYHH";
					break;
				case 1:
					selectedseries = 1;
					series = "TYFX";
					break;
				case 2:
					selectedseries = 2;
					series = "TYCM";
					break;
				}
				seriesAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * When the area database is open, provinces are loaded and both spinners restored. Otherwise
	 * the bundled raw area database is copied to getDiquDB() and the method calls itself again to
	 * load it.
	 */
	public void isDataBase() {
		if (SDatabase.getDatabaseArea() != null) {
			if (pd != null) {
				pd.dismiss();
			}
			try {
				// A failed query shows an undismissable dialog that leads to the Servers screen
				// and leaves the spinners without adapters.
				String sql = "SELECT proID,proName FROM promary  order by proid";
				Cursor cursor = SDatabase.databasearea.rawQuery(sql, null);
				promaryName.clear();
				promaryID.clear();
				while (cursor.moveToNext()) {
					promaryID.add(cursor.getString(0));
					promaryName.add(cursor.getString(1));
				}
				SDatabase.closeAreaDB(cursor);
			} catch (Exception e) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("数据包有误，请重新生成！");
				builder.setTitle("提示");
				builder.setCancelable(false);
				builder.setPositiveButton("去下载数据包",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(Servers.class);
							}
						});
				builder.create().show();
				return;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, promaryName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			promary.setAdapter(adapter);
			// Restores the saved province and loads its cities before the city adapter is created,
			// so that adapter starts with the correct list.
			promary.setSelection(selectedpromary);
			selectCity(promaryID.get(selectedpromary));

			cityAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, cityName);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city.setAdapter(cityAdapter);
			city.setSelection(selectedcity);
		} else {
			// The progress dialog shown during the copy is dismissed at the start of the recursive
			// call once the database opens.
			pd.setMessage("正在导入初始数据库");
			pd.show();
			try {
				InputStream input = getResources().openRawResource(
						R.raw.diqu);
				OutputStream output = new FileOutputStream(new File(
						getDiquDB()));
				// Copies the resource in 1024-byte chunks, writing only the count each read
				// returns.
				byte datas[] = new byte[1024];
				int count = 0;
				while ((count = input.read(datas)) != -1) {
					output.write(datas, 0, count);
				}
				output.close();
				input.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isDataBase();
		}
	}

	/**
	 * Replaces cityID and cityName in place with the cities of the given province id, ordered by
	 * city id.
	 */
	public void selectCity(String proid) {
		String sql = "SELECT cityID,cityname FROM city where proid='" + proid
				+ "' order by cityid";
		Cursor cursor = SDatabase.getDatabaseArea().rawQuery(sql, null);
		cityID.clear();
		cityName.clear();
		while (cursor.moveToNext()) {
			cityID.add(cursor.getString(0));
			cityName.add(cursor.getString(1));
		}
		SDatabase.closeAreaDB(cursor);
	}

	/**
	 * Runs on the UI thread for every result code. It first closes the progress dialog and saves
	 * the submitted form, then shows the message for that code.
	 */
	class ZhuceHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (pd != null)
				pd.dismiss();
			// Saves what was submitted (the sj, gs and xss fields set by the click) and the
			// current spinner positions; the result code is stored under KEY[7].
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put(KEY[0], sj);
			hm.put(KEY[1], gs);
			hm.put(KEY[2], promary.getSelectedItemPosition() + "");
			hm.put(KEY[3], city.getSelectedItemPosition() + "");
			hm.put(KEY[4], xss);
			hm.put(KEY[5], banben);
			hm.put(KEY[7], msg.what + "");
			Functional.setAllIF(Zhuce.this, ZHUCE, hm);
			ContentValues cv = new ContentValues();
			// Copies KEY[0] to KEY[7] from hm. KEY[6] was not put into hm, so that column gets a
			// null value.
			for (int i = 0; i < 8; i++) {
				cv.put(KEY[i], hm.get(KEY[i]));
			}
			cv.put(KEY[8], selectedseries + "");
			cv.put("imei", chuanhao.getText().toString());
			try {
				// Updates this device's row in Woolinte_Zhuce, matched by the identifier; failures
				// here are ignored so the result message still shows.
				SDatabase.getAPPDataDB().update("Woolinte_Zhuce", cv, "imei = ?",
						new String[] { chuanhao.getText().toString() });
				SDatabase.closeAPPDataDB(null);
			} catch (Exception e) {
				
			}
			switch (msg.what) {
			case -1:
				Functional.SHOWTOAST(Zhuce.this, "连接失败，请检查网络后重试!");
				break;
			case 51:
				Functional.SHOWTOAST(Zhuce.this, "此手机已停用!如需续用，请联系当地代理商!");
				break;
			// "FAL" is shown as awaiting review. The dialog's button marks the application as sent
			// and saves the series, and tapping the phone number starts a call intent.
			case 180:
				ViewGroup view = (ViewGroup) getLayoutInflater().inflate(
						R.layout.zhuce_tishi, null);
				final TextView phone_number = (TextView) view
						.findViewById(R.id.phone_number);
				AlertDialog.Builder builder = new AlertDialog.Builder(Zhuce.this);
				builder.setCancelable(false);
				builder.setView(view);
				builder.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Functional.SHOWTOAST(Zhuce.this, "等待审核中，请勿修改以上信息");
								// 设置显示等待审核中
								Functional.setAllIF(Zhuce.this, ZHUCE, KEY[6], "true");
								Functional.setAllIF(Zhuce.this, ZHUCE, KEY[8],
										selectedseries + "");
								findViewById(R.id.zhuce).setBackgroundResource(
										R.drawable.sj_registration);
							}
						});
				builder.create().show();
				phone_number.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:400-000-0000"));
						startActivity(intent);
					}
				});

				break;
			case 181:
				// Only a GUOQI result of -1 counts as success: the app is marked registered, the
				// series saved, and RESULT_OK returned to the caller. Any other result does
				// nothing further.
				if (ZhuceTime.GUOQI(Zhuce.this, time) == -1) {
					// 注册成功
					Functional.SHOWTOAST(Zhuce.this, "注册成功");
					Functional.setAllIF(Zhuce.this, ZHUCE, KEY[6], "true");
					Functional.setAllIF(Zhuce.this, ZHUCE, KEY[8], selectedseries + "");
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}
	}

	@Override
	protected void setFudong_Menu() {
	}

	/**
	 * Path of the area database file under the version's WOOL directory.
	 */
	public static String getDiquDB() {
		return VersionsParameters.getVersions().getWOOL() + "/diqi.db";
	}
	/**
	 * 读取本机串号对应的注册信息
	 * */
	private void getZhuceConfig(){
		// Looks up this device's row in the local registration table by the identifier shown on
		// screen.
		try {
			String TelNumSer = chuanhao.getText().toString();
			String findZhuceSql="select shouji,gongsi,selectedpromary,selectedcity,xiaoshoushang,banben,isShenqing,nowstate,seriesindex,imei from woolinte_zhuce where imei = ? ";
     		System.out.println("findZhuceSql:"+findZhuceSql);
			Cursor cursor = null;
			try{
				cursor = SDatabase.getAPPDataDB().rawQuery(
						 findZhuceSql, new String[] { TelNumSer });
			}catch(SQLiteException se){
				   SDatabase.closeAPPDataDB(cursor);
				   return ;
			}			
			// No row: one with the identifier, current spinner positions, version and series is
			// inserted, and isNullZhuce is cleared so this is not repeated.
			if (cursor.getCount() == 0) {
				isNullZhuce=false;
				 ContentValues parameterConfig = new ContentValues();
				 parameterConfig.put("imei", TelNumSer);
				 parameterConfig.put("selectedpromary",promary.getSelectedItemPosition()+"");
				 parameterConfig.put("selectedcity",city.getSelectedItemPosition()+"");
				 parameterConfig.put("banben",banben);
				 parameterConfig.put("seriesindex",selectedseries+"");
				 BillSelect.InsertZhuce(parameterConfig);
				 SDatabase.closeAPPDataDB(cursor);
			} else if(cursor.getCount() == 1){
				// One row: its first nine columns are saved under KEY[0] to KEY[8]. Null values
				// pass through Functional.IsNull.
				HashMap<String, String> map = new HashMap<String, String>();
	            while (cursor.moveToNext()) {
	            	for (int j = 0; j < 9; j++) {
	            		map.put(KEY[j], Functional.IsNull(cursor.getString(j)));
	            	}
	            	map.put("imei", TelNumSer);
	            	Functional.setAllIF(this, ZHUCE, map);
				}
	          SDatabase.closeAPPDataDB(cursor);
	          // If the phone field is still empty, isNullZhuce is cleared before setValues runs
	          // again, so setValues refills the form without coming back here.
	          String telNum=shouji.getText().toString();
	  		  if (telNum==null || telNum.isEmpty()) {
	  			  isNullZhuce=false;
				  setValues();
		  	      return;	
			  }
			}else{
				return ;
			}
		} catch (Exception e) {
			// Any other failure closes both databases, replaces the appdata file with the bundled
			// copy and retries the lookup.
			if (SDatabase.databasemain != null) {
				SDatabase.databasemain.close();
			}
			if (SDatabase.databaseapp != null) {
				SDatabase.databaseapp.close();
			}
			setChangeDB();
			getZhuceConfig();
		}
		
	}
	/**
	 * 用内置的 appdata 数据库覆盖应用数据库文件
	 * */
	private void setChangeDB() {
		// Overwrites the appdata file in the version's database directory with the bundled raw
		// resource, byte for byte.
		String db = "appdata";
		File f2 = new File(VersionsParameters.getVersions().getDbPath()
				+ "/" + db);
		try {
			InputStream input = getResources().openRawResource(R.raw.appdata);
			OutputStream output = new FileOutputStream(f2);
			byte datas[] = new byte[1024];
			int count = 0;
			while ((count = input.read(datas)) != -1) {
				output.write(datas, 0, count);
			}
			output.close();
			input.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
