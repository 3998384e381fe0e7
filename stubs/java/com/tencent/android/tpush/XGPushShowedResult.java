// Stand-in for Tencent XG push's XGPushShowedResult: one pushed message as the app's push
// receiver is handed it (see XGPushBaseReceiver).
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;

	XGPushShowedResult(long msgId, String title, String content, String customContent) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The JSON text the push carried for the app. */
	public String getCustomContent() {
		return customContent;
	}
}
