/*
 * Takes a serial number typed by the user, fetches its history on a background thread and lists
 * the matching bills. setCS puts the text into the bundle under PTypeSerial, with an empty
 * STypeID_, and shows the progress dialog. It then calls BillSelect.GETSERIALTRACK off the UI
 * thread. The handler gets -1 for a null result, -3 for an empty list or 181 for rows. On 181 it
 * trims the dates and binds a new adapter, and tapping a row passes its position to the adapter as
 * the selection.
 */
package com.media.wlgjty.xinxi;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class GetSerialTrack extends LogicActivity {

	private Button serial_go;
	private EditText serial_text;
	private ListView listView;
	private List<Map<String, String>> listdata;
	private Bundle bundle;
	private MySimpleAdapter listItemAdapter;
	private Handler handler;
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout flayout = (FrameLayout) findViewById(R.id.container);
		View v = LayoutInflater.from(this).inflate(R.layout.xuliehaogenzong,
				null);
		flayout.removeAllViews();
		flayout.addView(v);
		mTitle = "序列号跟踪";
		restoreActionBar();

		init();
		setEvent();
	}

	private void init() {
		serial_text = (EditText) findViewById(R.id.editText1);
		serial_go = (Button) findViewById(R.id.button_go1);
		listView = (ListView) findViewById(R.id.listview);
		bundle = new Bundle();

		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (pd != null) {
					System.out.println("pd是打开的吗：" + pd.isShowing());
					pd.dismiss();
				}
				switch (msg.what) {
				case -3:
					Functional.SHOWTOAST(GetSerialTrack.this, "无此序列号!");
					break;
				case -1:
					Functional.SHOWTOAST(GetSerialTrack.this, "连接失败，请检查网络后重试!");
					break;
				case 181:
					setListView();
					Functional.SHOWTOAST(GetSerialTrack.this, "数据已加载完成！");
					listItemAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}

	public void setCS() {
		// The text is read on the UI thread before the worker starts. The reused bundle is
		// overwritten on each query, so the worker always sees the latest serial.
		final String serial = serial_text.getText().toString();
		bundle.putString("PTypeSerial", serial);
		bundle.putString("STypeID_", "");
		// The dialog is shown here rather than in the click handler, so every call to setCS shows
		// it and the handler dismisses it.
		pd.show();
		new Thread() {
			@Override
			public void run() {
				listdata = BillSelect.GETSERIALTRACK(bundle);
				Log.e("tag", "listdata" + String.valueOf(listdata));
				if (listdata == null) {
					handler.sendEmptyMessage(-1);
				} else if (listdata.size() == 0) {
					handler.sendEmptyMessage(-3);
				} else {
					handler.sendEmptyMessage(181);
				}
			}
		}.start();
	}

	private void setEvent() {
		serial_go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that isTVEmpty2 rejects gets a prompt instead of a query.
				if (Functional.isTVEmpty2(serial_text)) {
					Functional.SHOWTOAST(GetSerialTrack.this, "请输入序列号");
				} else {
					setCS();
				}
			}
		});
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the adapter's selected position is updated here; the screen does nothing
				// else with it.
				listItemAdapter.setSelected(position);
			}
		});
	}

	private void setListView() {
		for (int i = 0; i < listdata.size(); i++) {
			// Every row must carry a BillDate of at least 10 characters. For example, "yyyy-MM-dd
			// HH:mm:ss" is cut to "yyyy-MM-dd".
			String BillDate = listdata.get(i).get("BillDate").substring(0, 10);
			listdata.get(i).put("BillDate", BillDate);
		}
		// Five keys pair with five view ids by position. No hidden-column list is passed here.
		listItemAdapter = new MySimpleAdapter(this, listdata,
				R.layout.list_serialgenzong, new String[] { "BillName",
						"PFullName", "BillDate", "BFullName", "SFullName" },
						new int[] { R.id.billtype, R.id.billname, R.id.billdate,
						R.id.btypename, R.id.ktypename });
		listView.setAdapter(listItemAdapter);
	}
}
