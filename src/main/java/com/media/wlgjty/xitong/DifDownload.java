/*
 * Selective table refresh: the user ticks rows from a fixed list of local tables, and each ticked
 * table is emptied and refilled from the "UpdateWltCYDatabase" web service. The whole refresh runs
 * on a worker thread inside one SQLite transaction, so a failure or a cancel leaves the earlier
 * data in place. A cancel flag set from the progress dialog is polled between tables and rows.
 * Result codes go back to a UI-thread handler, which on success clears the "userconfig"
 * preferences, stores a timestamp keyed by server address and closes the screen.
 */
package com.media.wlgjty.xitong;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 差异化下载
 */

public class DifDownload extends LogicActivity {
	/**
	 * TableCode and TableName are parallel arrays: index i pairs a table code with its display
	 * label, so both must keep the same length and order.
	 */
	private String TableCode[] = { "PType", "BType", "Employee", "Stock",
			"USer", "Department", "AType", "Woolinte_httpbillindex",
			"Woolinte_embaicusplan", "Goodsstocks" };
	private String TableName[] = { "商品信息", "客户信息", "职员信息", "仓库信息", "权限信息",
			"部门信息", "银行账号", "配货协议", "客户拜访", "库存量" };
	private ArrayList<Bundle> bundleList;
	private Map<String, String> map;
	private List<Map<String, String>> listdata;
	private MySimpleAdapter listItemAdapter;
	private RelativeLayout table_main;
	private Handler handler;
	private CheckBox quanxuan;
	private Button startDownload, btnfh;
	private ProgressDialog pd;
	private Bundle bundle;
	private ListView listView;
	private View dibu, table_show;
	private ViewGroup viewGroup;
	private boolean guolv;
	/**
	 * Volatile because the UI thread sets it from the cancel dialog while the worker thread reads
	 * it.
	 */
	private volatile boolean cancel_down = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guolv = false;
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		init();
		setEvent();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		setContentView(R.layout.act_chayihua);
		btnfh = (Button) findViewById(R.id.btnfh);
		quanxuan = (CheckBox) findViewById(R.id.quanxuan);
		startDownload = (Button) findViewById(R.id.kaishixiazai);
		viewGroup = (ViewGroup) findViewById(R.id.body);
		listdata = new ArrayList<Map<String, String>>();
		// Row numbers are 1-based, so the first entry gets Num "1" for PType.
		for (int i = 0; i < TableCode.length; i++) {
			map = new HashMap<String, String>();
			map.put("Num", i + 1 + "");
			map.put("UserCode", TableCode[i]);
			map.put("FullName", TableName[i]);
			listdata.add(map);
		}
		setListView();
		setNum(viewGroup, 0);
		bundle = new Bundle();
		bundleList = new ArrayList<Bundle>();
		// 加载进度条
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据,如果数据量过大可能会出现差异化下载不成功的情况，建议整包下载，请谅解！");
		pd.setCancelable(false);
		pd.setButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DifDownload.this);
				builder.setTitle("提示")
						.setMessage("正在更新数据库，确定停止吗?")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// The worker sees this at its next check and returns;
										// because setTransactionSuccessful is then skipped,
										// endTransaction rolls back every table already refreshed
										// in this run.
										cancel_down = true;
										Functional.SHOWTOAST(
												DifDownload.this, "取消成功");
									}

								}).setNegativeButton("取消", null);
				builder.create().show();

			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (pd != null) {
					System.out.println("pd是打开的吗：" + pd.isShowing());
					pd.dismiss();
				}
				switch (msg.what) {
				case 1:
					SharedPreferences preferences = getSharedPreferences(
							"userconfig", Context.MODE_PRIVATE);
					Editor editor2 = preferences.edit();
					editor2.clear();
					editor2.commit();// 清除用户配置缓存
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd  HH:mm"); // 加上时间
					String date = sDateFormat.format(new java.util.Date());
					// 差异化更新成功后记录当前更改时间
					SharedPreferences prb = getSharedPreferences("UpdataDate",
							MODE_PRIVATE);
					Editor edt = prb.edit();
					edt.putString(
							WebServce.address.substring(7, WebServce.address
									.lastIndexOf(":")), date);
					edt.commit();
					Functional.SHOWTOAST(DifDownload.this, "差异化下载成功！");
					DifDownload.this.finish();
					break;
				case 2:
					Functional.SHOWTOAST(DifDownload.this, "差异化下载失败！");
					break;
				case -1:
					Functional.SHOWTOAST(DifDownload.this, "网络异常，请检查网络后重试！");
					break;
				case -2:
					Functional.SHOWTOAST(DifDownload.this, "数据量太大，操作失败，建议整包下载！");
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Each bundle names one table in "Table" and is sent unchanged to the service.
	 */
	public void startdown(final ArrayList<Bundle> bundles) {
		Log.e("tag", "差异化" + bundles);
		pd.show();
		new Thread() {

			@Override
			public void run() {
				SQLiteDatabase db = SDatabase.getDatabase();
				db.beginTransaction();
				try {
					for (int ii = 0; ii < bundles.size(); ii++) {
						Bundle bundle = bundles.get(ii);
						String s = bundle.getString("Table");

						// These table codes get a reply shaped as a list of maps from table name
						// to rows, and each table named in the reply is emptied and refilled; the
						// remaining codes get a flat list of rows that goes into table s itself.
						if (s.equals("PType") || s.equals("USer")
								|| s.equals("BType")
								|| s.equals("Woolinte_httpbillindex")
								|| s.equals("Woolinte_embaicusplan")
								|| s.equals("Stock") || s.equals("AType")) {
							System.out.println("bundle1:" + bundle);
							List<Map<String, List<Map<String, Object>>>> lm = WebServce
									.SELECT("UpdateWltCYDatabase", bundle);
							Log.e("tag", "第一个点");
							// Returning here skips setTransactionSuccessful, so the finally block
							// rolls back anything already written in this run.
							if (lm == null) {
								handler.sendEmptyMessage(-1);
								return;
							}
							ContentValues parameterBiao = new ContentValues();
							for (int i = 0; i < lm.size(); i++) {
								Map<String, List<Map<String, Object>>> m = lm
										.get(i);
								for (String table : m.keySet()) {
									if (cancel_down)
										return;
									// The table is emptied right before its rows are inserted, and
									// both happen inside the open transaction.
									DELETEDATA(table, bundle.getString("TypeId"));
									List<Map<String, Object>> m2 = m.get(table);
									for (int j = 0; j < m2.size(); j++) {
										Map<String, Object> map = m2.get(j);
										// Cleared per row, so a row that lacks a column does not
										// reuse the previous row's value for that column.
										parameterBiao.clear();
										// The "Num" column is dropped from PType rows before
										// insert.
										if (s.equals("PType"))
											map.remove("Num");
										Iterator<String> iter = map.keySet()
												.iterator();
										while (iter.hasNext()) {
											String k = iter.next();
											// Keys and table names are quoted, and values are
											// stored as their toString text.
											parameterBiao.put(quoteIdentifier(k),
													map.get(k).toString());
										}
										if (cancel_down)
											return;
										Log.e("tag", parameterBiao
												+ "*****if");
										db.insert(quoteIdentifier(table), null, parameterBiao);
									}// end j
								}// end table
							}// end i
						} else {
							System.out.println("bundle1:" + bundle);
							List<Map<String, Object>> lm;// lm每一行的数据
							lm = WebServce.SELECT("UpdateWltCYDatabase", bundle);
							if (lm == null) {
								handler.sendEmptyMessage(-1);
								return;
							}
							if (cancel_down)
								return;
							DELETEDATA(s, bundle.getString("TypeId"));
							ContentValues parameterBiao = new ContentValues();
							for (int j = 0; j < lm.size(); j++) {
								Map<String, Object> map = lm.get(j);
								parameterBiao.clear();
								Iterator<String> iter = map.keySet().iterator();
								while (iter.hasNext()) {
									String k = iter.next();
									parameterBiao
											.put(quoteIdentifier(k), map.get(k).toString());
								}
								if (cancel_down)
									return;
								Log.e("tag", parameterBiao + "*****else");
								db.insert(quoteIdentifier(s), null, parameterBiao);
							}
						}
					}
					// Reached only when every bundle has been processed without cancel or failure,
					// which commits all tables together.
					db.setTransactionSuccessful();
					handler.sendEmptyMessage(1);
				} catch (OutOfMemoryError e) {
					handler.sendEmptyMessage(-2);
				} catch (Exception e) {
					Log.e("tag", "差异化下载失败问题：" + e);
					handler.sendEmptyMessage(2);
				} finally {
					// The flag is reset so the next download starts uncancelled; the transaction
					// is always ended here, committing or rolling back.
					cancel_down = false;
					db.endTransaction();
					db.close();
				}
			}

		}.start();
	}

	private void setEvent() {
		findViewById(R.id.btnfh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				DifDownload.this.finish();
			}
		});

		startDownload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				bundleList = new ArrayList<Bundle>();
				boolean not_selected = true;
				// Child i of viewGroup maps to listdata entry i because setListView adds rows in
				// listdata order; that alignment must hold for the right table to be picked.
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					CheckBox c = (CheckBox) ((ViewGroup) viewGroup
							.getChildAt(i)).findViewById(R.id.isselected);
					if (c.isChecked()) {
						Bundle bundle = new Bundle();// new bundle为全部数据;
						// Every selection is sent with TypeId "00000".
						bundle.putString("TypeId", "00000");
						bundle.putString("FullName", listdata.get(i).get(
								"FullName"));
						bundle.putString("Table", listdata.get(i).get(
								"UserCode"));
						bundleList.add(bundle);
						not_selected = false;
					}
				}

				if (not_selected) {
					Functional.SHOWTOAST(DifDownload.this, "请至少选择一个！");
				} else {
					startdown(bundleList);
				}
			}
		});

		// 一键全选反选
		quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						CheckBox c = (CheckBox) ((ViewGroup) viewGroup
								.getChildAt(i)).findViewById(R.id.isselected);
						c.setChecked(true);
					}
				} else {
					for (int i = 0; i < viewGroup.getChildCount(); i++) {
						CheckBox c = (CheckBox) ((ViewGroup) viewGroup
								.getChildAt(i)).findViewById(R.id.isselected);
						c.setChecked(false);
					}
				}
			}
		});
	}

	/**
	 * Empties the table with an unconditional DELETE through SDatabase.databasemain.
	 */
	private void DELETEDATA(String table, String typeid) {
		String sql;
		sql = "DELETE from " + quoteIdentifier(table);
		SDatabase.databasemain.execSQL(sql);
	}

	/**
	 * Wraps a name in double quotes and doubles any inner quote, e.g. a"b becomes "a""b".
	 */
	private static String quoteIdentifier(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	private void setListView() {
		for (int i = 0; i < listdata.size(); i++) {
			Map<String, String> p = listdata.get(i);
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
					R.layout.select_table_list, null);
			TextView hang = (TextView) vg.findViewById(R.id.hang);
			hang.setText((i + 1) + "");
			vg.findViewById(R.id.isselected).setEnabled(true);
			((TextView) vg.findViewById(R.id.fullname)).setText(p
					.get("FullName"));
			vg.setOnClickListener(new ClickTable(p));
			viewGroup.addView(vg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned with RESULT_OK are merged.
		if (resultCode == RESULT_OK) {
			getResultSetIndexList(requestCode, data.getExtras());
		}
	}

	/**
	 * 获取类别编码
	 */
	@SuppressWarnings("unchecked")
	private void getResultSetIndexList(int requestCode, Bundle b) {
		table_main.setVisibility(View.VISIBLE);
		table_show.setVisibility(View.GONE);
		viewGroup.removeAllViews();
		switch (requestCode) {
		case 1:
			ArrayList<Bundle> al = b.getParcelableArrayList("bb");
			// 过滤
			for (int j = 0; j < bundleList.size(); j++) {
				String ti1 = bundleList.get(j).getString("TypeId");// 编码
				String tb1 = bundleList.get(j).getString("Table");// 表
				for (int k = 0; k < al.size(); k++) {
					String ti2 = al.get(k).getString("TypeId");
					String tb2 = al.get(k).getString("Table");
					if (tb2.equals(tb1)
							&& (ti1.equals(ti2) || ti1.startsWith(ti2) || ti2
									.startsWith(ti1))) {// 如果表相同编码相同或者包含
						// Removing at the current index and then decrementing keeps the loop from
						// skipping the element that slides into that slot.
						if (ti1.length() < ti2.length()) {// 删除2中的重复项。否者删除1重复项。
							al.remove(k);
							k--;
						} else {
							bundleList.remove(j);
							j--;
						}
						guolv = true;
					}
				}
			}
			if(guolv)
				Functional.SHOWTOAST(DifDownload.this, "以过滤掉重复类别!");
			// Surviving incoming entries are appended, and every row is then rebuilt from
			// bundleList so rows and list entries share indexes.
			bundleList.addAll(al);
			for (int i = 0; i < bundleList.size(); i++) {
				Bundle p = bundleList.get(i);
				ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
						R.layout.select_table_oper, null);
				((TextView) vg.findViewById(R.id.fullname)).setText(""
						+ p.get("FullName"));
				((Button) vg.findViewById(R.id.delete))
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(final View v) {
								AlertDialog.Builder ab = new AlertDialog.Builder(
										DifDownload.this);
								ab.setTitle("确认！");
								ab.setMessage("确定删除吗？");
								ab.setNegativeButton("取消", null);
								ab.setPositiveButton("删除",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The row's index in viewGroup is used to remove the
												// matching bundleList entry, which depends on rows
												// and entries staying aligned.
												int i = viewGroup
														.indexOfChild((View) v
																.getParent());
												viewGroup.removeViewAt(i);
												bundleList.remove(i);
												setNum(viewGroup, i);// 删除之后的更行编号
											}
										});
								ab.show();
							}
						});
				viewGroup.addView(vg);
			}
			setNum(viewGroup, 0);
			break;
		}
	}

	/**
	 * Rows from index onward are renumbered 1-based and striped: even indexes get light blue, odd
	 * ones white.
	 */
	private void setNum(ViewGroup vg, int index) {
		for (int i = index; i < vg.getChildCount(); i++) {
			View parent = vg.getChildAt(i);
			TextView tv = (TextView) parent.findViewById(R.id.hang);
			tv.setText((i + 1) + "");
			if (i % 2 == 0) {
				parent.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				parent.setBackgroundResource(R.color.white);
			}
		}
	}

	class ClickTable implements OnClickListener {
		private Map<String, String> p;

		ClickTable(Map<String, String> p) {
			this.p = p;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
