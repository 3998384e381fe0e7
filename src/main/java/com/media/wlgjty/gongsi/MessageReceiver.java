package com.media.wlgjty.gongsi;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.media.wlgjty.entity.XGNotification;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 信鸽推送的接收者：每条推送消息存入消息中心，并通知单据消息页刷新。附带的 JSON 决定页：
 * 有 IsBusiness 的（单据中心打开的单据）为单据消息，有 ETypeID 的（审核打开的单据）为审批消息，
 * 其余为通知消息。
 */
public class MessageReceiver extends XGPushBaseReceiver {

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
		XGNotification n = new XGNotification();
		n.setMsg_id(message.getMsgId());
		n.setTitle(message.getTitle());
		n.setContent(message.getContent());
		n.setJson(message.getCustomContent());
		n.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		JSONObject custom = JSON.parseObject(n.getJson());
		String category = custom == null ? "通知消息" : custom.containsKey("IsBusiness") ? "单据消息"
				: custom.containsKey("ETypeID") ? "审批消息" : "通知消息";
		NotificationService.getInstance(context).save(n, category);
		context.sendBroadcast(new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW"));
	}
}
