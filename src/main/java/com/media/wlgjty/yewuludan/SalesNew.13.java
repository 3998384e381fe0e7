package com.media.wlgjty.yewuludan;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.xundian.GetAddress;
import com.media.wlgjty.xundian.SignIn;
import com.media.wulianguanjia.R;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class SalesNew extends MyActivity implements OnGetGeoCoderResultListener{

	private Bundle addbundle;
	private Bundle billbefsign;
	private Dialog dg_comment;   //签到对话框
	private String dt2;
	private MyHandlertwo hand2;
	private MyHandler handler;
	private String loginid;
	private ContentValues parameterBiaotou; // 用来存放从数据库查询得到的表头参数
	private ProgressDialog pd;
	private ReadBroadcast readBroadcast;
	private String strComment;   //用来保存获取的备注
	private Bundle update;
	private Woolinte_User user;
	private GeoCoder mSearch = null;
	
	public class ReadBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "usb.data" action is handled; "usb.readdata" is registered in setBroadcast
			// but is ignored here.
			if (intent.getAction().equals("evrovan.intent.action.usb.data")) {
				String data = intent.getStringExtra("GetData");
				// Strips all whitespace, so a scan of " 6901234\r\n" becomes "6901234" before the
				// lookup.
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				String tiaomadest = p.matcher(data).replaceAll("");
				find_tiaoma(tiaomadest);
			}
		}

	}
	
	private void SignLeaveDialog() {
		strComment="";
		dg_comment=new Dialog(SalesNew.this, R.style.CommentDialog) {

			@Override
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				// The back key is routed through the cancel button so that back and cancel both
				// send message 14 before dismissing.
				if (keyCode == KeyEvent.KEYCODE_BACK && dg_comment.isShowing()) {
					dg_comment.findViewById(R.id.btn_cancel).performClick();
				}
				// Always returns true, so every key-up is consumed while the dialog is shown.
				return true;
			}

		};
		dg_comment.setContentView(R.layout.comment_dialog);
		dg_comment.setCanceledOnTouchOutside(false);
		
		TextView title=(TextView) dg_comment.findViewById(R.id.intitle);
		dg_comment.findViewById(R.id.title).setVisibility(View.VISIBLE);
		dg_comment.findViewById(R.id.tishi).setVisibility(View.VISIBLE);
		title.setText("离店签到");
		
		Button btype=(Button) dg_comment.findViewById(R.id.btn_customer);
		btype.setEnabled(false);
		Button buttonsao_btype=(Button) dg_comment.findViewById(R.id.buttonsao_btype);
		buttonsao_btype.setEnabled(false);
		final  TextView kehuText=(TextView) dg_comment.findViewById(R.id.tv_comment);
		// billbefsign must be set before this dialog is opened; its "btypename" fills the customer
		// field that the sure button checks.
		kehuText.setText(billbefsign.getString("btypename"));
		
		Button btn_x=(Button) dg_comment.findViewById(R.id.btn_sure);
		btn_x.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tv_comment=kehuText.getText().toString();
				// An empty customer name stops the sign-out here, before qiandao() is called.
				if(tv_comment.isEmpty()){
					Functional.SHOWTOAST(SalesNew.this, "错误，请重试！");
					return ;
				}else{
					// strComment is set before qiandao(), because the worker thread reads it later
					// when building the request.
					strComment=((EditText) dg_comment.findViewById(R.id.et_comment)).getText().toString().trim();
					qiandao();
					dg_comment.dismiss();
				}
			}
			
		});
		btn_x=(Button) dg_comment.findViewById(R.id.btn_cancel);
		btn_x.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dg_comment != null) {
					handler.sendEmptyMessage(14);
					dg_comment.dismiss();
				}
			}

		});
		
		CheckBox isremember=(CheckBox) dg_comment.findViewById(R.id.hr4);
		
		// Toggling writes "1" or "0" to isshow on the Woolinte_SignMark row for the current
		// loginid, and does so immediately.
		isremember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String table = "Woolinte_SignMark";
				ContentValues parameter = new ContentValues();
				SQLiteDatabase datebase=SDatabase.getAPPDataDB();
				if (isChecked) {
					parameter.put("isshow", "1");
					datebase.update(table, parameter, "loginid_ = ?", new String[]{loginid});
				}else {
					parameter.put("isshow", "0");
					datebase.update(table, parameter, "loginid_ = ?", new String[]{loginid});
				}
				SDatabase.closeAPPDataDB(null);
			}
		});
		
		dg_comment.show();
	}
	/**
	 * Sends the sign-out for the customer in billbefsign. Whether a failed upload is kept locally
	 * depends on the UnLineQian setting.
	 */
	private void qiandao() {
		//把范围差数和是否线下处理签到数据 从Woolinte_Sysdata表取出
		String sql="select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";
		Cursor cur= SDatabase.getDatabase().rawQuery(sql, null);
		String dt="";//距离
		dt2="";//离线标记，是否是线下处理数据
		// If there are several rows, the last one wins. If there are none, dt stays "".
		while (cur.moveToNext()) {
			dt=cur.getString(cur.getColumnIndex("TypeValues"));//获取距离范围差异值
		}
		SDatabase.closeMainDB(cur);
		String sql2="select TypeValues from Woolinte_Sysdata where TypeName='UnLineQian'";
		Cursor cur2= SDatabase.getDatabase().rawQuery(sql2, null);
		while(cur2.moveToNext()){
			dt2=cur2.getString(cur2.getColumnIndex("TypeValues"));//获取线下处理标记
		}
		SDatabase.closeMainDB(cur2);
		SDatabase.getDatabase().close();
		System.out.println("配置参数："+dt+"  "+dt2);
		// dt2 starts as "", so a missing UnLineQian row falls through to the online-only branch.
		if (dt2.equals("是")) {
			//线下处理  
			 
			pd = new ProgressDialog(this);
			pd.setTitle("请稍等");
			pd.setMessage("正在上传地址……");
			pd.show();
			
			//申请一次，把坐标固定一次
			GetAddress.getAddress();
			GetAddress.stopAddress();
			
			final Bundle bundle=new Bundle();
			//线下
			Thread th = new Thread(){
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional.getUser(SalesNew.this);
					if (user != null) {
						bundle.putString(SignIn.param[0], user.getELoginID());
						bundle.putString(SignIn.param[1], user.getELoginName());
						bundle.putString(SignIn.param[4],
								address.getLatitude() + "");
						bundle.putString(SignIn.param[5],
								address.getLongitude() + "");
						bundle.putString(SignIn.param[6], address.getAddrStr());
						bundle.putString(SignIn.param[7],
								address.getRadius() + "");
						bundle.putString(SignIn.param[8],
								GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], strComment);
						bundle.putString(SignIn.param[13], "1");   //绑定客户  1是  0不是
						 bundle.putString(SignIn.param[14], billbefsign.getString("btypeid_"));   //客户的id
						 // param[16] is set only in this branch. offline_signin removes it again
						 // before saving the row.
						 bundle.putString(SignIn.param[16], "0");   //离线离店签到
						 
						 System.out.println("=======离店签到=======");
						 List l = WebServce
									.SELECT(
											(String) Functional.getAllIF(
													SalesNew.this,
													"selectedfwq")
													.get("address", null), "BaiduSign",
											bundle, 5000);
					// The first list element decides the reply: "true" sends 45, "false" sends 46,
					// and anything else sends -3. All of these go through hand2.
					if(l!=null){
						Object res = l.get(0);
						if("true".equals(res)){
							hand2.sendEmptyMessage(45);
						}else if("false".equals(res)){
							hand2.sendEmptyMessage(46);
						}else{
							hand2.sendEmptyMessage(-3);
						}
					}else{
						hd.sendEmptyMessage(2);
						offline_signin(bundle);
					}
				}
					
					
				}
			};
			
			GetAddress.getAddress().start(SalesNew.this, th, null, null, false,
					false);
				
		}else {
			//线上处理数据
			
			pd = new ProgressDialog(this);
			pd.setTitle("请稍等");
			pd.setMessage("正在上传地址……");
			pd.show();
			
			//申请一次，把坐标固定一次
			GetAddress.getAddress();
			GetAddress.stopAddress();
			
			final Bundle bundle=new Bundle();
			
			Thread th = new Thread(){
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional.getUser(SalesNew.this);
					if (user != null) {
						bundle.putString(SignIn.param[0], user.getELoginID());
						bundle.putString(SignIn.param[1], user.getELoginName());
						bundle.putString(SignIn.param[4],
								address.getLatitude() + "");
						bundle.putString(SignIn.param[5],
								address.getLongitude() + "");
						bundle.putString(SignIn.param[6], address.getAddrStr());
						bundle.putString(SignIn.param[7],
								address.getRadius() + "");
						bundle.putString(SignIn.param[8],
								GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], strComment);
						bundle.putString(SignIn.param[13], "1");   //绑定客户  1是  0不是
						 bundle.putString(SignIn.param[14], billbefsign.getString("btypeid_"));   //客户的id
						 
						 System.out.println("=======离店签到=======");
						 List l = WebServce
									.SELECT(
											(String) Functional.getAllIF(
													SalesNew.this,
													"selectedfwq")
													.get("address", null), "BaiduSign",
											bundle, 5000);
					// Unlike the offline-capable branch, a null result here only reports -3, and
					// nothing is stored.
					if(l!=null){
						Object res = l.get(0);
						if("true".equals(res)){
							handler.sendEmptyMessage(45);
						}else if("false".equals(res)){
							handler.sendEmptyMessage(46);
						}else{
							handler.sendEmptyMessage(-3);
						}
					}else{
						handler.sendEmptyMessage(-3);
					}
				}
					
					
				}
			};
			
			GetAddress.getAddress().start(SalesNew.this, th, null, null, false,
					false);
		}

	}

	private void setBroadcast() {
		// A new receiver is created on every onStart. onStop unregisters the current one, so the
		// two calls stay paired.
		readBroadcast = new ReadBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("evrovan.intent.action.usb.data");
		filter.addAction("evrovan.intent.action.usb.readdata");

		registerReceiver(readBroadcast, filter);
	}

	@Override
	protected void onStart() {
		setBroadcast();
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (readBroadcast != null) {
			unregisterReceiver(readBroadcast);
		}
		super.onStop();
	}
	/*
	 * 地理编码搜索结果的回调
	 */

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result sends no message.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		} else {
			// %f prints six decimals, giving for example "纬度：31.230000 经度：121.470000", which is
			// sent as message 1 under "strinfo".
			String strinfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("strinfo", strinfo);
			msg.setData(b);
			hd.sendMessage(msg);
		}
	}

	/*
	 * 反地理编码的回调
	 */

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			// On failure mSearch is destroyed and no message is sent. On success the address goes
			// out as message 3 under "add".
			if (mSearch != null) {
				mSearch.destroy();
			}
		} else {

			Message msg = new Message();
			msg.what = 3;
			Bundle b = new Bundle();
			b.putString("add", result.getAddress());
			msg.setData(b);
			hd.sendMessage(msg);
		}
	}
	
	/**
	 * Saves a sign-out that could not be sent, using the fields already placed in bundle by
	 * qiandao().
	 */
	private void offline_signin(Bundle bundle) {
		 // param[16] is dropped so the stored row carries its offline flag only through
		 // OnLineType.
		 bundle.remove(SignIn.param[16]);
		ContentValues parameter = new ContentValues();
		parameter.put("Nub", 0);
		// The customer name is read from dg_comment, so the dialog must have been created before
		// this call.
		parameter.put("obligate1", ((TextView)dg_comment.findViewById(R.id.tv_comment)).getText().toString());
		parameter.put("EmployeeID", bundle.getString(SignIn.param[0]));
		parameter.put("EmployeeName",bundle.getString(SignIn.param[1]));
		parameter.put("latitude", bundle.getString(SignIn.param[4]));// 纬度
		parameter.put("longitude",bundle.getString(SignIn.param[5]));// 经度
		parameter.put("Address", bundle.getString(SignIn.param[6]));
		parameter.put("Accuracy", bundle.getString(SignIn.param[7]));// 经度准确值
		parameter.put("obligate6", bundle.getString(SignIn.param[8]));// 手机识别代码
		parameter.put("obligate5", bundle.getString(SignIn.param[9]));
		parameter.put("obligate4", bundle.getString(SignIn.param[10]));
		parameter.put("QianType", bundle.getString(SignIn.param[11]));
		parameter.put("Comment", bundle.getString(SignIn.param[12])); // 签到备注
		parameter.put("obligate3", "1");   //离店客户签到
		parameter.put("obligate2", bundle.getString(SignIn.param[14]));
		// "1" marks this row as an offline leave-store sign-in, together with obligate3 = "1".
		parameter.put("OnLineType", "1");//1-离线离店
		parameter.put("Time", Functional.sdf8.format(new Date())); // 签到时间
		
		SDatabase.getDatabase().insert("UnLineData", null, parameter);
		SDatabase.closeMainDB(null);
		SDatabase.getDatabase().close();
	}
    
    /**
     * Signs in when a bill is submitted. If the customer has stored coordinates and a
     * RangeDifference limit is set, the sign-in only happens within that distance.
     */
    public void qiandao(BDLocation address11,final String fanbianyi_add) {
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";// 距离
		dt2 = "";// 离线标记，是否是线下处理数据
		while (cur.moveToNext()) {
			dt = cur.getString(cur.getColumnIndex("TypeValues"));// 获取距离范围差异值
		}
		SDatabase.closeMainDB(cur);
		SDatabase.getDatabase().close();
		// Without "strla" in addbundle there is nothing to measure against, so the sign-in skips
		// the distance check.
		if(addbundle.containsKey("strla")){
			// The distance in metres is truncated by the int cast: 152.8 m becomes 152. The check
			// below compares against this truncated value.
			int distance = (int) DistanceUtil.getDistance(new LatLng(addbundle.getDouble("strla"), addbundle.getDouble("strlo")), new LatLng(address11.getLatitude(), address11.getLongitude()));
			if (dt.length() != 0) {// 如果有设置距离范围间隔值
				// dt must hold integer text. A distance equal to the limit still passes, and a
				// value greater than the limit shows a toast and sends nothing.
				if (distance > Integer.parseInt(dt)) {
					Functional.SHOWTOAST(this, "超出签到距离，签到失败");
				}else {
					/*
					 * 设置了距离范围间隔值，并且在范围内
					 */
					
					Thread thr = new Thread() {
						@Override
						public void run() {
							BDLocation address = GetAddress.getAddress().currentAddress;
							Woolinte_User user = Functional
									.getUser(SalesNew.this);
							if (user != null) {
								Bundle bundle = new Bundle();
								bundle.putString(SignIn.param[0],
										user.getELoginID());
								bundle.putString(SignIn.param[1],
										user.getELoginName());
								bundle.putString(SignIn.param[4], address.getLatitude() + "");
								bundle.putString(SignIn.param[5], address.getLongitude() +"");
								// If the location has no address text, the reverse-geocoded
								// address passed in as fanbianyi_add is used instead.
								bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
								bundle.putString(SignIn.param[7], address.getRadius()+ "");
								bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
								bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
								bundle.putString(SignIn.param[10], "WltWord");
								bundle.putString(SignIn.param[11], "1");
								bundle.putString(SignIn.param[12], "单据提交时签到");
								// "0" here, unlike the "1" used for the leave-store sign-out in
								// qiandao(). parameterBiaotou must already hold "btypeid_".
								bundle.putString(SignIn.param[13], "0");
								bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
								// The timeout argument is 0 here, compared with 5000 in qiandao().
								// The reply is not acted on.
								List l = WebServce
										.SELECT(
												(String) Functional.getAllIF(
														SalesNew.this,"selectedfwq").get("address", null),
												"BaiduSign", bundle, 0);
								System.out.println("l:" + l);
								if(l!=null){
									l.get(0);
								}
							}
						}
					};
					
					GetAddress
							.getAddress()
							.start(SalesNew.this, thr, null, null,
									true,
									false);
				}
				
			}else {
				//没有设置距离范围间隔值
				
				Thread thr = new Thread() {
					@Override
					public void run() {
						BDLocation address = GetAddress.getAddress().currentAddress;
						Woolinte_User user = Functional
								.getUser(SalesNew.this);
						if (user != null) {
							Bundle bundle = new Bundle();
							bundle.putString(SignIn.param[0],
									user.getELoginID());
							bundle.putString(SignIn.param[1],
									user.getELoginName());
							bundle.putString(SignIn.param[4], address.getLatitude() + "");
							bundle.putString(SignIn.param[5], address.getLongitude() +"");
							bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
							bundle.putString(SignIn.param[7], address.getRadius()+ "");
							bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
							bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
							bundle.putString(SignIn.param[10], "WltWord");
							bundle.putString(SignIn.param[11], "1");
							bundle.putString(SignIn.param[12], "单据提交时签到");
							bundle.putString(SignIn.param[13], "0");
							bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
							List l = WebServce
									.SELECT(
											(String) Functional.getAllIF(
													SalesNew.this,"selectedfwq").get("address", null),
											"BaiduSign", bundle, 0);
							System.out.println("l:" + l);
							if(l!=null){
								l.get(0);
							}
						}
					}
				};
				
				GetAddress
						.getAddress()
						.start(SalesNew.this, thr, null, null,
								true,
								false);
			}
		}else {
			// 没有客户坐标时直接签到
			Thread thr = new Thread() {
				@Override
				public void run() {
					BDLocation address = GetAddress.getAddress().currentAddress;
					Woolinte_User user = Functional
							.getUser(SalesNew.this);
					if (user != null) {
						Bundle bundle = new Bundle();
						bundle.putString(SignIn.param[0],
								user.getELoginID());
						bundle.putString(SignIn.param[1],
								user.getELoginName());
						bundle.putString(SignIn.param[4], address.getLatitude() + "");
						bundle.putString(SignIn.param[5], address.getLongitude() +"");
						bundle.putString(SignIn.param[6],address.getAddrStr()==null?fanbianyi_add:address.getAddrStr());
						bundle.putString(SignIn.param[7], address.getRadius()+ "");
						bundle.putString(SignIn.param[8], GetImei.getimei(SalesNew.this));
						bundle.putString(SignIn.param[9], Functional.getNumber(SalesNew.this));
						bundle.putString(SignIn.param[10], "WltWord");
						bundle.putString(SignIn.param[11], "1");
						bundle.putString(SignIn.param[12], "单据提交时签到");
						bundle.putString(SignIn.param[13], "0");
						bundle.putString(SignIn.param[14],(String) parameterBiaotou.get("btypeid_"));
						List l = WebServce
								.SELECT(
										(String) Functional.getAllIF(
												SalesNew.this,"selectedfwq").get("address", null),
										"BaiduSign", bundle, 0);
						System.out.println("l:" + l);
						if(l!=null){
							l.get(0);
						}
					}
				}
			};
			
			GetAddress
					.getAddress()
					.start(SalesNew.this, thr, null, null,
							true,
							false);
		}
	}
	
}
