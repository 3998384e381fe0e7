package com.media.wlgjty.functional.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.xundian.GetAddress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 自动签到：MainActivity.setAutoSignIn 从 Woolinte_Sysdata 的 Timeset（"开始,结束"）的开始时间起，
 * 每 TimeSpanSign 分钟发出一次 "AUTOSIGNIN"。在开始与结束时间之间（偏好 "test" 的 firsttime 与
 * time）且有登录用户时，定位一次并以当前位置向服务器签到（BaiduSign）。
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!"AUTOSIGNIN".equals(intent.getAction())) {
			return;
		}
		final Context app = context.getApplicationContext();
		SharedPreferences sp = app.getSharedPreferences("test", Context.MODE_PRIVATE);
		String now = new SimpleDateFormat("HH:mm").format(new Date());
		String first = sp.getString("firsttime", "");
		String end = sp.getString("time", "");
		// Times are "HH:mm", so comparing the strings compares the times.
		if (first.isEmpty() || end.isEmpty() || now.compareTo(first) < 0
				|| now.compareTo(end) > 0) {
			return;
		}
		final Woolinte_User user = Functional.getUser(app);
		if (user == null || user.getELoginID() == null) {
			return;
		}
		// One location fix, then the sign-in is sent from this thread.
		Thread th = new Thread() {
			@Override
			public void run() {
				BDLocation address = GetAddress.getAddress().currentAddress;
				// As in SignIn: a failed fix (4.9E-324) gives no position to sign in with.
				if (String.valueOf(address.getLatitude()).contains("E")
						|| String.valueOf(address.getLongitude()).contains("E")) {
					Functional.SHOWTOAST(app, "自动签到失败：没有获取到当前地址");
					return;
				}
				// Keys as in SignIn.param.
				Bundle bundle = new Bundle();
				bundle.putString("EmployeeID", user.getELoginID());
				bundle.putString("EmployeeName", user.getELoginName());
				bundle.putString("latitude", address.getLatitude() + "");
				bundle.putString("longitude", address.getLongitude() + "");
				bundle.putString("Address", address.getAddrStr());
				bundle.putString("Accuracy", address.getRadius() + "");
				bundle.putString("IMEI", GetImei.getimei(app));
				bundle.putString("phonenub", Functional.getNumber(app));
				bundle.putString("CodeWord", "WltWord");
				bundle.putString("QianType", "1");
				bundle.putString("Comment", "自动签到");
				bundle.putString("State", "0"); // 不绑定客户
				bundle.putString("BtypeId", "");
				List<?> l = WebServce.SELECT(
						Functional.getAllIF(app, "selectedfwq").get("address", null),
						"BaiduSign", bundle, 5000);
				if (l != null && !l.isEmpty() && "true".equals(l.get(0))) {
					Functional.SHOWTOAST(app, "自动签到成功！");
				} else {
					Functional.SHOWTOAST(app, "自动签到失败！");
				}
			}
		};
		GetAddress.getAddress().start(app, th, null, null, false, false);
	}
}
