/*
 * Lists sign-ins saved locally while offline and uploads the ones the user ticks. chuaxun reads
 * every row of the UnLineData table into the static bundlelist, and setlist adds one row view per
 * bundle. Tapping a row toggles its checkbox and adds that bundle to sendlist or removes it. The
 * upload button starts one thread per ticked bundle that calls the "BaiduSign" web service. Each
 * success deletes the table row matched by its Time value and drops the bundle from bundlelist,
 * and handler2 turns the result codes into toasts.
 */
package com.media.wlgjty.xundian;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离 线 签 到
 */
public class Offline_signin extends Activity {

	/**
	 * Column names of UnLineData, which double as request keys and are read by position in
	 * chuaxun; several request fields come instead from the obligate columns.
	 */
	public static final String[] param = { "EmployeeID", "EmployeeName", "DepartmentID", "DepartmentName", "latitude",
			"longitude", "Address", "Accuracy", "IMEI", "phonenub", "CodeWord", "QianType", "Comment", "State",
			"BtypeId", "Time", "OnLineType" };
	private TableLayout showView;
	/**
	 * Loop counter of the upload loop, kept as a field; the threads do not read it because each
	 * captures its own bd.
	 */
	private int index;

	private Bundle offbundle;
	/**
	 * The list is static, so it outlives this activity (Servers reads its size). chuaxun refills it.
	 */
	public static ArrayList<Bundle> bundlelist = new ArrayList<Bundle>(); // 用于存放所有的离线数据
	/**
	 * Bundles ticked for upload; these are the same objects held in bundlelist.
	 */
	private ArrayList<Bundle> sendlist = new ArrayList<Bundle>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_signin);
		this.findViewById(R.id.listView1).setBackgroundColor(Color.rgb(115, 227, 255));
		this.findViewById(R.id.checkbox_sale).setVisibility(View.INVISIBLE);//隐藏选中的checkbox
		this.findViewById(R.id.etypename).setVisibility(View.GONE);
		this.findViewById(R.id.add).setVisibility(View.VISIBLE);
		// chuaxun must run before setlist, which builds one row per entry that chuaxun leaves in
		// bundlelist.
		chuaxun();
		setlist();
		send();
		back();
	}

	/* 提取离线数据表中存储的离线数据 */ 
	private void chuaxun() {
		String sql = " select * from UnLineData";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		// Cleared first so that reopening the screen does not add the same rows twice.
		bundlelist.clear();
		while (cur.moveToNext()) {
			offbundle = new Bundle();
			offbundle.putString("obligate1", cur.getString(cur.getColumnIndex("obligate1"))); // 存放下线简单的店名数据
			offbundle.putString("EmployeeID", cur.getString(cur.getColumnIndex(param[0])));
			offbundle.putString("EmployeeName", cur.getString(cur.getColumnIndex(param[1])));
			offbundle.putString("latitude", cur.getString(cur.getColumnIndex(param[4])));
			offbundle.putString("longitude", cur.getString(cur.getColumnIndex(param[5])));
			offbundle.putString("Address", cur.getString(cur.getColumnIndex(param[6])));
			offbundle.putString("Accuracy", cur.getString(cur.getColumnIndex(param[7])));
			// IMEI, phone number and CodeWord come from obligate6, obligate5 and obligate4; State
			// and BtypeId below come from obligate3 and obligate2.
			offbundle.putString(param[8], cur.getString(cur.getColumnIndex("obligate6")));
			offbundle.putString(param[9], cur.getString(cur.getColumnIndex("obligate5")));
			offbundle.putString(param[10], cur.getString(cur.getColumnIndex("obligate4")));
			offbundle.putString("QianType", cur.getString(cur.getColumnIndex(param[11])));
			offbundle.putString("Comment", cur.getString(cur.getColumnIndex(param[12])));
			offbundle.putString("State", cur.getString(cur.getColumnIndex("obligate3")));
			offbundle.putString("BtypeId", cur.getString(cur.getColumnIndex("obligate2")));
			offbundle.putString("OnLinetype", "1");// 存放判断是否是离线数据
			// The Time column is kept under "datetime", and the upload deletes the table row by
			// this value.
			offbundle.putString("datetime", cur.getString(cur.getColumnIndex(param[15])));// 存放签到时间
			bundlelist.add(offbundle);
		}
		SDatabase.closeMainDB(cur);
		SDatabase.getDatabase().close();
	}

	private void setlist() {
		showView = (TableLayout) this.findViewById(R.id.showView);
		for (int i = 0; i < bundlelist.size(); i++) {
			showView.addView(show(bundlelist.get(i), i));
		}
	}

	private ViewGroup show(Bundle bundle, final int position) {

		ViewGroup convertView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.piliangshangchuan_list, null);

		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkbox_sale);
		convertView.findViewById(R.id.add).setVisibility(View.VISIBLE);
		convertView.findViewById(R.id.etypename).setVisibility(View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping anywhere on the row flips the box. ArrayList.remove matches by equals,
				// which for Bundle is identity, so only this row's bundle is removed.
				cb.setChecked(!cb.isChecked());
				if (cb.isChecked()) {
					sendlist.add(bundlelist.get(position));
				} else {
					sendlist.remove(bundlelist.get(position));
				}
			}
		});

		// 进店时间
		((TextView) convertView.findViewById(R.id.billdate)).setText(bundle.getString("datetime"));
		// 店名
		((TextView) convertView.findViewById(R.id.btypename)).setText(bundle.getString("obligate1"));
		// 状态
		((TextView) convertView.findViewById(R.id.state))
				.setText(bundle.getString("State").equals("0") ? "到店" : "离店");
		// 地址
		((TextView) convertView.findViewById(R.id.add)).setText(bundle.getString("Address"));
		// 评价
		((TextView) convertView.findViewById(R.id.comment)).setText(bundle.getString("Comment"));
		return convertView;
	}

	private void back() {
		// 返回
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Offline_signin.this.finish();
			}
		});
	}

	private void send() {
		// 上传
		this.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (index = 0; index < sendlist.size(); index++) {
					// The shop name is only for display, so it is removed before sending; this
					// also changes the same bundle held in bundlelist.
					sendlist.get(index).remove("obligate1");
					System.out.println("离线" + index + ":" + sendlist.get(index));
					// Copied into a final local so that each thread sends its own bundle while the
					// loop moves on.
					final Bundle bd = sendlist.get(index);
					new Thread() {
						@Override
						public void run() {
							List list = WebServce.SELECT(handler2, "BaiduSign", bd);
							if (list != null) {
								Object res = list.get(0);
								if ("true".equals(res)) {
									Message msg = new Message();
									// Code 1 makes handler2 show a toast and finish the screen on
									// the first success, while other upload threads keep running.
									msg.what = 1;
									Bundle b = new Bundle();
									msg.setData(b);
									handler2.sendMessage(msg);
									String sql = "delete from UnLineData where Time = ?";
									SDatabase.getDatabase().execSQL(sql, new Object[] { bd.getString("datetime") });
									SDatabase.getDatabase().close();
									// Sent: no longer waiting (Servers refuses a download while the list holds any).
									synchronized (bundlelist) {
										bundlelist.remove(bd);
									}
								} else if ("false".equals(res)) {
									// A "false" reply gives code 2 and any other reply gives code
									// 3; in both cases the row stays in the table and in
									// bundlelist.
									handler2.sendEmptyMessage(2);
								} else {
									handler2.sendEmptyMessage(3);
								}
							}
						}
					}.start();
				}
				// Sent rows are unticked, so only a row ticked again is sent again.
				sendlist.clear();
				// Row views were added in bundlelist order, and each holds one checkbox.
				for (int i = 0; i < showView.getChildCount(); i++) {
					((CheckBox) showView.getChildAt(i).findViewById(R.id.checkbox_sale)).setChecked(false);
				}
			}
		});

	}

	/**
	 * Created along with the activity, so it exists before any upload thread posts to it.
	 */
	MyHandler handler2 = new MyHandler(this, false) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Functional.SHOWTOAST(Offline_signin.this, "离线签到成功！");
				Offline_signin.this.finish();
				break;
			case 2:
				Functional.SHOWTOAST(Offline_signin.this, "签到失败！");
				break;
			case 3:
				Functional.SHOWTOAST(Offline_signin.this, "取消签到！");
				break;
			}
		}
	};

}
