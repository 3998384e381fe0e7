/*
 * Lets the user pick a product and a warehouse on a selection screen, then fetches serial-numbered
 * stock for that pair on a background thread and shows the rows in a list. onActivityResult stores
 * the picked ids in the shared bundle under PtypeId and KtypeId, and the query button runs only
 * once both are present. setCS calls BillSelect.GETSERIALSTOCK off the UI thread and posts a code
 * to handler: -1 for a null result, -3 for an empty list, 181 otherwise. On 181 the handler builds
 * the adapter through setListView.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetSerialStock extends LogicActivity {
	private EditText ptype_edit, ktype_edit;
	private Button chaxun;
	private ViewGroup head;
	private ListView listView;
	private List<Map<String, String>> listdata;
	private Bundle bundle;
	private ProgressDialog pd;
	private MySimpleAdapter listItemAdapter;
	private Handler handler;
	/**
	 * Header child indexes to hide, filled once in init and also passed to the adapter so the
	 * header and the rows drop the same columns.
	 */
	private final ArrayList<Integer> gone = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout flayout = (FrameLayout) findViewById(R.id.container);
		View v = LayoutInflater.from(this).inflate(
				R.layout.getserialstock, null);
		flayout.removeAllViews();
		flayout.addView(v);
		mTitle = "序列号库存";
		restoreActionBar();

		init();
		setEvent();

	}

	private void init() {
		ptype_edit = (EditText) findViewById(R.id.editText1);
		ktype_edit = (EditText) findViewById(R.id.editText2);
		chaxun = (Button) findViewById(R.id.button_go);
		head = (ViewGroup) findViewById(R.id.head);
		listView = (ListView) findViewById(R.id.listview);

		// Only when the version string starts with "HHIIOrTop" are columns 3 and 4 hidden;
		// otherwise the list stays empty and every column shows.
		if (Functional.getVer().startsWith("HHIIOrTop")) {
			gone.add(3);
			gone.add(4);
		}
		bundle = new Bundle();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// The handler is built on the UI thread, so handleMessage runs there. It dismisses the
		// dialog first for every code, including codes the switch ignores.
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
					Functional.SHOWTOAST(GetSerialStock.this, "没有查询到该序列号的商品的记录!");
					break;
				case -1:
					Functional.SHOWTOAST(GetSerialStock.this, "连接失败，请检查网络后重试!");
					break;
				case 181:
					setListView();
					Functional.SHOWTOAST(GetSerialStock.this, "查询成功！");
					listItemAdapter.notifyDataSetChanged();
					break;
				}

			}
		};
	}

	public void setCS() {
		new Thread() {
			@Override
			public void run() {
				// listdata is written on this worker thread and read later by setListView, which
				// only runs after message 181 has been posted.
				listdata = BillSelect.GETSERIALSTOCK(bundle);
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
		ptype_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static TABLENAME is set before launching so the selection screen knows which
				// table to list. Request code 110 (product) or 115 (warehouse) routes the answer
				// in onActivityResult.
				SalesNew.TABLENAME = "PType";
				startActivityForResult(SalesSelect.class, 110);
			}
		});
		ktype_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesNew.TABLENAME = "stock";
				startActivityForResult(SalesSelect.class, 115);
			}
		});
		chaxun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Functional.isViewVISIBLE(ptype_edit, ktype_edit)) {
					// Both ids must already have come back from the selection screens. They stay
					// in the bundle, so repeated queries reuse the last choices.
					if (bundle.getString("PtypeId") == null) {
						Functional.SHOWTOAST(GetSerialStock.this, "请选择商品");
					} else if (bundle.getString("KtypeId") == null) {
						Functional.SHOWTOAST(GetSerialStock.this, "请选择仓库");
					} else {
						pd.setMessage("正常查询库存……");
						pd.show();
						setCS();
					}
				}
			}

		});
	}

	private void setListView() {

		int i;
		// This runs on every successful query; hiding the same header children again has no
		// further effect.
		for (i = 0; i < gone.size(); i++) {
			head.getChildAt(gone.get(i)).setVisibility(View.GONE);
		}

		for (i = 0; i < listdata.size(); i++) {
			// A non-empty time keeps its first 10 characters, so a "yyyy-MM-dd HH:mm:ss" value
			// becomes "yyyy-MM-dd". Empty values are left as they are.
			if (!listdata.get(i).get("InKtypeTime").isEmpty()) {
				String BillDate = listdata.get(i).get("InKtypeTime")
						.substring(0, 10);
				listdata.get(i).put("InKtypeTime", BillDate);
			}
		}
		System.out.println(gone);
		// Keys and view ids pair by position, eight to eight, and the gone indexes refer to that
		// same order.
		listItemAdapter = new MySimpleAdapter(this, listdata,
				R.layout.list_serialstock, new String[] { "PUserCode",
						"PFullName", "Serial", "InKtypeTime", "BFullName",
						"SFullName", "State", "Comment" }, new int[] {
						R.id.billcode, R.id.billname, R.id.billserial,
						R.id.billdate, R.id.btypename, R.id.ktypename,
						R.id.state, R.id.comment },gone);
		listView.setAdapter(listItemAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or missing data changes nothing, so the bundle keeps any earlier id.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 110:
				Ptype ptype = data.getParcelableExtra("ptype");
				ptype_edit.setText(ptype.getFullname());
				bundle.putString("PtypeId", ptype.getTypeid());
				break;
			case 115:
				ktype_edit.setText(data.getStringExtra("fullname"));
				bundle.putString("KtypeId", data.getStringExtra("typeid"));
				break;
			default:
				break;
			}
		}
	}
}
