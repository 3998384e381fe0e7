/*
 * Runs the map screen where an employee signs in on arriving at a customer and signs out on
 * leaving, and shows one day's location track. init reads the logged-in user and any open arrival
 * stored in Woolinte_SignMark; that row decides whether mTitle and the button read arrive or
 * leave, and setEvent then wires the buttons. Pressing sign-in gets an address, either directly or
 * by reverse geocoding, and opens the comment dialog where a customer is picked or scanned.
 * qiandao then checks the distance limit and the offline setting before uploading the shared
 * bundle through WebServce. Replies come back as message codes to handler or hand2, which on
 * success flip the local arrive/leave row and close the screen. When offline sign-in is allowed,
 * queued UnLineData rows are resent first, and a sign-in whose upload gets no reply is queued
 * there instead.
 */
package com.media.wlgjty.xundian;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.GetLocationCity;
import com.media.wlgjty.functional.LogicMapActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.MyMapActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.guanli.SetGuiji;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.saomiao.CameraTestActivity;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SignIn extends LogicMapActivity implements OnGetGeoCoderResultListener{
	/**
	 * Key names for the sign-in payload, always addressed by index: 0 employee id, 1 name, 4 and 5
	 * latitude and longitude, 6 address, 7 accuracy, 8 IMEI, 9 phone number, 10 code word, 11 sign
	 * type, 12 comment, 13 state, 14 customer id, 15 time, 16 online type.
	 */
	public static final String [] param = {"EmployeeID","EmployeeName","DepartmentID","DepartmentName","latitude",
		"longitude","Address","Accuracy","IMEI","phonenub","CodeWord","QianType","Comment","State","BtypeId","Time","OnLinetype"};
	/**
	 * Customer addresses delivered by request code 1; together with name and marklist they are
	 * index-aligned, which the marker click handler relies on.
	 */
	private ArrayList<String> add;
	private ArrayList< String> name;
	private LatLng curlatlng; 
	private String dt2 = "";//获取是否离线签到标识
	/**
	 * Queued sign-ins read back from UnLineData by chaxun and handed one by one to send.
	 */
	private ArrayList<Bundle> bundlelist = new ArrayList<Bundle>();
	/**
	 * Geocoded coordinates of the chosen customer under strla and strlo; qiandao applies the
	 * distance limit only while these keys are present.
	 */
	public Bundle addbundle;
	public Bundle offlinebundle;
	private InfoWindow mInfoWindow;
	private Dialog dg_comment;
	/**
	 * Payload for the current sign-in, filled partly in init, partly by the dialog and result
	 * callbacks, and completed with coordinates just before upload.
	 */
	public Bundle bundle;
	private ContentValues parameter;
	private Button qiandao;
	/**
	 * Message code that tells handler the track buttons are ready to draw.
	 */
	private final int GetGuiji=3;
	private ProgressDialog pd;
	private int index;
	/**
	 * Customer of a stored, still open arrival for this login (btypeid_, btypename, state); empty
	 * when there is none, which makes the next sign-in an arrival.
	 */
	private Bundle billbefsign;
	private HashMap<String, ArrayList<HashMap<String, String>>> addressdata = new HashMap<String, ArrayList<HashMap<String,String>>>();//用于储存轨迹坐标等
	private ArrayList<Button> addressbutton = new ArrayList<Button>();//根据返回的客户地址生成客户按钮List
	/**
	 * Trimmed comment text taken from the dialog and copied into the payload at upload time.
	 */
	private String strComment = "";
	private Bundle offbundle;
	private GeoCoder mSearch = null; // 搜索模块
	Woolinte_User user;
	private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	private ArrayList<Marker> marklist = new ArrayList<Marker>();
	/**
	 * Reply handler for uploads made when offline sign-in is allowed; unlike handler it also
	 * reports code 20.
	 */
	public MyHandlertwo hand2;
	/**
	 * Reply handler for uploads made when offline sign-in is off, and for the dialog's cancel
	 * button and the track query.
	 */
	private MyHandler handler;
	private Bundle signin_add_bundle;
	/**
	 * Receives the location, payload, context and handler and is run through its signin_add call
	 * when SignMessage is set.
	 */
	private Signin_add signin_add = new Signin_add();
	
	/**
	 * 离线数据处理完后置为 true，表示可以继续上传本次签到
	 */
	boolean offlinePending;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run before setEvent, because the views that setEvent looks up belong to the
		// layout that setMap installs inside init.
		super.onCreate(savedInstanceState);
		init();// 初始化
		setEvent();//注册事件监听
		baidumap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				TextView tv = new TextView(getApplicationContext());
				tv.setBackgroundResource(R.drawable.popup);
				tv.setTextColor(0xff000000);
				tv.setHeight(100);
				tv.setClickable(true);
				// Markers were added in the same order as the add and name lists, so the matching
				// index picks the popup text.
				for (int i = 0; i < marklist.size(); i++) {
					if(marker==marklist.get(i)){
						tv.setText("名称："+name.get(i)+"\n地址："+add.get(i));
						System.out.println(add.get(i));
						// Tapping the popup closes it again.
						tv.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								baidumap.hideInfoWindow();
							}
						});
						LatLng ll = marker.getPosition();
						mInfoWindow = new InfoWindow(tv, ll, -47);
						baidumap.showInfoWindow(mInfoWindow);
					}
				}
				return false;
			}
		});

	}

	/** 初始化方法 包含百度地图的初始化 */
	private void init() {
		progressDialog=new ProgressDialog(this);
		progressDialog.setTitle("请稍等");
		bundle=new Bundle();
		addbundle=new Bundle();
		user=Functional.getUser(this);
		
		// Confirms that the login id exists in the local user table; a missing row only raises a
		// warning toast and setup carries on.
		String sql="SELECT loginid from Woolinte_User where loginid = ?";
		Cursor cursor=SDatabase.getDatabase().rawQuery(sql,new String[]{String.valueOf(user.getELoginID())});
		String loginid = null;
		if(cursor.moveToNext()){
			loginid = cursor.getString(0);
		}
		SDatabase.closeMainDB(cursor);
		if(loginid == null){
			Functional.SHOWTOAST(SignIn.this, "登陆员ID:"+user.getELoginID()+"取值错误，请联系代理商 ！");
		}
		// Must run before the title is chosen, since it fills billbefsign.
		openSignDB();
		
		// A stored customer id means an arrival is still open, so the next action is leaving.
		if(billbefsign.getString("btypeid_") != null && !billbefsign.getString("btypeid_").isEmpty()){
			mTitle = "离店签到";//这里说明之前已经签到过到店签到没有签退
		}else{
			mTitle = "到店签到";//之前签退了
		}
		// Fixed fields of the payload; coordinates, address, accuracy and comment are added only
		// when qiandao uploads.
		bundle.putString(param[0], user.getELoginID());
		bundle.putString(param[1], user.getELoginName());
		bundle.putString(param[8], GetImei.getimei(SignIn.this));
		bundle.putString(param[9], Functional.getNumber(SignIn.this));
		bundle.putString(param[10], "WltWord");
		bundle.putString(param[11], "1");
		// State is 0 with no open arrival and 1 while one is open.
		bundle.putString(param[13], billbefsign.isEmpty()?"0":"1");
		bundle.putString(param[14], "");//客户id
		bundle.putString(param[16], "0");
		
		// Both reply handlers dismiss the progress dialog and let the base class see each message
		// before acting on its code.
		hand2 = new MyHandlertwo(this, false) {
			
			@Override
			public void handleMessage(Message msg) {
				Log.e("消息", "这里是调试");
				if (progressDialog != null)
					progressDialog.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
				case 20:
					Toast.makeText(SignIn.this, "有离线签到数据未上传", 1000).show();
					break;
				case 181:// 签到成功
					// When SignMessage is set, the local arrive/leave row is not kept, so the
					// switch is skipped and the screen just closes.
					if(!hide_sign()){//判断显示签到
						String kehuid = bundle.getString(param[14]);
						String loginid = bundle.getString(param[0]);
						String kehu = ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString();
						
						String table = "Woolinte_SignMark";
						// Leaving ends the visit: the open-arrival row is deleted, so the next
						// time this screen opens it starts as an arrival.
						if(mTitle.equals("离店签到")){
							//签到有数据就删除已升数据
							String sql="delete from " +table+ " where LoginID_ = ?";
							SDatabase.getDatabase().execSQL(sql, new Object[]{loginid});
							SDatabase.closeMainDB(null);//关闭数据连接
							mTitle = "到店签到";
							qiandao.setText("到店签到");
						}else{
							// Arriving stores the customer id and the name shown in the dialog,
							// which openSignDB reads back next time to offer leaving.
							ContentValues contvalue = new ContentValues();
							contvalue.put("BTypeID_", kehuid);
							contvalue.put("BTypeName", kehu);
							contvalue.put("LoginID_", loginid);
							// In this branch mTitle holds the arrival title, so State is stored as
							// 0.
							contvalue.put("State", mTitle.equals("到店签到")?"0":"1");
							contvalue.put("IsShow", "0");
							SDatabase.getDatabase().insert(table, null, contvalue);
							SDatabase.closeMainDB(null);
							mTitle = "离店签到";
							qiandao.setText("离店签到");
						}
					}
					Functional.SHOWTOAST(SignIn.this, "签到成功！");
					finish();
					break;
				case 180:// 签到失败
					Functional.SHOWTOAST(SignIn.this, "签到失败！");
					break;
				case 14:// 取消签到
					Functional.SHOWTOAST(SignIn.this, "取消签到！");
					break;
				// Draws the track buttons built by SelectMyGuiji; an empty list only raises a
				// toast.
				case GetGuiji:
					refreshMap(addressbutton);
					if(addressbutton.size()==0){
						Functional.SHOWTOAST(SignIn.this, "当前没有轨迹");
					}else {
						Button button = addressbutton.get(0);
					}
				
				default:
					break;
				}
			}
	
		};
		handler = new MyHandler(this, false) {

			@Override
			public void handleMessage(Message msg) {
				Log.e("消息", "这里是调试");
				if (progressDialog != null)
					progressDialog.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
				
				case 181:// 签到成功
					if(!hide_sign()){//判断显示签到
						String kehuid = bundle.getString(param[14]);
						String loginid = bundle.getString(param[0]);
						String kehu = ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString();
						
						String table = "Woolinte_SignMark";
						if(mTitle.equals("离店签到")){
							//签到有数据就删除已升数据
							String sql="delete from " +table+ " where loginid_ = ?";
							SDatabase.getDatabase().execSQL(sql, new Object[]{loginid});//执行sql语句得到数据删除
							SDatabase.closeMainDB(null);//关闭数据连接
							mTitle = "到店签到";
							qiandao.setText("到店签到");
						}else{
							ContentValues contvalue = new ContentValues();
							contvalue.put("BTypeID_", kehuid);
							contvalue.put("BTypeName", kehu);
							contvalue.put("LoginID_", loginid);
							contvalue.put("State", mTitle.equals("到店签到")?"0":"1");
							contvalue.put("IsShow", "0");
							SDatabase.getDatabase().insert(table, null, contvalue);
							SDatabase.closeMainDB(null);
							mTitle = "离店签到";
							qiandao.setText("离店签到");
						}
					}
					Functional.SHOWTOAST(SignIn.this, "签到成功！");
					finish();
					break;
				case 180:// 签到失败
					Functional.SHOWTOAST(SignIn.this, "签到失败！");
					break;
				case 14:// 取消签到
					Functional.SHOWTOAST(SignIn.this, "取消签到！");
					break;
				case GetGuiji:
					refreshMap(addressbutton);
					if(addressbutton.size()==0){
						Functional.SHOWTOAST(SignIn.this, "当前没有轨迹");
					}else {
						Button button = addressbutton.get(0);
					}
				default:
					break;
				}
			}

		};
		
		
		// The sign button is looked up only when setMap succeeds; its label follows billbefsign
		// the same way mTitle does.
		if(setMap(R.layout.xundian_sign_in,true)){
			qiandao = (Button)findViewById(R.id.qiandao);
			qiandao.setText(billbefsign.isEmpty()?"到店签到":"离店签到");//判断是否签到之前是否返回当前签到客户信息表示签退操作
		}
	}
	
	/**
	 * Loads this login's open arrival into billbefsign; if several rows match, the last one wins.
	 */
	private void openSignDB(){
		String sql = "select btypeid_,btypename,state,loginid_ from Woolinte_SignMark where loginid_=?";
		Cursor cursor=SDatabase.getDatabase().rawQuery(sql, new String[]{String.valueOf(user.getELoginID())});
		billbefsign = new Bundle();
		String btypeid_ = "";
		String btypename = "";
		String loginid_ = "";
		while(cursor.moveToNext()){
			btypeid_ = cursor.getString(0);
			btypename = cursor.getString(1);
			loginid_ = cursor.getString(3);
			billbefsign.putString("btypeid_", cursor.getString(0));
			billbefsign.putString("btypename", cursor.getString(1));
			billbefsign.putString("state", cursor.getString(2));
		}
		SDatabase.closeMainDB(cursor);
		// Only a complete row is checked against BType, the customer table.
		if(!btypeid_.isEmpty() && !btypename.isEmpty() && !loginid_.isEmpty()){
			//判断数据是否有效
			String sql2 = "select typeid_,fullname from BType where typeid_=? and fullname = ?";
			Cursor cursor2=SDatabase.getDatabase().rawQuery(sql2, new String[]{btypeid_, btypename});
			String btypeid_2 = "";
			String btypename2 = "";
			while(cursor2.moveToNext()){
				btypeid_2 = cursor2.getString(0);
				btypename2 = cursor2.getString(1);
			}
			SDatabase.closeMainDB(cursor2);
			// If the stored id and name no longer match a customer, the row is dropped and the
			// lookup repeats. After the delete the query finds nothing, the three strings stay
			// empty and the recursion stops with billbefsign empty.
			if(btypeid_2.isEmpty() || btypename2.isEmpty()){
				//数据不对就删除原来的
				String sql3="delete from Woolinte_SignMark where loginid_ = ?";
				SDatabase.getDatabase().execSQL(sql3, new Object[]{user.getELoginID()});//执行sql语句得到数据删除
				SDatabase.closeMainDB(null);//关闭数据连接
				openSignDB();
			}
		}
	}

	
	
	/** 注册事件监听 */
	private void setEvent() {
		findViewById(R.id.qiandao).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With SignMessage set, signing goes to Signin_add with a separately built
				// payload, and the comment dialog is not used.
				if(hide_sign()){
					signin_add_bundle = new Bundle();
					signin_add_bundle.putString(param[0], user.getELoginID());//设置ID
					signin_add_bundle.putString(param[1], user.getELoginName());
					signin_add_bundle.putString(param[8], GetImei
							.getimei(SignIn.this));
					signin_add_bundle.putString(param[9], Functional
							.getNumber(SignIn.this));// 获得手机号码
					signin_add_bundle.putString(param[10], "WltWord");// 标识成 "WltWord"
					signin_add_bundle.putString(param[11],  "1");
					signin_add_bundle.putString(param[12], "");
					signin_add_bundle.putString(param[13], "0");
					signin_add_bundle.putString(param[14], "");
					signin_add_bundle.putString(param[16], "0");
					// The last location fix held by the application; without one only a toast is
					// shown.
					BDLocation bd = ((MyApplication) getApplication()).bd;
					if(bd==null){
						Toast.makeText(SignIn.this, "定位失败", 1000).show();
					}else {
						if(bd.getAddrStr() != null)
						{
							signin_add.setBd(bd);
							signin_add.setBundle(signin_add_bundle);
							signin_add.setContext(SignIn.this);
							signin_add.setHandler(handler);
							signin_add.signin_add();
						} 
						// && binds tighter than ||, so this reads as (no address and the latitude
						// text has an exponent) or the longitude text has an exponent. When true,
						// a reverse geocode starts, and its result arrives in
						// onGetReverseGeoCodeResult.
						if (bd.getAddrStr() == null
								&& String.valueOf(
										((MyApplication) getApplication()).la)
										.contains("E")
								|| String
										.valueOf(((MyApplication) getApplication()).lo)
										.contains("E") ) {
							mSearch = GeoCoder.newInstance();
							mSearch.setOnGetGeoCodeResultListener(SignIn.this);
							mSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(new LatLng(((MyApplication) getApplication()).la,((MyApplication) getApplication()).lo)));
						}
					}
				}else {
					// With an address already known, the comment dialog opens at once with it.
					if (((MyApplication) getApplication()).add != null){
						deal_dialog(((MyApplication) getApplication()).add,false);
						
					} 
					// Same test as above; a reverse geocode started here reaches the dialog
					// through uiHandler code 3.
					if (((MyApplication) getApplication()).add == null
							&& String.valueOf(
									((MyApplication) getApplication()).la)
									.contains("E")
							|| String
									.valueOf(((MyApplication) getApplication()).lo)
									.contains("E")) {
						mSearch = GeoCoder.newInstance();
						mSearch.setOnGetGeoCodeResultListener(SignIn.this);
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(new LatLng(((MyApplication) getApplication()).la,((MyApplication) getApplication()).lo)));
					}
					// The same test again only decides whether to warn that no address was found.
					if (((MyApplication) getApplication()).add == null
							&& String.valueOf(
									((MyApplication) getApplication()).la)
									.contains("E")
							|| String
									.valueOf(((MyApplication) getApplication()).lo)
									.contains("E")){
						Functional.SHOWTOAST(SignIn.this, "没有获取到当前地址，请重试！");
					}
				}
				
			}
		});
		findViewById(R.id.guiji).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on today's date; the chosen day is queried on a background
				// thread.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(SignIn.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						isGotoCurr=false;
						progressDialog.setMessage("正在查询地址");
						progressDialog.show();
						new SelectMyGuiji(year,monthOfYear,dayOfMonth).start();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.offline_signin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SignIn.this, Offline_signin.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * Each track button built by the parent also gets a click handler that shows that point's
	 * details.
	 */
	@Override
	public void setButtonOnClick(Button btn, HashMap<String, String> map) {
		super.setButtonOnClick(btn, map);
		btn.setOnClickListener(new AddrXiangqing(map));
	}
	/**
	 * Shows only the etypeid entry of the clicked point's map, in a plain dialog.
	 */
	private class AddrXiangqing implements OnClickListener{
		private HashMap<String, String> hashMap;

		AddrXiangqing(HashMap<String, String> hm) {
			this.hashMap = hm;
		}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder ab = new AlertDialog.Builder(SignIn.this);
			StringBuffer sb=new StringBuffer();
			sb.append(hashMap.get("etypeid"));
			ab.setMessage(sb);
			ab.show();
		}

		
	}
	/**
	 * Reloads the whole offline queue. Each UnLineData row becomes a Bundle with the upload key
	 * names, mapping the reserved columns back: obligate6 to IMEI, obligate5 to phone, obligate4
	 * to code word, obligate3 to State and obligate2 to BtypeId.
	 */
	private void chaxun() {
		// Cleared first, so repeated calls do not pile up duplicate entries.
		bundlelist.clear();
		String sql = "select * from UnLineData";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		while (cur.moveToNext()) {// 循环遍历查询结果存入bundlelist
			offbundle = new Bundle();
			offbundle.putString("obligate1", cur.getString(cur.getColumnIndex("obligate1")));
			offbundle.putString("EmployeeID", cur.getString(cur.getColumnIndex(param[0])));
			offbundle.putString("EmployeeName", cur.getString(cur.getColumnIndex(param[1])));
			offbundle.putString("latitude",cur.getString(cur.getColumnIndex(param[4])));
			offbundle.putString("longitude",cur.getString(cur.getColumnIndex(param[5])));
			offbundle.putString("Address", cur.getString(cur.getColumnIndex(param[6])));
			offbundle.putString("Accuracy", cur.getString(cur.getColumnIndex(param[7])));
			offbundle.putString(param[8], cur.getString(cur.getColumnIndex("obligate6")));
			offbundle.putString(param[9], cur.getString(cur.getColumnIndex("obligate5")));
			offbundle.putString(param[10], cur.getString(cur.getColumnIndex("obligate4")));
			offbundle.putString("QianType", cur.getString(cur.getColumnIndex(param[11])));
			offbundle.putString("Comment", cur.getString(cur.getColumnIndex(param[12])));
			offbundle.putString("State", cur.getString(cur.getColumnIndex("obligate3")));
			offbundle.putString("BtypeId", cur.getString(cur.getColumnIndex("obligate2")));
			// Queued records are always marked as offline sign-ins.
			offbundle.putString("OnLinetype", "1");
			// The stored time is kept under datetime; send uses it as the key that deletes the row
			// after a successful upload.
			offbundle.putString("datetime", cur.getString(cur.getColumnIndex(param[15])));
			bundlelist.add(offbundle);
		}
		SDatabase.closeMainDB(cur);
		SDatabase.getDatabase().close();
	}
	
	//离线签到
	private void offline_signin(){
		// Stored state: 1 for leaving, 0 for arriving, -1 if mTitle is neither.
		int i=-1;
		if(mTitle.equals("离店签到")){
			//离店
			i=1;
		}
		if(mTitle.equals("到店签到")){
			//到店
			i=0;
		}
		// OnLinetype is removed from the payload; the queued row carries OnLineType 1 instead.
		bundle.remove(param[16]);
		parameter = new ContentValues();
		parameter.put("Nub", 0);
		// obligate1 keeps the customer name from the dialog; send strips it again before upload.
		parameter.put("obligate1", ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString());
		parameter.put("EmployeeID", bundle.getString(param[0]));
		parameter.put("EmployeeName", bundle.getString(param[1]));
		parameter.put("latitude", bundle.getString(param[4]));
		parameter.put("longitude", bundle.getString(param[5]));
		parameter.put("Address", bundle.getString(param[6]));
		parameter.put("Accuracy", bundle.getString(param[7]));
		parameter.put("obligate6", bundle.getString(param[8]));
		parameter.put("obligate5", bundle.getString(param[9]));
		parameter.put("obligate4", bundle.getString(param[10]));
		parameter.put("QianType", bundle.getString(param[11]));
		parameter.put("Comment", bundle.getString(param[12]));
		parameter.put("obligate3",i + "");//1：离店签到
		parameter.put("obligate2", bundle.getString(param[14]));//客户id存入
		parameter.put("OnLineType", "1");
		// The time is formatted with Functional.sdf8 and also serves as the row key that send
		// deletes by.
		parameter.put("Time", Functional.sdf8.format(new Date()) + "");
		SDatabase.getDatabase().insert("UnLineData", null, parameter);
		SDatabase.closeMainDB(null);
		SDatabase.getDatabase().close();
	}

	// 签到：读取签到距离和离线签到设置后上传地址
	private void qiandao(final String add) {
		// Reads the distance limit and the offline switch; in both loops the last matching row
		// wins, and with no row the value stays empty.
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";// 签到距离设置
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";
		dt2 = "";//获取是否离线签到标识
		while (cur.moveToNext()) {
			dt = cur.getString(cur.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur);
		String sql2 = "select TypeValues from Woolinte_Sysdata where TypeName='UnLineQian'";// 判断是否可离线签到
		Cursor cur2 = SDatabase.getDatabase().rawQuery(sql2, null);
		
		while (cur2.moveToNext()) {
			dt2 = cur2.getString(cur2.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur2);
		SDatabase.getDatabase().close();
		System.out.println(dt + "  " + dt2);
		// Any value other than 是 disables offline sign-in: replies go to handler, and a null reply
		// queues nothing.
		if(!dt2.equals("是")){
			if (mTitle.equals("到店签到")) {
				// The distance check applies only to arrivals with geocoded customer coordinates;
				// leaving is never checked.
				if (addbundle.containsKey("strla")) {
					// 获取本地保存坐标 算结果
					int distance = (int) DistanceUtil.getDistance(
							new LatLng(addbundle.getDouble("strla"), addbundle.getDouble("strlo")), new LatLng(
									((MyApplication) getApplication()).la, ((MyApplication) getApplication()).lo));
					System.out.println(addbundle.getDouble("strla") + "           "
							+ addbundle.getDouble("strlo"));
					System.out.println("距离：" + distance + "设定距离："+dt);
					if (dt.length() != 0) {
						// Example: with a limit of 200, a distance of 350 rejects the arrival and
						// a distance of 150 uploads it. The limit must be an integer string, or
						// parseInt throws.
						if (distance > Integer.parseInt(dt)) {
							Functional.SHOWTOAST(SignIn.this, "超出签到距离，签到失败");
							progressDialog.dismiss();
							return;
						} else if (distance <= Integer.parseInt(dt)) {
							progressDialog.setMessage("正在上传地址……");
							// Upload thread: coordinates, accuracy, address and comment are
							// written into the shared bundle. The BaiduSign reply then becomes 181
							// for true, 180 for false and -3 for anything else; a null reply sends
							// nothing from here.
							new Thread(){
								public void run() {
									bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
									bundle.putString(param[5],((MyApplication) getApplication()).lo+"");
									bundle.putString(param[6], add);
									bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
									bundle.putString(param[12], strComment);
									System.out.println("bbb:" + bundle);
									List<?> l = WebServce.SELECT(handler,"BaiduSign", bundle);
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
					} else {
						progressDialog.setMessage("正在上传地址……");
						new Thread(){
							public void run() {
								bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
								bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
								bundle.putString(param[6], add);
								bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
								bundle.putString(param[12], strComment);
								System.out.println("bbb:" + bundle);
								List<?> l = WebServce.SELECT(handler,
										"BaiduSign", bundle);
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
				} else {
					progressDialog.setMessage("正在上传地址……");
					new Thread(){
						public void run() {
							bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
							bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
							bundle.putString(param[6], add);
							bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
							bundle.putString(param[12], strComment);
							System.out.println("bbb:" + bundle);
							List<?> l = WebServce.SELECT(handler,
									"BaiduSign", bundle);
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
			}
			// Leaving uploads straight away, with no distance check.
			if (mTitle.equals("离店签到")){
				progressDialog.setMessage("正在上传地址……");
				new Thread(){
					public void run() {
						bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
						bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
						bundle.putString(param[6], add);
						bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
						bundle.putString(param[12], strComment);
						System.out.println("bbb:" + bundle);
						List<?> l = WebServce.SELECT(handler,
								"BaiduSign", bundle);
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
		}else{
			//可离线签到
			if(mTitle.equals("到店签到")){
				if(addbundle.containsKey("strla")){
					// 获取本地保存坐标 算结果
					int distance = (int) DistanceUtil.getDistance(new LatLng(addbundle.getDouble("strla"), addbundle
							.getDouble("strlo")), new LatLng(((MyApplication) getApplication()).la, ((MyApplication) getApplication()).lo));
					System.out.println("距离：" + distance);
					// With no RangeDifference set, the arrival is sent or queued like any other.
					if (dt.length() != 0 && distance > Integer.parseInt(dt)) {
							Functional.SHOWTOAST(SignIn.this, "超出签到距离，签到失败");
							progressDialog.dismiss();
							return;
						}else{
							{
								//手动判断是否在线或离线判断离线
								chaxun();
								// The queue is reloaded first so send has the current rows. send
								// starts its uploads without waiting, and it leaves offlinePending
								// true just as the no-network branch does, so this sign-in's
								// upload thread starts next.
								if(isNetworkAvailable())
								{
									send();
								}else
								{
									offlinePending=true;
								}
								if (offlinePending) {
									progressDialog.setMessage("正在上传地址……");
									new Thread(){
										public void run() {
											bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
											bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
											bundle.putString(param[6], add);
											bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
											bundle.putString(param[12], strComment);
											System.out.println("bbb:" + bundle);
											List<?> l = WebServce.SELECT(hand2,
													"BaiduSign", bundle);
											if (l != null) {
												Object res = l.get(0);
												if ("true".equals(res)) {
													hand2.sendEmptyMessage(181);
												} else if ("false".equals(res)) {
													hand2.sendEmptyMessage(180);
												} else {
													hand2.sendEmptyMessage(-3);
												}
											}else{
												// A null reply falls back to queuing. The sign-in
												// is first written to UnLineData, and then message
												// 2 flips the local arrive/leave state and
												// finishes the screen.
												offline_signin();
												uiHandler.sendEmptyMessage(2);
											}
										};
									}.start();
								}else
								{
									// Code 20 reports that queued sign-ins are still waiting.
									hand2.sendEmptyMessage(20);
								}
							}
						}
				}else {
					// Same queue-then-upload steps for an arrival without customer coordinates.
					chaxun();
					if(isNetworkAvailable())
					{
						send();
					}else
					{
						offlinePending=true;
					}
					if (offlinePending) {
						progressDialog.setMessage("正在上传地址……");
						new Thread(){
							public void run() {
								bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
								bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
								bundle.putString(param[6], add);
								bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
								bundle.putString(param[12], strComment);
								System.out.println("bbb:" + bundle);
								List<?> l = WebServce.SELECT(hand2,
										"BaiduSign", bundle);
								if (l != null) {
									Object res = l.get(0);
									if ("true".equals(res)) {
										hand2.sendEmptyMessage(181);
									} else if ("false".equals(res)) {
										hand2.sendEmptyMessage(180);
									} else {
										hand2.sendEmptyMessage(-3);
									}
								}else{
									offline_signin();
									uiHandler.sendEmptyMessage(2);
								}
							};
						}.start();
					}else{
						hand2.sendEmptyMessage(20);
					}				
				}
			}
			if (mTitle.equals("离店签到")) {
				//手动判断是否在线或离线判断离线
				chaxun();
				// Leaving follows the same queue-then-upload steps as arriving, without a distance
				// check.
				if(isNetworkAvailable())
				{
					send();
				}else
				{
					offlinePending=true;
				}
				if (offlinePending) {
					progressDialog.setMessage("正在上传地址……");
					new Thread(){
						public void run() {
							bundle.putString(param[4],((MyApplication) getApplication()).la+"" );
							bundle.putString(param[5],((MyApplication) getApplication()).lo+"" );
							bundle.putString(param[6], add);
							bundle.putString(param[7],((MyApplication) getApplication()).ra + "");
							bundle.putString(param[12], strComment);
							System.out.println("bbb:" + bundle);
							List<?> l = WebServce.SELECT(hand2,
									"BaiduSign", bundle);
							if (l != null) {
								Object res = l.get(0);
								if ("true".equals(res)) {
									hand2.sendEmptyMessage(181);
								} else if ("false".equals(res)) {
									hand2.sendEmptyMessage(180);
								} else {
									hand2.sendEmptyMessage(-3);
								}
							}else{
								offline_signin();
								uiHandler.sendEmptyMessage(2);
							}
						};
					}.start();
				}else{
					hand2.sendEmptyMessage(20);
				}
			}
		}
	}

	/**
	 * Shows the customer and comment dialog. Confirming calls qiandao with an address: the
	 * application's current one when flag is true, otherwise the given add.
	 */
	public void deal_dialog(final String add,Boolean flag) {
		// Reset so that a comment from an earlier dialog is not reused.
		strComment = "";
		dg_comment = new Dialog(SignIn.this, R.style.CommentDialog){
			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				// Back is routed through the cancel button so the cancel message is still sent;
				// returning true consumes every key-up.
				if(keyCode==KeyEvent.KEYCODE_BACK&&dg_comment.isShowing()){
					dg_comment.findViewById(R.id.btn_cancel).performClick();
				}
				return true;
			}
		};
		dg_comment.setContentView(R.layout.comment_dialog);
		dg_comment.setCanceledOnTouchOutside(false);
		dg_comment.show();
		
		// Only arrivals let the user choose a customer, by list (request 113) or by barcode scan
		// (request 12); leaving reuses the stored customer.
		if(mTitle.equals("到店签到")){
			((Button)dg_comment.findViewById(R.id.btn_customer)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Points the shared selection screen at the customer table before opening it.
					SalesNew.TABLENAME = "BType";
					startActivityForResult(SalesSelect.class, 113);
				}
			});
			((Button)dg_comment.findViewById(R.id.buttonsao_btype)).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivityForResult(CameraTestActivity.class, 12);
				}
			});
		}else{
			((TextView)dg_comment.findViewById(R.id.tv_comment)).setText(billbefsign.getString("btypename"));
		}
		((Button)dg_comment.findViewById(R.id.btn_sure)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println("dddF"+bundle.get(param[14]));
				// Leaving always signs out of the customer stored with the open arrival.
				if(mTitle.equals("离店签到")){
					bundle.putString(param[14], billbefsign.getString("btypeid_"));
				}
				System.out.println("dddF"+bundle.get(param[14]));
				// A customer id is required; without one the dialog stays open.
				if (bundle.get(param[14]) == null || bundle.get(param[14]).equals("")) {
					Functional.SHOWTOAST(SignIn.this, "请先选择客户！");
				} else {
					strComment = ((EditText)dg_comment.findViewById(R.id.et_comment)).getText().toString().trim();
					if (flag) {
						qiandao(((MyApplication)getApplication()).add);
					}else {
						// With a null address nothing is uploaded, though the dialog still closes.
						if(add!=null){
							qiandao(add);
						}
					}
					
					dg_comment.dismiss();
					System.out.println("========" + strComment + "========");
				}
			}
		});
		((Button)dg_comment.findViewById(R.id.btn_cancel)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dg_comment != null) {
					// Sends cancel code 14, so handler shows the toast and dismisses the progress
					// dialog.
					handler.sendEmptyMessage(14);
					dg_comment.dismiss();
				}
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Code 1 delivers customer points. One marker is added per address, using las and los at
		// the same index, and kept in marklist for the marker click handler.
		case 1:
			if (data != null) {
				add = data.getStringArrayListExtra("addr");
				name = data.getStringArrayListExtra("name");
				double [] las = data.getDoubleArrayExtra("las");
				double [] los = data.getDoubleArrayExtra("los");
				for (int i = 0; i < add.size(); i++) {
					OverlayOptions ooA = new MarkerOptions().position(new LatLng(las[i], los[i])).icon(markerIcon).zIndex(9).draggable(true);
					Marker mark = (Marker) baidumap.addOverlay(ooA);
					marklist.add(mark);
				}
			} 
			break;
		case 12:
			if(data!=null){
				TextView btcomment = (TextView)dg_comment.findViewById(R.id.tv_comment);
				String btypetm = data.getStringExtra("Code");
				// A null result is shown as lacking permission and an empty id as an unknown
				// barcode; otherwise index 0 is the customer id and index 1 its name.
				String[] btype = Functional.findBtypeByTiaoma(btypetm);
				if (btype == null) {
					btcomment.setText("");
					Functional.SHOWTOAST(SignIn.this,"暂无此权限！");
				} else {
					if (btype[0].isEmpty()) {
						btcomment.setText("");
						Functional.SHOWTOAST(SignIn.this,"无此客户条码！");
					} else {
						btcomment.setText(btype[1]);
						bundle.putString(param[14], btype[0]);
					}
				}
			}
			break;
		case 113:
			if (data != null) {
				String fullname = data.getExtras().getString("fullname");//获得选取的客户名称
				String btypeid = data.getExtras().getString("typeid");//获得选取的客户id
				String area = data.getExtras().getString("area");//获得选取客户的地址
				System.out.println("area"+area);
				if (fullname != null && btypeid != null) {
					((TextView)dg_comment.findViewById(R.id.tv_comment)).setText(fullname);
					bundle.putString(param[14], btypeid);
					// The customer's address is geocoded so qiandao can measure the distance; the
					// result reaches uiHandler code 1.
					if (area.length() != 0) {
						// 查询客户地址的坐标
						mSearch =GeoCoder.newInstance();
						mSearch.setOnGetGeoCodeResultListener(SignIn.this);
						// If no city can be taken from the address, the whole address is used as
						// the city as well.
						String city = new GetLocationCity().getcity(area);
						if(city!=null){
							mSearch.geocode(new GeoCodeOption().city(city).address(area));
						}else {
							mSearch.geocode(new GeoCodeOption().city(area).address(area));
						}
					} else {
						// No address means no coordinates, so any left from an earlier customer
						// are removed and the distance check is skipped.
						addbundle.remove("strla");
						addbundle.remove("strlo");
					}
				}
			}
			break;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure only a toast is shown, and the previous customer coordinates stay as they
		// were.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SignIn.this,  "无法正确搜索客户地址！", Toast.LENGTH_LONG).show();
			System.out.println("无法正确搜索客户地址！");
		} else {
			
			// The coordinates travel as text and are parsed back in uiHandler code 1.
			String strinfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			Message msg = new Message();
			msg.what = 1;//直接发送信息
			Bundle data = new Bundle();
			data.putString("strinfo", strinfo);
			msg.setData(data);
			uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the searcher is released and no dialog opens.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if(mSearch!=null)
			mSearch.destroy();
		} else {
			Toast.makeText(SignIn.this, "反编译结果：" + result.getAddress(), 1000).show();
			Message msg = new Message();
			// Code 3 opens the comment dialog with the found address.
			msg.what = 3;//直接发送信息
			Bundle data = new Bundle();
			data.putString("add", result.getAddress());
			msg.setData(data);
			uiHandler.sendMessage(msg);
		}
	}
	/**
	 * Runs on the main thread: 1 stores geocoded customer coordinates, 2 records a queued sign-in
	 * locally and closes, 3 opens the dialog for a reverse-geocoded address.
	 */
	Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String lalo = msg.getData().getString("strinfo");
				// Example: for 纬度：31.230000 经度：121.470000 the first cut runs from after the first
				// colon to just before 经度, giving 31.230000 plus a trailing space, which
				// parseDouble trims; the second cut gives 121.470000.
				double la = Double.parseDouble(lalo.substring(
						lalo.indexOf("：") + 1,
						lalo.lastIndexOf("：") - 2));
				double lo = Double.parseDouble(lalo.substring(
						lalo.lastIndexOf("：") + 1,
						lalo.length()));
				
				addbundle.putDouble("strla", la);
				addbundle.putDouble("strlo", lo);
				System.out.println("结果：" + lalo);
				break;
			// Unlike code 181, this updates Woolinte_SignMark without checking SignMessage and
			// shows no toast.
			case 2:
				String kehuid = bundle.getString(param[14]);
				String loginid = bundle.getString(param[0]);
				String kehu = ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString();
				
				String table = "Woolinte_SignMark";
				if(mTitle.equals("离店签到")){
					//签到有数据就删除已升数据
					String sql="delete from " +table+ " where loginid_ = ?";
					SDatabase.getDatabase().execSQL(sql, new Object[]{loginid});
					SDatabase.closeMainDB(null);//关闭数据连接
					mTitle = "到店签到";
					qiandao.setText("到店签到");
				}else{
					ContentValues contvalue = new ContentValues();
					contvalue.put("BTypeID_", kehuid);
					contvalue.put("BTypeName", kehu);
					contvalue.put("LoginID_", loginid);
					contvalue.put("State", mTitle.equals("到店签到")?"0":"1");
					contvalue.put("IsShow", "0");
					SDatabase.getDatabase().insert(table, null, contvalue);
					SDatabase.closeMainDB(null);
					mTitle = "离店签到";
					qiandao.setText("离店签到");
				}
				finish();
				break;
			case 3:
				String add = msg.getData().getString("add");
				progressDialog.show();
				deal_dialog(add, false);
				// The searcher is released once its result is used; each lookup creates a new one.
				if (mSearch != null) {
					mSearch.destroy();
				}
				break;
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (markerIcon != null) {
			markerIcon.recycle(); // 页面退出时，释放所占用的位图资源。
		}
	}
	/**
	 * Receiver for the queued uploads in send; it adds nothing beyond the base class handling.
	 */
	MyHandler handler2 = new MyHandler(SignIn.this, false) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				return;
			}
		}
	};

	/**
	 * Starts one thread per queued record; each posts the record to BaiduSign and, on a true
	 * reply, deletes the UnLineData row whose Time equals the record's datetime. Results are not
	 * awaited, so offlinePending turns true as soon as the threads are started, on both branches.
	 */
	private void send() {
		offlinePending=false;
		if(!bundlelist.isEmpty()){
			for(index = 0; index< bundlelist.size();index++)
			{ 
				// obligate1 holds the customer name for local use only, so it is dropped from the
				// payload.
				bundlelist.get(index).remove("obligate1"); 
				System.out.println("离线"+index+":"+bundlelist.get(index));
				// Captured in a final local, so each thread keeps its own record while index moves
				// on.
				final Bundle bd = bundlelist.get(index);
				new Thread(){
					public void run() {
						List<?> l = WebServce.SELECT(handler2, "BaiduSign",bd);
						if (l != null) {
							Object res = l.get(0);
							if ("true".equals(res)) {
								String   sql   =   "delete from UnLineData where Time = ?";	 
								// A record that is not accepted stays queued for the next attempt.
								SDatabase.getDatabase().execSQL(sql, new Object[]{bd.getString("datetime")});
								SDatabase.getDatabase().close();
							}
						}
					};
				}.start();
			}
			offlinePending=true;	
		}else{
			offlinePending=true;
		}
	}
	
	
	/*SignMessage 设置为"是"时返回 true*/
	private boolean hide_sign(){
		// The last matching row wins; a missing setting counts as off.
		String dt = "";
		final String sql = "select TypeValues from Woolinte_Sysdata where TypeName='SignMessage'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		while (cur.moveToNext()) {
			dt = cur.getString(cur.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur);
		if("是".equals(dt))return true;
		return false;
	}
	/**
	 * True if any network reported by the system is connected; with no service or no networks it
	 * returns false.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) this
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (cm != null) {
	      NetworkInfo[] info = cm.getAllNetworkInfo();
	      if (info != null) {
	        for (int i = 0; i < info.length; i++) {
	          if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	            return true;
	          }
	        }
	      }
	    }
	    return false;
	  }
	  /*
	   * 获取并显示时间段轨迹
	   */
	  class SelectMyGuiji extends Thread{
		  /**
		   * Year, month and day as handed over by the date picker, whose month counts from 0.
		   */
		  int [] ymd = new int[3];
		  SelectMyGuiji(int y,int m, int d){
			  ymd[0] = y;
			  ymd[1] = m;
			  ymd[2] = d;
		  }
		  @Override
		  public void run() {
			  String date = Functional.SETDATE(ymd);
			  // The query spans the whole chosen day, from 00:00 to 23:59.
			  String op = date+" 00:00";
			  String end = date+" 23:59";
			  Bundle b = new Bundle();
			  b.putString(MyMapActivity.trackKeys[0], op);
			  b.putString(MyMapActivity.trackKeys[1], end);
			  b.putString(MyMapActivity.trackKeys[2], user.getELoginID());
			  b.putString(MyMapActivity.trackKeys[3], "WltWord");
			  // getDatas fills addressdata. Only on success are the buttons built from this
			  // login's entry, and the map redraw then requested through handler.
			  boolean issuc = SetGuiji.getDatas(handler, b,addressdata);
			  if(issuc){
				  addressbutton = showaddress(addressdata.get(user.getELoginID()),true);
				  handler.sendEmptyMessage(GetGuiji);
			  }
		  }
	  }
}
