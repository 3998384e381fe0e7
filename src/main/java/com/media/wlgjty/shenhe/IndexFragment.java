/*
 * Shows the header of one bill, either awaiting audit or already audited. On creation the bill's
 * fields go into bundle3 by one of two paths. If the fragment was opened from a push notification,
 * its custom JSON is parsed and the bill is queried through BillSelect.FINDSHENHE1. Otherwise the
 * fields come from the host activity's intent extras. init inflates the layout once, finds its
 * widgets and creates the handler. setEvent then fills the fields from bundle3 and starts a
 * background query, and the handler uses its result to fill in the payment account and the
 * discounted total. onCreateView returns that same inflated view each time it is called.
 */
package com.media.wlgjty.shenhe;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.alibaba.fastjson.JSONObject;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndexFragment extends Fragment {

	private MySimpleAdapter listItemAdapter;
	private ListView listview;
	private Handler handler;
	private TableLayout biaotimingxi;
	private List<Map<String, String>> listdata;
	private List<Map<String, String>> listdata1;
	private Bundle bundle3;
	private Bundle bundle1;
	private Bundle bundle2 = new Bundle();
	private ArrayList<Integer> gone = new ArrayList<Integer>();
	private EditText billcode;
	private EditText shenheBe;
	private EditText paymoneycount;
	private EditText Edtcomment;
	private EditText titlecomment;
	private EditText billdate;
	private EditText bType;
	private EditText salesman;
	private EditText shenhemodel;
	private EditText totalmoney;
	private EditText nowstate;
	private ProgressDialog pd;
	private String quanxian;
	
	private LinearLayout resultmodel;
	private String shenheState;
	String customContent;
	private String Totalmoney;
	Map<String, String> map;
	private TableRow shenhemoshi;
	private ViewGroup head;
	private TableRow r1;
	private TableRow r2;
	private TableRow r3;
	private TableRow r4;
	private TableRow r5;
	private TableRow r6;
	private TableRow r7;
	private TableRow fukuanzh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null click result selects the notification path; a null one falls through to the
		// intent extras in the else branch.
		XGPushClickedResult click = XGPushManager
				.onActivityStarted(getActivity());
		if (click != null) {
			bundle3 = new Bundle();
			customContent = click.getCustomContent();
			// When the custom content is missing or empty, bundle3 stays an empty Bundle. setEvent
			// then reads null for every key, takes the audited branch and shows "已审核(null)".
			if ((customContent != null && customContent.length() != 0)) {
				try {
					JSONObject obj = JSONObject.parseObject(customContent);
					String BillCode = obj.getString("BillNumberID");
					String BillTypeID = obj.getString("BillTypeID");
					String OperatorId = obj.getString("ETypeID");
					// The notification's bill code, bill type and operator are passed to
					// FINDSHENHE1 together with a fixed date span from 2000-01-01 to 3000-01-01,
					// IfAudit 0 and CountNub 1.
					bundle1 = new Bundle();
					bundle1.putString("OperatorId", OperatorId);
					bundle1.putString("StartDate", "2000-01-01");
					bundle1.putString("EndDate", "3000-01-01");
					bundle1.putString("BillCode", BillCode);
					bundle1.putString("BillTypeID", BillTypeID);
					bundle1.putString("Comment", "");
					bundle1.putString("IfAudit", "0");
					bundle1.putString("CountNub", "1");
					listdata = BillSelect.FINDSHENHE1(bundle1);
					bundle3 = new Bundle();
					if (listdata != null) {
						// After this loop map holds only the last row. For an empty list map keeps
						// its previous value, null on a fresh fragment, and the map.get calls
						// below then throw into the catch.
						for (int i = 0; i < listdata.size(); i++) {
							map = listdata.get(i);

						}
						// Bill types 300 and 301 are marked Woolorder with BillIndexType 0. Any
						// other type, including a missing one, is marked Woolaudit with
						// BillIndexType 2.
						if ("300".equals(map.get("BillType"))
								|| "301".equals(map.get("BillType"))) {
							bundle3.putString("IsBusiness", "Woolorder");
							bundle3.putString("BillIndexType", "0");
						} else {
							bundle3.putString("IsBusiness", "Woolaudit");
							bundle3.putString("BillIndexType", "2");
						}
						bundle3.putString("OperatorId", OperatorId);
						Log.e("tag", "1");
						bundle3.putString("BillTypeID", map.get("BillType"));
						Log.e("tag", "2");
						bundle3.putString("BillNumberID",
								map.get("BillNumberID"));
						Log.e("tag", "3");
						bundle3.putString("AudType", map.get("AudType"));
						Log.e("tag", "4");
						bundle3.putString("BillCode", map.get("BillCode"));
						Log.e("tag", "5");
						bundle3.putString("BillDate", map.get("BillDate"));
						Log.e("tag", "6");
						bundle3.putString("Efullname", map.get("Efullname"));
						Log.e("tag", "7");
						// Bfullname is filled from the DealBTypeId column. Below, Comment takes
						// Zhaiyao and Say takes the row's Comment.
						bundle3.putString("Bfullname", map.get("DealBTypeId"));
						Log.e("tag", "8");
						bundle3.putString("IfAudit", "0");
						Log.e("tag", "9");
						bundle3.putString("Totalmoney", map.get("Totalmoney"));
						Log.e("tag", "10");
						bundle3.putString("BillTypeName",
								map.get("BillTypeName"));
						Log.e("tag", "11");
						bundle3.putString("Comment", map.get("Zhaiyao"));
						Log.e("tag", "12");
						bundle3.putString("Say", map.get("Comment"));
					}
				} catch (Exception e) {
					// A parse or query failure is only printed. bundle3 keeps whatever keys were
					// set before the failure, and setEvent still runs on it.
					e.printStackTrace();
				}

			}
		} else {
			// Intent.getExtras returns null when the intent carries no extras. setEvent reads
			// bundle3 without a null check, so the starting intent must carry them.
			bundle3 = getActivity().getIntent().getExtras();
		}

		// Inflated here rather than in onCreateView because init needs the widgets right away. The
		// viewpager only supplies layout parameters, since attachToRoot is false.
		view = getActivity().getLayoutInflater().inflate(R.layout.first,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);

		init();
	}

	private void init() {

		billcode = (EditText) view.findViewById(R.id.billcode);
		billdate = (EditText) view.findViewById(R.id.billdate);
		bType = (EditText) view.findViewById(R.id.bType);
		salesman = (EditText) view.findViewById(R.id.salesman);
		shenhemodel = (EditText) view.findViewById(R.id.shenhemodel);
		totalmoney = (EditText) view.findViewById(R.id.totalmoney);
		nowstate = (EditText) view.findViewById(R.id.nowstate);
		shenheBe = (EditText) view.findViewById(R.id.editText2);
		paymoneycount = (EditText) view.findViewById(R.id.PayMoney);
		Edtcomment = (EditText) view.findViewById(R.id.Edtcomment);
		titlecomment = (EditText) view.findViewById(R.id.titlecomment);
		resultmodel = (LinearLayout) view.findViewById(R.id.down);

		r1 = (TableRow) view.findViewById(R.id.r1);
		r2 = (TableRow) view.findViewById(R.id.r2);
		r3 = (TableRow) view.findViewById(R.id.r3);
		r4 = (TableRow) view.findViewById(R.id.r4);
		r5 = (TableRow) view.findViewById(R.id.r5);
		r6 = (TableRow) view.findViewById(R.id.r6);
		r7 = (TableRow) view.findViewById(R.id.r7);

		fukuanzh = (TableRow) view.findViewById(R.id.fukuanzh);

		shenhemoshi = (TableRow) view.findViewById(R.id.shenhemoshi);
		// Created on the main thread in onCreate, so handleMessage runs there. Every message first
		// dismisses the progress dialog, and nothing more happens if the fragment is no longer
		// attached.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				if (getActivity() == null) {
					return;
				}
				switch (msg.what) {
				// Sent by the background query when FINDYEWUCAOGAO3 returns null or no rows.
				case 51:
					Log.e("tag", "出现在Index");
					Functional.SHOWTOAST(getActivity(), "连接失败，请检查网络后重试!");
					break;
				// Sent only after a non-empty result, so row 0 of listdata exists. Example: with
				// Totalmoney 100 and discountmoney 20, the total field shows "100 - 20(惠) = "
				// followed by the value Functional.JIAN returns for those two strings.
				case 181:
					paymoneycount.setText(listdata.get(0).get("PayMoneyAccount"));
					String Distotal = listdata.get(0).get("discountmoney");
					double cha = Functional.JIAN(Totalmoney, Distotal);
					totalmoney
							.setText(Totalmoney + " - " + Distotal + "(惠) = "+ cha);
					break;
				
				}
			}
		};
		Log.e("tag", "@@@@" + bundle3);
		// Runs on the calling thread before setEvent. The first row of its result supplies the
		// audit reason and the Auditing value. If it has no rows, setEvent hides the result panel
		// instead.
		listdata1 = BillSelect.FINDSHENHEYY(bundle3);
		setEvent();
	}

	private void setEvent() {

		// Only the exact string "0" counts as not yet audited. Any other or missing IfAudit shows
		// the audited state with AudType in parentheses and hides the audit-mode row.
		if ("0".equals(bundle3.getString("IfAudit"))) {
			shenheState = "未审核";
			nowstate.setText(shenheState);
			shenhemodel.setText(bundle3.getString("AudType"));
		} else {
			shenheState = "已审核";
			nowstate.setText(shenheState + "(" + bundle3.getString("AudType")
					+ ")");
			shenhemoshi.setVisibility(View.GONE);
		}

		String fullbilltypename = bundle3.getString("BillTypeName");
		billcode.setText(bundle3.getString("BillCode"));
		billdate.setText(bundle3.getString("BillDate"));
		bType.setText(bundle3.getString("Bfullname"));
		salesman.setText(bundle3.getString("Efullname"));
		// Kept in a field because the handler uses it later to show the discounted total.
		Totalmoney = bundle3.getString("Totalmoney");
		Edtcomment.setText(bundle3.getString("Comment"));
		titlecomment.setText(bundle3.getString("Say"));

		if (listdata1 != null && listdata1.size() != 0) {
			shenheBe.setText(listdata1.get(0).get("Reason"));
			quanxian = listdata1.get(0).get("Auditing");
		} else {
			resultmodel.setVisibility(View.GONE);
		}

		// CountNub is set to 1 before the bundle goes to the background query, whichever path
		// filled it.
		bundle3.putString("CountNub", "1");

		// The dialog stays up until the handler receives message 51 or 181, or until the fragment
		// is destroyed.
		pd = new ProgressDialog(getActivity());
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");

		pd.show();

		new Thread() {

			@Override
			public void run() {
				System.out.println("审核表身：" + String.valueOf(bundle3));
				// listdata is replaced here on the worker thread. The handler only reads it after
				// message 181, which is sent after this assignment.
				listdata = BillSelect.FINDYEWUCAOGAO3(bundle3);

				if (listdata == null || listdata.size() == 0) {
					handler.sendEmptyMessage(51);
					return;
				}

				handler.sendEmptyMessage(181);
			}
		}.start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 10 from request 1 is passed on to the host activity, which then finishes.
		if (requestCode == 1 && resultCode == 10) {
			getActivity().setResult(10);
			getActivity().finish();
		}
	}

	/**
	 * Assigned in onCreate before init runs, so init and setEvent can find widgets before
	 * onCreateView is ever called.
	 */
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The same view is returned each time the fragment view is recreated, so it is first taken
		// off its old parent. Any other children of that parent are kept.
		ViewGroup vg = (ViewGroup) view.getParent();
		if (vg != null) {
			vg.removeView(view);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Dismissing the dialog here keeps it from outliving the fragment while the background
		// query is still running.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

}
