/*
 * Shows one bill for approval as three swipeable pages (主单据, 单据明细, 审批历史) and opens the approve or
 * reverse-approve screen for it. The bill's fields come from one of two places: a tapped push
 * notification, whose JSON is used to look the bill up through BillSelect, or the starting
 * Intent's extras. Both paths fill bundle3, which setOnClick reads. The title row and the
 * ViewPager share lastIndex, so the selected title is white and the previous one black. When a
 * child screen returns result 10, this activity passes 10 to its own caller and closes.
 * showSysdata and SetUserConfig copy database settings into SharedPreferences.
 */
package com.media.wlgjty.shenhe;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.VersionsParameters;
import com.media.wlgjty.main.Initialize;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenheSale extends LogicActivity {
	
	LinearLayout title;
	ViewPager vp;
	List<Fragment> fragments = new ArrayList<Fragment>();
	List<String> titles = new ArrayList<String>();
	 /**
	  * Position of the title now shown in white; the page listener and MyClick both blacken the
	  * title at this index and then update it.
	  */
	 int lastIndex = 0;
	private Handler handler;

	private Button button1;

	private List<Map<String, String>> listdata1;

	/**
	 * Bill fields for this screen, filled from the push payload or the Intent and read by
	 * setOnClick and by the FINDSHENHEYY lookup.
	 */
	private Bundle bundle3;
	/**
	 * Extras handed to ShenheState1 or ShenheState2; the same bundle is reused across clicks, so
	 * keys put by an earlier click stay in it.
	 */
	private Bundle bundle2 = new Bundle();

	private String quanxian;
	private String shenheState;
	String LoginID;
	String LoginName;
	 String customContent;
	 Map<String,String> map;
	 private Bundle bundle1;
	 private List<Map<String, String>> listdata;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**获取推送点击结果*/
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if(click!=null){
			customContent=click.getCustomContent();
			if(customContent!=null&&customContent.length()!=0){
				try {
					JSONObject obj=JSONObject.parseObject(customContent);
					String BillCode = obj.getString("BillNumberID");
					String BillTypeID = obj.getString("BillTypeID");
					String OperatorId = obj.getString("ETypeID");
					// The date range 2000-01-01 to 3000-01-01 lets the lookup match the bill by
					// code and type whatever its date.
					bundle1=new Bundle();
					bundle1.putString("OperatorId", OperatorId);
					bundle1.putString("StartDate", "2000-01-01");
					bundle1.putString("EndDate", "3000-01-01");
					bundle1.putString("BillCode", BillCode);
					bundle1.putString("BillTypeID", BillTypeID);
					bundle1.putString("Comment", "");
					bundle1.putString("IfAudit", "0");
					bundle1.putString("CountNub", "1");
					
					listdata = BillSelect.FINDSHENHE1(bundle1);
					bundle3=new Bundle();
					if(listdata!=null){
						// After the loop, map holds the last row returned, and the fields below
						// are copied from that row.
						for (int i = 0; i < listdata.size(); i++) {
							map = listdata.get(i);
						}
						// Bill types 300 and 301 get Woolorder with index type 0; every other type
						// gets Woolaudit and 2.
						if ("300".equals(map.get("BillType"))|| "301".equals(map.get("BillType"))) {
							bundle3.putString("IsBusiness", "Woolorder");
							bundle3.putString("BillIndexType", "0");
						} else {
							bundle3.putString("IsBusiness", "Woolaudit");
							bundle3.putString("BillIndexType", "2");
						}
						bundle3.putString("OperatorId", OperatorId);
						Log.e("tag", "1");
						bundle3.putString("BillTypeID", map.get("BillType"));
						Log.e("tag", "2");
						bundle3.putString("BillNumberID", map.get("BillNumberID"));
						Log.e("tag", "3");
						bundle3.putString("AudType", map.get("AudType"));
						Log.e("tag", "4");
						bundle3.putString("BillCode", map.get("BillCode"));
						Log.e("tag", "5");
						bundle3.putString("BillDate", map.get("BillDate"));
						Log.e("tag", "6");
						bundle3.putString("Efullname", map.get("Efullname"));
						Log.e("tag", "7");
						bundle3.putString("Bfullname", map.get("DealBTypeId"));
						Log.e("tag", "8");
						bundle3.putString("IfAudit", "0");
						Log.e("tag", "9");
						bundle3.putString("Totalmoney", map.get("Totalmoney"));
						Log.e("tag", "10");
						bundle3.putString("BillTypeName", map.get("BillTypeName"));
						Log.e("tag", "11");
						bundle3.putString("Comment", map.get("Zhaiyao"));
						Log.e("tag", "12");
						bundle3.putString("Say", map.get("Comment"));
					}
				} catch (Exception e) {
					// A parse or lookup failure is only printed, and bundle3 stays as it was when
					// the failure happened.
					e.printStackTrace();
				}
			}
		}else{
			//没有推送时使用Intent传入的值
			bundle3 = this.getIntent().getExtras();
		}
		
		
		
		setContentView(R.layout.auditfragment_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		fragments.add(new IndexFragment());
		fragments.add(new ListFragment());
		fragments.add(new HistoryFragment());

		titles.add("主单据");
		titles.add("单据明细");
		titles.add("审批历史");
		
		title = (LinearLayout) this.findViewById(R.id.title);
		vp = (ViewPager) this.findViewById(R.id.viewpager);
		for (int i = 0; i < titles.size(); i++) {
			TextView tv = new TextView(this);
			tv.setHeight(30);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setText(titles.get(i));
			if (i == 0) {
				tv.setTextColor(Color.WHITE);
			}
			// Each title gets an equal share of the display width and a height of 80; with three
			// titles on a 1080-pixel-wide display, each is 360 wide.
			tv.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager()
					.getDefaultDisplay().getWidth()
					/ titles.size(), 80));
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(new MyClick(i));
			title.addView(tv, i);
		}
		// 初始化ViewPager
		vp.setAdapter(new MyAdapter(getSupportFragmentManager()));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				((TextView) title.getChildAt(arg0)).setTextColor(Color.WHITE);

				if (arg0 != lastIndex) {
					((TextView) title.getChildAt(lastIndex))
							.setTextColor(Color.BLACK);
				}
				lastIndex = arg0;

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		
		button1 = (Button) findViewById(R.id.button1);
		Log.e("tag", "下");
		// These rows are fetched once for the bill, and setOnClick only uses them for the Reason
		// text shown when approval is blocked; setOnClick must run after button1 and bundle3 are
		// set.
		listdata1 = BillSelect.FINDSHENHEYY(bundle3);
		setOnClick();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both child screens set result 10 after a successful web call, so this forwards the
		// success to the caller and closes.
		if (requestCode == 1 && resultCode == 10) {
			ShenheSale.this.setResult(10);
			finish();
		}
	}

	/**
	 * Click handler for one title index: it switches the pager and moves the white highlight from
	 * lastIndex to this title.
	 */
	class MyClick implements View.OnClickListener {

		int index = 0;

		public MyClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			vp.setCurrentItem(index);
			((TextView) title.getChildAt(index)).setTextColor(Color.WHITE);
			((TextView) title.getChildAt(lastIndex))
					.setTextColor(Color.BLACK);
			lastIndex = index;
		}

	}

	/**
	 * Serves the three fragments from onCreate in list order, so page positions match the title
	 * indexes.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	
	private void setOnClick() {
		// IfAudit "0" makes the button offer approval (审核); any other value offers reverse
		// approval (反审核).
		if ("0".equals(this.bundle3.getString("IfAudit"))) {
			
			shenheState = "未审核";// 记录审核状态，用来确定是审核还是反审核
			button1.setText("审核");
		} else {
			shenheState = "已审核";
			button1.setText("反审核");
		}

		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// BillIndexType is passed on only for the Newest_CAIMAO version; for other
				// versions ShenheState1 derives it from BillTypeName.
				if (Functional.equalses(Functional.getVer(), VersionsParameters.Newest_CAIMAO)) {
					bundle2.putString("BillIndexType",
							ShenheSale.this.bundle3.getString("BillIndexType"));
				}
				

				if (shenheState.equals("未审核")) {
					bundle2.putString("BillTypeName",
							ShenheSale.this.bundle3.getString("BillTypeName"));
					bundle2.putString("nBillID",
							ShenheSale.this.bundle3.getString("BillNumberID"));

					// When quanxian is "false", the Reason from the first listdata1 row is shown
					// instead of the review screen; request code 1 routes the result back to
					// onActivityResult.
					if (quanxian!=null&&quanxian.equals("false")) {
						Functional.SHOWTOAST(ShenheSale.this, listdata1.get(0).get("Reason"));
					} else {
						startActivityForResult(
								new Intent(ShenheSale.this,
										ShenheState1.class).putExtras(bundle2),
								1);
					}

				} else {
					// Bills whose AudType is 审核不通过 cannot be reverse-approved; others open
					// ShenheState2 with the bill id and type under the keys it sends on.
					if(bundle3.getString("AudType").equals("审核不通过")){
						Functional.SHOWTOAST(ShenheSale.this, "未通过单据不能反审核！");
					}else{
						bundle2.putString("BillNumberId",
								ShenheSale.this.bundle3.getString("BillNumberID"));
						bundle2.putString("BillType", ShenheSale.this.bundle3.getString("BillTypeID"));
						startActivityForResult(
								new Intent(ShenheSale.this,
										ShenheState2.class).putExtras(bundle2),
								1);
					}
					
				}
			}
		});

		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}


	

	/**
	 * 取得系统设置参数，并存到手机里
	 */
	private void showSysdata() {
		// 查询系统参数
		String select_sql = "SELECT typename,typevalues FROM Woolinte_Sysdata";
		Cursor cursor = null;
		// On a query error, the cursor is closed and message 24 is sent to handler instead of
		// saving anything.
		try {
			cursor = SDatabase.getDatabase().rawQuery(select_sql, null);
		} catch (SQLiteException e) {
			SDatabase.closeMainDB(cursor);
			handler.sendEmptyMessage(24);
			return;
		}
		// 把参数保存到手机里
		SharedPreferences.Editor limit = getSharedPreferences("limit_sysdata", MODE_PRIVATE)
				.edit();
		// Old entries are cleared first, so settings no longer in the table do not remain.
		limit.clear();
		while (cursor.moveToNext()) {
			// Only the value 是 is stored as "true"; putString with null removes the key, so any
			// other value leaves that setting absent.
			limit.putString(cursor.getString(0),
					"是".equals(cursor.getString(1)) ? "true" : null);
		}
		// commit writes synchronously, before the cursor is closed.
		limit.commit();
		SDatabase.closeMainDB(cursor);
	}


	/**
	 * 把所有用户权限保存到手机里
	 */
	private void SetUserConfig() {
		LoginID = Functional.getUser(ShenheSale.this).getELoginID();
		LoginName = Functional.getUser(ShenheSale.this).getELoginName();
		// Looks up the configuration row for the logged-in id and name; this column order fixes
		// the indexes used below (3 is etypename, 6 is btypeid_, 14 is payatypeid_, 25 is
		// object2).
		String findUserConfigSql = "select loginid,loginname,stypeid_,etypename,etypeid_,btypename,btypeid_,"
				+ "btypename2,btypeid_2,ktypename,ktypeid_,ktypename2,ktypeid_2,defaultbigunit,payatypeid_,"
				+ "payatypename,defaultnum1,gaincount,gainprice,changeunitbyprice,defaultpricedown,"
				+ "btypeprice,timebegin,timeend,object1,object2 from userconfigdeploy "
				+ "where loginid = '"
				+ LoginID + "' and loginname = '" + LoginName + "'";

		SQLiteDatabase appDataDB = SDatabase.getAPPDataDB();
		Cursor cursor = null;
		try {
			cursor = appDataDB.rawQuery(findUserConfigSql, null);
			// With zero or several rows, duplicates for this login id are deleted and a row
			// holding only loginid and loginname is inserted; nothing is copied to preferences on
			// this call.
			if (cursor.getCount() != 1) {
				if (cursor.getCount() > 1) {
					SDatabase.closeAPPDataDB(cursor);
					BillSelect.DELETEUserConfig(LoginID);
				}
				// 把默认方式存入
				ContentValues parameterConfig = new ContentValues();
				parameterConfig.put("loginid", LoginID);
				parameterConfig.put("loginname", LoginName);
				BillSelect.InsertUserConfig(parameterConfig);
				return;
			}
			if (cursor.getCount() == 1) {
				HashMap<String, String> map = new HashMap<String, String>();
				while (cursor.moveToNext()) {
					// Columns 3 to 13 map onto Billing_KEY 0 to 10, so etypename becomes key 0 and
					// defaultbigunit key 10.
					for (int i = 3; i < 14; i++) {
						map.put(UserConfig.Billing_KEY[i - 3],
								Functional.IsNull(cursor.getString(i)));
					}
					// 判断编号，名称，范围权限
					for (int j = 6; j <= 14; j++) {
						String resultstring = cursor.getString(j);
						if (resultstring != null && !resultstring.isEmpty()) {
							String table;
							Boolean iswlt;
							String sql;
							Cursor cursor3;
							if (j == 6 || j == 8) {// 客户
								table = "btype";
								iswlt = SalesSelect.setIsAllQuanxian(table, LoginID);
								sql ="select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ,area,tel,fax,person,MoPhone,email,Comment,BankName,BankAccount,TaxNumber,ARTotal,APTotal,pricetype from "
										+ SalesSelect.Quanxian1 + " where "
										+ SalesSelect.Quanxian2 +" p.sonnum='0' and p.typeid_ = '"+resultstring+"'";
								System.out.println(
										"客户quanxian:" + sql);
								cursor3 = null;
								try {
									cursor3 = SDatabase.getDatabase().rawQuery(sql, null);
								} catch (Exception e) {
									// A failed lookup closes both cursors and leaves without
									// saving the map.
									e.printStackTrace();
									SDatabase.closeMainDB(cursor3);
									SDatabase.closeAPPDataDB(cursor);
									return;
								}
								// 客户：不在范围内，或者权限为"否"
								if (cursor3.getCount() == 0 || iswlt == null) {
									map.put(UserConfig.Billing_KEY[j - 3], "");
									map.put(UserConfig.Billing_KEY[j - 4], "");
								}
								SDatabase.closeMainDB(cursor3);
							}
							if (j == 10 || j == 12) {// 仓库
								table = "stock";
								iswlt = SalesSelect.setIsAllQuanxian(
										table, LoginID);
								String fenzhi = "";
								// With branches enabled, the stock lookup is also limited to the
								// first branch id from getFenzhi.
								if (Functional.getIsFenzhi()) {
									// 加入分支机构的条件查询
									fenzhi = " and p.stypeid_='" + Functional.getFenzhi()[0] + "' ";
								}
								sql ="select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ,area from "
										+ SalesSelect.Quanxian1 + " where "
										+ SalesSelect.Quanxian2 +" p.sonnum='0' "+fenzhi+"and p.typeid_ = '"+resultstring+"'";
								System.out.println(
										"仓库quanxian:" + sql);
								cursor3 = null;
								try {
									cursor3 = SDatabase.getDatabase().rawQuery(sql, null);
								} catch (Exception e) {
									SDatabase.closeMainDB(cursor3);
									SDatabase.closeAPPDataDB(cursor);
									return;
								}
								// 仓库：不在范围内，或者权限为"否"
								if (cursor3.getCount() == 0 || iswlt == null) {
									map.put(UserConfig.Billing_KEY[j - 3], "");
									map.put(UserConfig.Billing_KEY[j - 4], "");
								}
								SDatabase.closeMainDB(cursor3);
							}
							if (j == 14) {// 银行账号
								table = "AType";
								iswlt = SalesSelect.setIsAllQuanxian(
										table, LoginID);
								// Only leaf accounts whose parid starts with 00001 pass this
								// check.
								sql = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal  from "
										+ SalesSelect.Quanxian1 + " where "
										+ SalesSelect.Quanxian2 +" sonnum='0' and parid like '00001%' and p.typeid_ = '"+resultstring+"'";
								System.out.println(
										"银行quanxian:" + sql);
								cursor3 = null;
								try {
									cursor3 = SDatabase.getDatabase().rawQuery(sql, null);
								} catch (Exception e) {
									SDatabase.closeMainDB(cursor3);
									SDatabase.closeAPPDataDB(cursor);
									return;
								}
								// 付款银行：不在范围内，或者权限为"否"
								if (cursor3.getCount() == 0 || iswlt == null) {
									map.put(UserConfig.Billing_KEY[j - 3], "");
									map.put(UserConfig.Billing_KEY[j - 2], "");
								}
								SDatabase.closeMainDB(cursor3);
							}
						}
					}
					// The remaining columns go to fixed keys; column 20 is not copied.
					map.put(UserConfig.Billing_KEY[17],
							Functional.IsNull(cursor.getString(14)));
					map.put(UserConfig.Billing_KEY[18],
							Functional.IsNull(cursor.getString(15)));
					map.put(UserConfig.Billing_KEY[20],
							Functional.IsNull(cursor.getString(16)));
					map.put(UserConfig.Billing_KEY[21],
							Functional.IsNull(cursor.getString(17)));
					map.put(UserConfig.Billing_KEY[22],
							Functional.IsNull(cursor.getString(18)));
					map.put(UserConfig.Billing_KEY[12],
							Functional.IsNull(cursor.getString(19)));
					map.put(UserConfig.Billing_KEY[14],
							Functional.IsNull(cursor.getString(21)));
					map.put(UserConfig.LIST_KEY[2],
							Functional.IsNull(cursor.getString(22)));
					map.put(UserConfig.LIST_KEY[3],
							Functional.IsNull(cursor.getString(23)));
					map.put(UserConfig.CK[2],
							Functional.IsNull(cursor.getString(24)));

					map.put(UserConfig.Billing_KEY[24], Functional.IsNull(cursor.getString(25)));
					// 把参数保存到手机里
					Functional.setAllIF(this, "userconfig", map);

				}
				// Once the map is saved under userconfig, the cursor is closed and the same map is
				// handed to Initialize.GetSysDataConfig with the login id.
				SDatabase.closeAPPDataDB(cursor);
				// 查询系统参数
				Initialize.GetSysDataConfig(map, LoginID);

			}
		} catch (SQLiteException e) {
			// On an SQLite error, the cursor is closed and the method calls itself again,
			// repeating the whole lookup.
			e.printStackTrace();
			SDatabase.closeAPPDataDB(cursor);
			SetUserConfig();
			return;
		} finally {
			// Both shared database handles are closed on every path, whenever they exist.
			if (SDatabase.databasemain != null) {
				SDatabase.databasemain.close();
			}
			if (SDatabase.databaseapp != null) {
				SDatabase.databaseapp.close();
			}
		}
		
	}

	
}
