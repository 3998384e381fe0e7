// Stand-in for Tencent XG push's XGPushManager (push messages from Tencent's servers): plain,
// registration needs no network, and no push notification is drawn or tapped, so no screen is
// opened from one (messages reach the app's push receiver, see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context, String account) {
	}

	/** No push notification is drawn here, so its style is not kept. */
	public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
	}

	public static void setTag(Context context, String tag) {
	}

	/** The push notification this screen was opened from: none. */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		return null;
	}

	public static void onActivityStoped(Activity activity) {
	}
}
