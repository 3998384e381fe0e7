// Stand-in for Tencent XG push's XGPushClickedResult: the push notification a screen was opened
// from (never, here).
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String customContent;

	/** The JSON text the push carried for the app. */
	public String getCustomContent() {
		return customContent;
	}
}
