// Stand-in for Tencent XG push's XGPushConfig: the device token, derived here from the device's
// Android id and the app's package (no network).
package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class XGPushConfig {
	public static String getToken(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return UUID.nameUUIDFromBytes((id + "/" + context.getPackageName()).getBytes())
				.toString().replace("-", "");
	}
}
