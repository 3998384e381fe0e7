package com.media.wlgjty.gongsi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.wlgjty.entity.XGNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机保存的推送消息（数据库 XGNotification.db 的 notification 表）：每条有消息号、标题、类别
 * （通知消息、单据消息、审批消息）、内容、到达时间（yyyy-MM-dd HH:mm:ss）和附带的单据 JSON。
 * 推送接收者存入；按类别计数、分页读出（新的在前）、全部清除。
 */
public class NotificationService {
	private static NotificationService instance;
	private final SQLiteOpenHelper helper;

	private NotificationService(Context context) {
		helper = new SQLiteOpenHelper(context, "XGNotification.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE notification (id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " msg_id TEXT, title TEXT, category TEXT, content TEXT, update_time TEXT, json TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized NotificationService getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationService(context.getApplicationContext());
		}
		return instance;
	}

	/** 该类别的消息条数 */
	public int getCount(String category) {
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM notification WHERE category=?", new String[] { category });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 第 currentPage 页（从 1 起，每页 lineSize 条），新的在前；id 不为空时只取该消息号的消息。
	 */
	public List<XGNotification> getScrollData(int currentPage, int lineSize, String id, String category) {
		List<String> args = new ArrayList<String>();
		args.add(category);
		boolean one = id != null && id.length() > 0;
		if (one) {
			args.add(id);
		}
		args.add(String.valueOf(lineSize));
		args.add(String.valueOf((currentPage - 1) * lineSize));
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT content, update_time, json, msg_id, title FROM notification WHERE category=?"
						+ (one ? " AND msg_id=?" : "") + " ORDER BY update_time DESC, id DESC LIMIT ? OFFSET ?",
				args.toArray(new String[0]));
		List<XGNotification> list = new ArrayList<XGNotification>();
		try {
			while (c.moveToNext()) {
				XGNotification n = new XGNotification();
				n.setContent(c.getString(0));
				n.setUpdate_time(c.getString(1));
				n.setJson(c.getString(2));
				n.setMsg_id(c.getLong(3));
				n.setTitle(c.getString(4));
				list.add(n);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 存入一条该类别的消息（推送接收者收到时） */
	public void save(XGNotification n, String category) {
		ContentValues v = new ContentValues();
		v.put("msg_id", n.getMsg_id());
		v.put("title", n.getTitle());
		v.put("category", category);
		v.put("content", n.getContent());
		v.put("update_time", n.getUpdate_time());
		v.put("json", n.getJson());
		helper.getWritableDatabase().insert("notification", null, v);
	}

	public void deleteAll() {
		helper.getWritableDatabase().delete("notification", null, null);
	}
}
