package com.media.wlgjty.gongsi;

/**
 * 消息中心的“审批消息”页：与通知消息页相同，只是消息类别不同。
 */
public class NotificationFragmentRight extends NotificationFragmentLeft {

	@Override
	protected String category() {
		return "审批消息";
	}
}
