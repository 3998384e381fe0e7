/*
 * Holds one received push message for display and later handling; the fields are private and are
 * read and written only through the getters and setters.
 */
package com.media.wlgjty.entity;

/**
 * 一条推送消息：消息号、标题、显示的内容、收到的时间（yyyy-MM-dd HH:mm:ss）和附带的单据 JSON
 * （IsBusiness、BillTypeID、BillType、BillNumberID）。
 */
public class XGNotification {
	private long msg_id;
	private String title;
	private String content;
	private String update_time;
	/**
	 * Kept as raw text and not parsed here, so any reader has to parse it itself to get the bill
	 * fields.
	 */
	private String json;

	public long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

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
