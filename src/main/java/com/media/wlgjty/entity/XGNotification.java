package com.media.wlgjty.entity;

/**
 * 一条推送消息：显示的内容、收到的时间（yyyy-MM-dd HH:mm:ss）和附带的单据 JSON
 * （IsBusiness、BillTypeID、BillType、BillNumberID）。
 */
public class XGNotification {
	private String content;
	private String update_time;
	private String json;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
