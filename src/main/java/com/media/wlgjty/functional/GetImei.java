/*
 * Picks a device identifier. When the phone service reports a phone type, it calls
 * GetMacaddress.getIMEI with true. If there is no phone type, or that call throws a runtime
 * exception, it calls the same method with false.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备号：有电话功能时取 IMEI，取不到（没有电话、没有权限）时取无线 MAC（"M_" 开头），
 * 都由 GetMacaddress.getIMEI 读取。
 */
public class GetImei {

	public static String getimei(Context context) {
		Activity a = context instanceof Activity ? (Activity) context : null;
		// A context that is not an Activity is never used: the service comes from
		// MyActivity.getContext() and getIMEI receives null.
		Context c = a != null ? a : MyActivity.getContext();
		TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
			try {
				return GetMacaddress.getIMEI(a, true);
			} catch (RuntimeException e) {
				// 读不到 IMEI（getDeviceId 拒绝或为空），改用 MAC
			}
		}
		return GetMacaddress.getIMEI(a, false);
	}
}
