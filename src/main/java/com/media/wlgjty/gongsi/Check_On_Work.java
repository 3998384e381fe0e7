/*
 * Attendance screen that lists the sign-in types stored in the local Woolinte_SignType table, each
 * with a button, and submits the chosen one to the "Attendance" web service with the employee, an
 * optional remark and the current location. A click first checks the "kaoqin" preferences (date,
 * type, count, user name) to refuse repeat sign-ins on the same day, then either sends at once or
 * opens a remark dialog. send() fills the shared bundle and takes an address from the
 * application's last location fix, reverse-geocoding through GeoCoder when that fix has no
 * address. signthread() then posts the request on a worker thread. The result comes back to
 * handler as 181 or 180; on success the preferences record today's sign-in and the activity
 * closes.
 */
package com.media.wlgjty.gongsi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.ViewHolder;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wulianguanjia.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own reverse-geocode listener; the geocoded address is passed through hd into
 * signthread().
 */
public class Check_On_Work extends LogicActivity implements OnGetGeoCoderResultListener{
	/**
	 * Names and ids of sign-in types, filled in parallel by init() from the database; the list
	 * shows one row per slot, three in all.
	 */
	private String[] signstyle=new String[3];
	private String[] signstyleid=new String[3];
	//先取sqlite数据库的签到类型ID和类型名，存入数组，方便后面调用
	private int index=0;
	/**
	 * Employee id (loginid) and name (loginname), read by getdata() before each submission.
	 */
	private String[] login=new String[2];
	//获取工号和姓名，存入数组中
	private GeoCoder mSearch = null;
	private ListView qiandaotype;
	private EditText beizhu;
	private LocationClient mLocationClient;
	private ProgressDialog pd;
	private Dialog dg_comment;
	/**
	 * One request bundle reused for every submission: the click handlers put Comment and SignType,
	 * send() adds the employee fields, and the worker thread in signthread() adds Latitude,
	 * Longitude and Address before calling the service.
	 */
	private Bundle bundle;
	private MyHandler handler;
	private Spinner spinner;
	private String strComment="";
	private TextView qiandao_tishi;
	Woolinte_User user;
	/**
	 * Today's normal sign-in count for the current user. init() loads it and resets it to 0 unless
	 * the stored record is a type-0 sign-in from today by this user; handler advances it after a
	 * successful type-0 submission.
	 */
	int cishu;
	/**
	 * One row per slot of signstyle, each with a label and a button that runs the daily-limit
	 * checks and starts a submission for that row's type.
	 */
	class Myadapter extends BaseAdapter{
		@Override
		public int getCount() {
			return signstyle.length;
		}
		@Override
		public Object getItem(int position) {
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				// A row is inflated only when no recycled view is given; the label and listener
				// are set again on every call, so a recycled row gets this position's type.
				convertView=LayoutInflater.from(Check_On_Work.this).inflate(R.layout.qiandao_adapter,null);
			}
			TextView nameTxtv=ViewHolder.get(convertView, R.id.qiandao_name);
			nameTxtv.setText(signstyle[position]);
			Button btn=ViewHolder.get(convertView, R.id.qiandao_btn);
			btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedPreferences sharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE); 
					// With no stored date the default is today, but type then defaults to -1, so
					// none of the limits below match on a first run.
					int time =sharedPreferences.getInt("riqi", curtime());
					int type=sharedPreferences.getInt("type", -1);
					int cishu=sharedPreferences.getInt("times", 0);
					String name=sharedPreferences.getString("name", "");
					// Limits apply only when the stored record belongs to the user now logged in;
					// a record saved under another login name is ignored and any type may be
					// submitted.
					if(name.equals(Functional.getUser(Check_On_Work.this).getELoginName())){
					// Daily caps: type 0 allows two submissions a day, types 1 and 2 allow one.
					// Example: a record dated today with type 0 and times 2 stops any further
					// click here.
					if(time==curtime()&&type==0&&cishu==2)
					{
						Toast.makeText(Check_On_Work.this, "当天无签到次数", 1000).show();
						return;
					}
					else if(time==curtime()&&type==1&&cishu==1)
					{
						Toast.makeText(Check_On_Work.this, "当天无签到次数", 1000).show();
						return;
					}
					else if(time==curtime()&&type==2&&cishu==1)
					{
						Toast.makeText(Check_On_Work.this, "当天无签到次数", 1000).show();
						return;
					}
					}
					((MyApplication)getApplication()).qiandaotype=position;
					//记录点击的位置，方便后面区分类型
					if("正常签到".equals(signstyle[position]))
					{if(name.equals(Functional.getUser(Check_On_Work.this).getELoginName())){
						if((time==curtime()&&type==1)||(time==curtime()&&type==2))
						{
							Toast.makeText(Check_On_Work.this, "已经签过", 1000).show();
						}
						else{
							bundle.putString("Comment", "");
							bundle.putString("SignType", signstyleid[position]);
							send();
						}
					}else{
						bundle.putString("Comment", "");
						bundle.putString("SignType", signstyleid[position]);
						send();
					}}
					else if ("请假".equals(signstyle[position])) {
						// Leave is refused if today already has a type-0 or type-2 record;
						// otherwise a remark dialog collects the comment before sending.
						if(name.equals(Functional.getUser(Check_On_Work.this).getELoginName())){
							if((time==curtime()&&type==0)||(time==curtime()&&type==2))
							{
								Toast.makeText(Check_On_Work.this, "已经签过", 1000).show();
							}
							else{
								strComment="";
								dg_comment = new Dialog(Check_On_Work.this, R.style.CommentDialog) {
									@Override
									public boolean onKeyUp(int keyCode, KeyEvent event) {
										// The back key is consumed; while the dialog is showing it
										// acts like the cancel button, showing the cancel toast
										// and dismissing.
										if (keyCode == KeyEvent.KEYCODE_BACK) if (dg_comment.isShowing()) {
											dg_comment.findViewById(R.id.btn_cancel).performClick();
										}
										return true;
									}
								};
								dg_comment.setContentView(R.layout.comment_dialog);
								// Touching outside does not close it, so the dialog ends only
								// through confirm (dismissed later by handler), cancel or back.
								dg_comment.setCanceledOnTouchOutside(false);
								dg_comment.show();
								((TextView) dg_comment.findViewById(R.id.tv_comment)).setText("备注");
								dg_comment.findViewById(R.id.btn_customer).setVisibility(View.GONE);
								dg_comment.findViewById(R.id.buttonsao_btype).setVisibility(View.GONE);
								((Button) dg_comment.findViewById(R.id.btn_sure)).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The remark text is read at confirm time; the dialog
										// stays open until handler dismisses it on 180 or 181.
										bundle.putString("Comment", ((EditText)dg_comment.findViewById(R.id.et_comment)).getText().toString());
										bundle.putString("SignType", signstyleid[position]);
										send();
									}
								});
								((Button) dg_comment.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (dg_comment != null) {
											Toast.makeText(Check_On_Work.this, "取消考勤", 1000).show();
											dg_comment.dismiss();
										}
									}
								});
							}
						}else{
							// Same remark dialog when the stored record belongs to another user,
							// so no same-day check applies.
							strComment="";
							dg_comment = new Dialog(Check_On_Work.this, R.style.CommentDialog) {
								@Override
								public boolean onKeyUp(int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) if (dg_comment.isShowing()) {
										dg_comment.findViewById(R.id.btn_cancel).performClick();
									}
									return true;
								}
							};
							dg_comment.setContentView(R.layout.comment_dialog);
							dg_comment.setCanceledOnTouchOutside(false);
							dg_comment.show();
							((TextView) dg_comment.findViewById(R.id.tv_comment)).setText("备注");
							dg_comment.findViewById(R.id.btn_customer).setVisibility(View.GONE);
							dg_comment.findViewById(R.id.buttonsao_btype).setVisibility(View.GONE);
							((Button) dg_comment.findViewById(R.id.btn_sure)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									bundle.putString("Comment", ((EditText)dg_comment.findViewById(R.id.et_comment)).getText().toString());
									bundle.putString("SignType", signstyleid[position]);
									send();
								}
							});
							((Button) dg_comment.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dg_comment != null) {
										Toast.makeText(Check_On_Work.this, "取消考勤", 1000).show();
										dg_comment.dismiss();
									}
								}
							});
						}
					}
					else{
						// Any other label, here the third row, is refused if today has a type-0 or
						// type-1 record, and otherwise also goes through the remark dialog.
						if(name.equals(Functional.getUser(Check_On_Work.this).getELoginName())){
						if((time==curtime()&&type==0)||(time==curtime()&&type==1))
						{
							Toast.makeText(Check_On_Work.this, "已经签过", 1000).show();
						}
						else{
							strComment="";
							dg_comment = new Dialog(Check_On_Work.this, R.style.CommentDialog) {
								@Override
								public boolean onKeyUp(int keyCode, KeyEvent event) {
									if (keyCode == KeyEvent.KEYCODE_BACK) if (dg_comment.isShowing()) {
										dg_comment.findViewById(R.id.btn_cancel).performClick();
									}
									return true;
								}
							};
							dg_comment.setContentView(R.layout.comment_dialog);
							dg_comment.setCanceledOnTouchOutside(false);
							dg_comment.show();
							((TextView) dg_comment.findViewById(R.id.tv_comment)).setText("备注");
							dg_comment.findViewById(R.id.btn_customer).setVisibility(View.GONE);
							dg_comment.findViewById(R.id.buttonsao_btype).setVisibility(View.GONE);
							((Button) dg_comment.findViewById(R.id.btn_sure)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									bundle.putString("Comment", ((EditText)dg_comment.findViewById(R.id.et_comment)).getText().toString());
									bundle.putString("SignType", signstyleid[position]);
									send();
								}
							});
							((Button) dg_comment.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dg_comment != null) {
										Toast.makeText(Check_On_Work.this, "取消考勤", 1000).show();
										dg_comment.dismiss();
									}
								}
							});
						}
					}else{
						// Same dialog flow without the same-day check, for a record saved by a
						// different user.
						strComment="";
						dg_comment = new Dialog(Check_On_Work.this, R.style.CommentDialog) {
							@Override
							public boolean onKeyUp(int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) if (dg_comment.isShowing()) {
									dg_comment.findViewById(R.id.btn_cancel).performClick();
								}
								return true;
							}
						};
						dg_comment.setContentView(R.layout.comment_dialog);
						dg_comment.setCanceledOnTouchOutside(false);
						dg_comment.show();
						((TextView) dg_comment.findViewById(R.id.tv_comment)).setText("备注");
						dg_comment.findViewById(R.id.btn_customer).setVisibility(View.GONE);
						dg_comment.findViewById(R.id.buttonsao_btype).setVisibility(View.GONE);
						((Button) dg_comment.findViewById(R.id.btn_sure)).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								bundle.putString("Comment", ((EditText)dg_comment.findViewById(R.id.et_comment)).getText().toString());
								bundle.putString("SignType", signstyleid[position]);
								send();
							}
						});
						((Button) dg_comment.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (dg_comment != null) {
									Toast.makeText(Check_On_Work.this, "取消考勤", 1000).show();
									dg_comment.dismiss();
								}
							}
						});
					}
					
					}}
			});
			return convertView;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The location client is configured and started here; send() later reads the resulting fix
		// from MyApplication.bd.
		Functional.dealSlidingDraw(this, R.layout.check_on_work);
		mTitle="考勤功能";
		mLocationClient = ((MyApplication) getApplication()).mLocationClient;
		InitLocation();
		mLocationClient.start();
		init();
		// Receives the web call's outcome: 180 for a "false" reply and 181 for "true". The
		// progress dialog is dismissed for every message before the base handler runs.
		handler=new MyHandler(Check_On_Work.this, false) {
			@Override
			public void handleMessage(Message msg) {
				if(pd!=null)pd.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
				case 180:
					Functional.SHOWTOAST(Check_On_Work.this, "提交失败！");
					if(dg_comment!=null)
						dg_comment.dismiss();
					break;
				case 181:
					Functional.SHOWTOAST(Check_On_Work.this, "提交成功！");
					// After success today's record is overwritten; types 1 and 2 store times 1,
					// which ends further submissions of that type today.
					if(((MyApplication)getApplication()).qiandaotype==2){
					SharedPreferences mySharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
					Editor  editor  = mySharedPreferences.edit();
					editor.putInt("times" , 1);
					editor.putInt("riqi", curtime());
					editor.putInt("type", 2);
					editor.putString("jl", curtime2());
					editor.commit();}
					if(((MyApplication)getApplication()).qiandaotype==1){
					SharedPreferences mySharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
					Editor  editor  = mySharedPreferences.edit();
					editor.putInt("times" , 1);
					editor.putInt("riqi", curtime());
					editor.putInt("type", 1);
					editor.putString("jl", curtime2());
					editor.commit();}
					if(((MyApplication)getApplication()).qiandaotype==0){
						// Normal sign-ins step the count: 0 becomes 1 and 1 becomes 2 (init() has
						// already reset stale counts to 0). The second submission of the day
						// therefore stores times 2 and hits the cap in the click check.
						if(cishu==1){
							cishu=2;
						}else{
							cishu=1;
						}
						SharedPreferences mySharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
						Editor  editor  = mySharedPreferences.edit();
						editor.putInt("times" ,cishu);
						editor.putInt("riqi", curtime());
						editor.putInt("type", 0);
						editor.putString("jl", curtime2());
						editor.commit();}
					if(dg_comment!=null)
					dg_comment.dismiss();
					// The activity closes only on success; a failure leaves it open for another
					// try.
					finish();
					break;
				}
			}
		};
	}
	/**
	 * Reads the stored record to show today's summary line, then loads the sign-in types and binds
	 * the list.
	 */
	private void init(){
		qiandao_tishi=(TextView) findViewById(R.id.qiandao_tishi);
		SharedPreferences sharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE); 
		cishu =sharedPreferences.getInt("times", 0);
		String jl=sharedPreferences.getString("jl", "");
		int tp=sharedPreferences.getInt("type", -1);
		int time =sharedPreferences.getInt("riqi", curtime());
		String nm=sharedPreferences.getString("name", "");
		// The summary appears only for a record dated today: stored timestamp, name, the type's
		// label and the count, for example the timestamp, the name, the normal-attendance label
		// and 2.
		if(tp==0&&curtime()==time){
			qiandao_tishi.setText(jl+" "+nm+" 正常考勤"+cishu+"次");
		}
		if(tp==1&&curtime()==time){
			qiandao_tishi.setText(jl+" "+nm+" 请假"+cishu+"次");
		}
		if(tp==2&&curtime()==time){
			qiandao_tishi.setText(jl+" "+nm+" 出差"+cishu+"次");
		}
		// Any record that is not today's normal sign-in by the current user restarts the normal
		// count at 0.
		if(tp!=0||curtime()!=time||!nm.equals(Functional.getUser(Check_On_Work.this).getELoginName())){
			cishu=0;
		}
		beizhu=(EditText) this.findViewById(R.id.beizhu);
		pd = new ProgressDialog(this);
		bundle = new Bundle();
		qiandaotype=(ListView) this.findViewById(R.id.qiandaotype);
		String sql = "select Typename ,TypeID from Woolinte_SignType";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		// Rows fill both arrays in query order, with names from column 0 and ids from column 1.
		while (cur.moveToNext()) {
			signstyle[index]=(cur.getString(0));
			signstyleid[index]=(cur.getString(1));
			index++;
		}
		SDatabase.closeMainDB(cur);
		SDatabase.getDatabase().close();
		qiandaotype.setAdapter(new Myadapter());
		qiandaotype.setDivider(this.getContext().getResources().getDrawable(R.drawable.bc_title));// 设置分隔线
		qiandaotype.setDividerHeight(1);// 设置分割线的高度

	}
	/**
	 * Looks up the current user's id and name by loginid and saves the name in the preferences, so
	 * later click checks can tell whose record is stored; with no matching row, login keeps its
	 * earlier values.
	 */
	private void getdata(){
		user =Functional.getUser(Check_On_Work.this);
		String sql="SELECT loginid,loginname from Woolinte_User where loginid = ?";
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql, new String[]{String.valueOf(user.getELoginID())});
		if (cursor.moveToNext()) {
			login[0]=cursor.getString(0);
			login[1]=cursor.getString(1);
			//用户工号和姓名
			SharedPreferences mySharedPreferences = getSharedPreferences("kaoqin", MODE_PRIVATE);
			Editor  editor  = mySharedPreferences.edit();
			editor.putString("name" ,login[1]);
			editor.commit();
		}
		SDatabase.closeMainDB(cursor);
		
		
	}
	
	/**
	 * Builds the employee part of the request, then picks how to get an address from the
	 * application's last fix, MyApplication.bd.
	 */
	private void send(){
		getdata();
		bundle.putString("EmployeeID", login[0]);
		bundle.putString("EmployeeName", login[1]);
		bundle.putString("DepartmentID", "");
		bundle.putString("DepartmentName", "");
		bundle.putString("CodeWord", "WltWord");
	
		if(((MyApplication)getApplication()).bd!=null){
			// A latitude or longitude whose double string uses exponent notation (magnitude below
			// 0.001 or at least 10^7) counts as a failed fix: a toast is shown and neither branch
			// below submits.
			if(String.valueOf(((MyApplication)getApplication()).bd.getLatitude()).contains("E")||String.valueOf(((MyApplication)getApplication()).bd.getLongitude()).contains("E")){
				Toast.makeText(Check_On_Work.this, "定位失败", 1000).show();
			}
				// A fix that already carries an address is submitted at once.
				if(((MyApplication)getApplication()).bd.getAddrStr()!=null&&(!String.valueOf(((MyApplication)getApplication()).bd.getLatitude()).contains("E")&&!String.valueOf(((MyApplication)getApplication()).bd.getLongitude()).contains("E"))){
					signthread(((MyApplication)getApplication()).bd.getAddrStr());
			}
			// Without an address the coordinates are reverse-geocoded; the answer arrives in
			// onGetReverseGeoCodeResult and continues through hd.
			if(((MyApplication)getApplication()).bd.getAddrStr()==null&&(!String.valueOf(((MyApplication)getApplication()).bd.getLatitude()).contains("E")&&!String.valueOf(((MyApplication)getApplication()).bd.getLongitude()).contains("E"))){
					mSearch  = GeoCoder.newInstance();
					mSearch.setOnGetGeoCodeResultListener(this);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(((MyApplication)getApplication()).bd.getLatitude(), ((MyApplication)getApplication()).bd.getLongitude())));	
				}
		}else{
			// With no fix yet, a new one is requested and nothing is sent, so the user must press
			// the button again.
			Toast.makeText(Check_On_Work.this, "获取位置失败，请重试", 1000).show();
			mLocationClient.requestLocation();
		}
		
	}
	/**
	 * Sets GPS on, high-accuracy mode, bd09ll coordinates, address lookup and an update every 1000
	 * ms.
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}
		
	
	/**
	 * Carries the geocoded address from the listener back into signthread(), then releases the
	 * GeoCoder.
	 */
	Handler hd=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String add=msg.getData().getString("add");

				signthread(add);
				if(mSearch!=null)
					mSearch.destroy();	
				break;

			default:
				break;
			}
			
		};
	};
	
	/**
	 * 
	 * @param add 解析地址
	 */
	private void signthread(final String add){
		// The progress dialog stays up until handler receives a message.
		pd.setTitle("提交数据中，请稍等。。。");
		pd.show();
		new Thread(){
			public void run() {
				//准备签到地址的工号姓名等参数
				
				bundle.putString("Latitude", new StringBuilder(String.valueOf(((MyApplication)getApplication()).la)).toString());
				// The coordinates sent come from MyApplication.la and lo, not from the bd fix
				// checked in send().
				bundle.putString("Longitude",  new StringBuilder(String.valueOf(((MyApplication)getApplication()).lo)).toString());
				bundle.putString("Address",add);
				System.out.println("考勤数据："+String.valueOf(bundle));
				// The reply is judged by its first element. The string "true" posts 181 and
				// "false" posts 180. Anything else posts -3, which handler's switch ignores apart
				// from dismissing the progress dialog and calling the base handler.
				List l = WebServce.SELECT(handler, "Attendance", bundle);
				if (l != null) {
					Object res = l.get(0);
					if ("true".equals(res)) {
						handler.sendEmptyMessage(181);
					} else if ("false".equals(res)) {
						handler.sendEmptyMessage(180);
					} else {
						handler.sendEmptyMessage(-3);
					}
				}
				
			};
		}.start();
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}
	/**
	 * A null or failed result shows a toast and destroys the GeoCoder, and nothing is submitted;
	 * success posts the address to hd as message 1.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(Check_On_Work.this, "抱歉，未能找到结果", 1000)
					.show();
			if (mSearch != null) {
				mSearch.destroy();
			}
		} else {
			Toast.makeText(
					Check_On_Work.this,
					"反编译结果：" + result.getAddress(), 1000
			).show();
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString("add", result.getAddress());
			msg.setData(data);
			hd.sendMessage(msg);
		}
	}
	/**
	 * Today's date as an eight-digit int, year*10000 + month*100 + day, so same-day checks are
	 * plain integer equality.
	 */
	private int curtime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return Integer.parseInt(str);
	}
	/**
	 * Readable timestamp stored as jl and shown in the summary line.
	 */
	private String curtime2(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}
