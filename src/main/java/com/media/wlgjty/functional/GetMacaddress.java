/*
 * Returns an identifier for the device: the upper-cased IMEI when isPhone is true, otherwise the
 * Wi-Fi MAC address.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class GetMacaddress {

	/**
	 * 获取手机的IMEI码，非手机设备返回无线MAC地址
	 *
	 * @return
	 */
	public static String getIMEI(Activity mContext,boolean isPhone) {
		// 如果mContext为null， 则取MyActivity的上下文
		if (mContext == null) {
			// A null Activity falls back to MyActivity.getContext(), which must then be an
			// Activity for this cast.
			mContext = (Activity) MyActivity.getContext();
		}
		if (isPhone) { //手机
			
			//获取IMEI码
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String szImei = tm.getDeviceId().toUpperCase();

			return szImei;

		} else { //设备 返回 无线MAC
			
			WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			
			String mac = wm.getConnectionInfo().getMacAddress();

			// Colons are stripped and letters upper-cased, so "aa:bb:cc:dd:ee:ff" becomes
			// "M_AABBCCDDEEFF"; a null MAC stays null.
			return mac == null ? null : "M_" + mac.replaceAll(":", "").toUpperCase();
		}
	}
}
