/*
 * Lists the locally stored patrol bills from XundianBillSelect.FINDINDEXALL as rows of checkboxes
 * and lets the user refresh, open, create, delete or batch-submit them. onStart reloads the bills
 * and rebuilds the table through setListView and showSales. A row click stores the chosen bill in
 * billbundle, which the open and delete buttons read. Batch submit gathers the checked unsubmitted
 * billids and looks up rows in Woolinte_UpLoadImage whose Address is null. Those GPS strings are
 * reverse-geocoded one at a time through the Baidu GeoCoder callback, the addresses are written
 * back by handler message 3, and only then does MoreSubmit run Submit.SUBMITBILL for each bill on
 * a worker thread.
 */
package com.media.wlgjty.xundian;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.GeoEntity;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：巡店下的批量上传相关
 */
public class Piliangshangchuan extends LogicActivity implements
		OnGetGeoCoderResultListener {
	/**
	 * Rows currently shown; index i matches child i of salesView because setListView adds them in
	 * the same order, and the submit button relies on that.
	 */
	private List<Map<String, String>> listdata;
	private CheckBox checkBox, isselected;
	private ProgressDialog pd;
	private TableLayout salesView;
	private MyHandler handler;
	private Map<String, ?> limit;
	private int code;
	private List<Bundle> listIndexObject;
	private Bundle billbundle;
	/**
	 * Markers passed to setNum: selected[0] means the clicked row was unchecked and selected[1]
	 * means it was checked.
	 */
	private int[] selected = new int[] { 0, 1 };
	private BillType bill;
	private boolean isAllBill;
	private File config;
	private View newBill;
	int width;
	// 是否有需要获取位置信息的单据
	boolean isall;
	// 进入上传的标志是否全部包含位置信息
	boolean issend;
	// 保存需要上传的billid
	private ArrayList<String> billnumberidlist = new ArrayList<String>();
	// 获取位置信息的数据
	private List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
	/**
	 * Entries from map that already got an address; its size is also the index of the next entry
	 * to geocode.
	 */
	private List<Map<String, Object>> map1 = new ArrayList<Map<String, Object>>();
	// 反地理编码检索
	private static GeoCoder mSearch = null;
	// 单据的状态
	private String zt;

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init must run first because onStart and setEvent use checkBox, salesView and newBill,
		// which init looks up; the framework calls onStart again after onCreate, so the list is
		// also built then.
		super.onCreate(savedInstanceState);
		init();
		alterzd();
		onStart();
		setEvent();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		bill = getIntent().getParcelableExtra("bill");
		// Falls back to BillAll when the starting intent carries no "bill" extra.
		if (bill == null)
			bill = BillType.BillAll;

		Functional.dealSlidingDraw(this, R.layout.piliangshangchuan);

		mTitle = "批量上传";

		findViewById(R.id.listView1)
				.setBackgroundColor(Color.rgb(115, 227, 255));

		findViewById(R.id.checkbox_sale).setVisibility(View.INVISIBLE);

		limit = getSharedPreferences("limit", MODE_PRIVATE).getAll();

		handler = new MyHandler(this, false) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// msg.obj is a Boolean or null: null or true dismisses the progress dialog, false
				// leaves it showing, and any non-null value reloads the list.
				Boolean OK = (Boolean) msg.obj;
				if (pd != null && (OK == null || OK))
					pd.dismiss();
				if (OK != null)
					onStart();
				switch (msg.what) {
				case 181:
					// A false result skips the success toast.
					if (OK != null && !OK)
						break;

					Functional.SHOWTOAST(Piliangshangchuan.this, "提交成功");

					// Only the null case reloads here, because a non-null result was already
					// reloaded above.
					if (OK == null)
						onStart();
					break;
				case 180:

					Functional.SHOWTOAST(Piliangshangchuan.this, "提交失败");
					break;
					// 获取位置数据
				case 3: {
					// Expects the list that onGetReverseGeoCodeResult put under "map"; each
					// entry's "id" is a GeoEntity that now has its address.
					List<Map<String, Object>> listId = (List<Map<String, Object>>) msg
							.getData().getSerializable("map");
					System.out.println("*__________" + listId.size()
							+ "__________*");
					// Writes each resolved address onto its bill row and, after the last one,
					// starts the batch submit; with an empty map nothing is written or submitted.
					for (int i = 0; i < map.size(); i++) {
						GeoEntity entity = (GeoEntity) listId.get(i)
								.get("id");
						String BillId = entity.getBillid();
						String address = entity.getAdd();
						SQLiteDatabase db = SDatabase.getDatabase();
						String sql = "update " + "Woolinte_UpLoadImage"
								+ " set " + "Address" + " = ?"
								+ " where " + "billid" + "=?";
						db.execSQL(sql, new Object[] { address, BillId });
						db.close();
						if (i == map.size() - 1) {
							// 有地址了批量上传
							MoreSubmit(billnumberidlist);
						}
					}
				}
				default:
					break;
				}
			}
		};

		salesView = (TableLayout) findViewById(R.id.salesView);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		isselected = (CheckBox) findViewById(R.id.checkbox_sale);
		newBill = findViewById(R.id.btnxz);
	}

	/**
	 * 更改数据字段
	 */
	private void alterzd() {
		// Probes each column with a select, and if the query throws, adds the column, so older
		// local databases gain etypename, btypename, Address and imagetypename before they are
		// read.
		SQLiteDatabase msdb = SDatabase.getDatabase();
		try {
			String sql = "select etypename from Woolinte_Uploadimage ";
			msdb.rawQuery(sql, null).close();
		} catch (Exception e) {
			String sql = "ALTER TABLE Woolinte_Uploadimage ADD etypename VARCHAR(22) NULL";
			msdb.execSQL(sql);
		}

		try {
			String sql = "select btypename from Woolinte_Uploadimage ";
			msdb.rawQuery(sql, null).close();
		} catch (Exception e) {
			String sql = "ALTER TABLE Woolinte_Uploadimage ADD btypename VARCHAR(22) NULL";
			msdb.execSQL(sql);
		}

		try {
			String sql = "select Address from Woolinte_Uploadimage ";
			msdb.rawQuery(sql, null).close();
		} catch (Exception e) {
			String sql = "ALTER TABLE Woolinte_Uploadimage ADD Address VARCHAR(22) NULL";
			msdb.execSQL(sql);
		}

		try {
			String sql = "select imagetypename from Woolinte_Uploadimage_list ";
			msdb.rawQuery(sql, null).close();
		} catch (Exception e) {
			String sql = "ALTER TABLE Woolinte_Uploadimage_list ADD imagetypename VARCHAR(12) NULL";
			msdb.execSQL(sql);
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected synchronized void onStart() {
		super.onStart();
		// Clears the current selection because the rows are about to be rebuilt.
		billbundle = null;
		try {
			listIndexObject = XundianBillSelect.FINDINDEXALL();
		} catch (Exception e) {
			// If the bills cannot be loaded, the screen is closed instead of showing a partial
			// list.
			Functional
					.SHOWTOAST(Piliangshangchuan.this, "本地数据包有误，请重新升级！");
			finish();
			return;
		}
		// Checking the box means bills marked "已提交" are hidden; setListView(true) applies the same
		// filter directly.
		checkBox.setChecked(true);
		setListView(true);
	}

	private void setEvent() {
		findViewById(R.id.btnsx).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStart();
			}
		});

		findViewById(R.id.btnfh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		newBill.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Piliangshangchuan.this,
						Xundian.class);
				// "xz" tells Xundian to start a new bill; the view button below passes "bz"
				// together with the selected billid.
				intent.putExtra("xz", "xz");
				startActivity(intent);
			}
		});

		findViewById(R.id.btnck).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (billbundle == null)
					Functional.SHOWTOAST(Piliangshangchuan.this, "请选择一个单据");
				else
					startActivity(new Intent(Piliangshangchuan.this,
							Xundian.class).putExtras(billbundle)
							.putExtra("xz", "bz")
							.putExtra("bill", billbundle.getString("billid")));
			}
		});

		findViewById(R.id.btntj).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int j = 0;
				// First pass only counts the checked rows so that an empty selection gets a toast.
				for (int i = 0; i < salesView.getChildCount(); i++) {
					View parentView = salesView.getChildAt(i);
					CheckBox c1 = (CheckBox) parentView
							.findViewById(R.id.checkbox_sale);
					if (c1.isChecked()) {
						j++;
					}
				}
				if (j == 0) {
					Functional
							.SHOWTOAST(Piliangshangchuan.this, "没有要上传的单据");
				} else {
					if (j > 0) {
						billnumberidlist = new ArrayList<String>();
						// Checked rows whose state is not "未提交" get a toast and are left out; the
						// others contribute their billid.
						for (int i = 0; i < listdata.size(); i++) {
							ViewGroup parentView = (ViewGroup) salesView
									.getChildAt(i);
							CheckBox c1 = (CheckBox) parentView
									.findViewById(R.id.checkbox_sale);
							if (c1.isChecked()) {
								Map<String, String> map = listdata.get(i);
								String zt = map.get("zt");
								if (!("未提交".equals(zt))) {
									Functional.SHOWTOAST(
											Piliangshangchuan.this, "您没有重复提交的权限");
								} else {
									String id = map.get("billid");
									billnumberidlist.add(id);
								}
							}
						}
						// sendaddisnull sets issend to true only when every chosen bill already
						// has an address; otherwise geocoding starts and the handler's message 3
						// calls MoreSubmit later. With an empty list neither flag is changed, so
						// their earlier values decide.
						sendaddisnull(billnumberidlist);
						if (issend) {
							MoreSubmit(billnumberidlist);
						}

					} else {
						if (billbundle != null) {
							if (zt.equals("已提交"))
								Functional.SHOWTOAST(Piliangshangchuan.this,
										"您没有重复提交的权限");
							else
								new AlertDialog.Builder(Piliangshangchuan.this)
										.setTitle("确认！").setMessage("确定提交吗")
										.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														pd = new ProgressDialog(
																Piliangshangchuan.this);
														pd.setTitle("请稍等");
														pd.setMessage("正在提交到服务器……");
														pd.show();

														new Thread() {
															public void run() {
																Submit.SUBMITBILL(
																		mSearch,
																		Piliangshangchuan.this,
																		handler,
																		billbundle
																				.getString("billid"));
															}
														}.start();
													}
												}).setNegativeButton("取消", null)
										.show();
						} else
							Functional.SHOWTOAST(Piliangshangchuan.this,
									"请选择一个单据");
					}
				}
			}
		});

		findViewById(R.id.btnsc).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (billbundle == null)
					Functional.SHOWTOAST(Piliangshangchuan.this, "请选择一个单据");
				else
					new AlertDialog.Builder(Piliangshangchuan.this)
							.setTitle("确认！").setMessage("确定删除吗")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Deletes only the single bill stored by the last row click,
									// then reloads the list.
									XundianBillSelect.DELETE(billbundle
											.getString("billid"));
									Functional.SHOWTOAST(
											Piliangshangchuan.this, "删除成功");
									onStart();
								}
							}).setNegativeButton("取消", null).show();
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Rebuilds with or without the submitted bills and drops the selection, since the
				// old row may no longer be shown.
				setListView(isChecked);
				billbundle = null;
			}
		});
	}

	/**
	 * 批量提交也是加一个请求锁
	 */
	private void MoreSubmit(final ArrayList<String> billnumberidlist) {
		// Reached with an empty list when every checked bill had already been submitted.
		if (billnumberidlist.isEmpty()) {
			Functional.SHOWTOAST(Piliangshangchuan.this, "没有要上传的单据");
		} else {
			new AlertDialog.Builder(Piliangshangchuan.this).setTitle("确认！")
					.setMessage("确定提交单据吗")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							pd = new ProgressDialog(Piliangshangchuan.this);
							pd.setTitle("请稍等");
							pd.setMessage("正在提交到服务器……");
							pd.show();

							new Thread() {
								@Override
								public void run() {
									// Submits the bills in list order and stops at the first one
									// for which SUBMITBILL returns false; the handler messages
									// sent by Submit dismiss the dialog.
									for (int i = 0; i < billnumberidlist.size(); i++)
										if (!lockded(billnumberidlist, i))
											return;
								}
							}.start();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * 显示单据信息
	 */
	private ViewGroup showSales(final Map<String, String> data, final int i) {
		ViewGroup parentView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.piliangshangchuan_list, null);
		final CheckBox cb = (CheckBox) parentView
				.findViewById(R.id.checkbox_sale);
		// A row starts checked only if its data map holds the string "true" under "isChecked".
		cb.setChecked("true".equals(data.get("isChecked")));
		parentView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Toggles the checkbox and records the new state in the row's map, then finds the
				// bundle with the same billid to make it the current selection for open, delete
				// and the zt check.
				cb.setChecked(!cb.isChecked());
				data.put("isChecked", cb.isChecked() + "");
				for (Bundle b : listIndexObject) {
					// 将选中内容添加到具体数据里面
					if (b.getString("billid").equals(data.get("billid"))) {
						billbundle = b;
						zt = billbundle.getString("zt");
						break;
					}
				}
				Map<String, Integer> numselect = new HashMap<String, Integer>();
				numselect.put("position", i);
				numselect.put("selected", cb.isChecked() ? selected[1]
						: selected[0]);
				// Redraws every row so only this one is highlighted when checked; unchecking it
				// also clears billbundle.
				setNum(salesView.getChildCount(), salesView, numselect);
				if (cb.isChecked() == false)
					billbundle = null;
			}
		});
		((TextView) parentView.findViewById(R.id.billdate)).setText(data
				.get("billdate"));
		((TextView) parentView.findViewById(R.id.btypename)).setText(data
				.get("btypename"));
		((TextView) parentView.findViewById(R.id.state)).setText(data
				.get("zt"));
		((TextView) parentView.findViewById(R.id.etypename)).setText(data
				.get("etypename"));
		TextView comment = ((TextView) parentView.findViewById(R.id.comment));
		comment.setText(data.get("comment"));
		return parentView;
	}

	private void setNum(int num, ViewGroup viewGroup,
			Map<String, Integer> select) {
		// Checked row at "position" gets the dark colour; other rows alternate, with even indexes
		// having no background and odd ones a light colour. For example, with 4 rows and position
		// 2 checked, rows 0 plain, 1 light, 2 dark, 3 light.
		for (int i = 0; i < num; i++) {
			Integer selectnum = select.get("position");
			// selected[1] is an int, so the Integer from the map is unboxed and compared by value;
			// a null position means no row is highlighted.
			if (selectnum != null && selectnum == i
					&& select.get("selected") == selected[1])
				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(106, 120, 146));
			else if (i % 2 == 0)
				viewGroup.getChildAt(i).setBackgroundDrawable(null);
			else
				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(206, 220, 246));
		}
	}

	/**
	 * 对提交数据进行请求锁
	 */
	private synchronized boolean lockded(ArrayList<String> billnumberidlist,
			int i) {
		// Synchronized on the activity, so submissions started from different threads run one at a
		// time; the boolean result decides whether MoreSubmit's loop goes on.
		return Submit
				.SUBMITBILL(mSearch, this, handler, billnumberidlist.get(i));
	}

	/**
	 * 设置单据列表
	 */
	public void setListView(boolean hid_sub) {
		listdata = new ArrayList<Map<String, String>>();
		for (Bundle b : listIndexObject) {
			// With hid_sub true, bills in state "已提交" are skipped; any state other than "未提交" is
			// shown as "已提交".
			String zt = b.getString("zt");
			if (hid_sub && zt.equals("已提交"))
				continue;
			Map<String, String> m = new HashMap<String, String>();
			if (zt.equals("未提交"))
				m.put("zt", "未提交");
			else
				m.put("zt", "已提交");
			// Copies every other bundle key as a string so the row keeps billid, billdate, names
			// and comment.
			for (String st : b.keySet()) {
				if (!"zt".equals(st))
					m.put(st, b.getString(st));
			}
			listdata.add(m);
		}

		salesView.removeAllViews();
		for (int i = 0; i < listdata.size(); i++)
			salesView.addView(showSales(listdata.get(i), i));

		// A null position means setNum only draws the alternating stripes.
		Map<String, Integer> numMap = new HashMap<String, Integer>();
		numMap.put("position", null);
		numMap.put("selected", selected[0]);
		setNum(salesView.getChildCount(), salesView, numMap);
	}

	@Override
	public void startActivity(final Intent intent) {
		// Starts every activity from this screen after a 100 ms pause on a background thread.
		new Thread() {
			public void run() {
				try {
					Thread.currentThread().sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				myStartActivity(intent);
			}
		}.start();
	}

	public void myStartActivity(Intent intent) {
		// Calls the framework's startActivity directly, bypassing the delayed override above.
		super.startActivity(intent);
	}

	// 批量上传的地址的方法
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On a failed lookup the coder is destroyed and the chain stops, so neither message 3 nor
		// the submit follows.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (mSearch != null) {
				mSearch.destroy();
			}
		} else {
			for (int i = 0; i < map.size(); i++) {
				String location = ((GeoEntity) map.get(i).get("id")).getGps();
				System.out.println("-------------------------------------"
						+ String.valueOf(result.getLocation().latitude));
				System.out
						.println("-------------------------------------"
								+ location.substring(location.indexOf(",") + 1,
										location.lastIndexOf(",")));

				// Assigns the address to the first entry that still has none; entries are
				// requested in order, so this is the one that was just looked up.
				if (((GeoEntity) map.get(i).get("id")).getAdd() == null) {
					((GeoEntity) map.get(i).get("id")).setAdd(result
							.getAddress());
					map1.add(map.get(i));
					System.out.println(((GeoEntity) map.get(i).get("id"))
							.getBillid()
							+ " " + result.getAddress());
					break;
				}
			}
			// Once every entry has an address, the list goes to the handler on message 3;
			// otherwise the next entry is requested. For example, with 3 entries, callbacks 1 and
			// 2 request indexes 1 and 2, and callback 3 sends the message.
			if (map1.size() == map.size()) {
				if (mSearch != null) {
					mSearch.destroy();
				}
				Message msg = new Message();
				msg.what = 3;
				Bundle b = new Bundle();
				b.putSerializable("map", (Serializable) map);
				msg.setData(b);
				handler.sendMessage(msg);
			} else {
				requestAddress(map1.size());
			}
		}
	}

	/**
	 * 判断单据是否包含位置信息
	 */
	private void sendaddisnull(ArrayList<String> billnumberidlist2) {
		// Both lists are reset so that entries from an earlier batch are not looked up again.
		map.clear();
		map1.clear();
		SQLiteDatabase db = SDatabase.getDatabase();
		System.out.println(billnumberidlist2.size() + "**************");
		for (int i = 0; i < billnumberidlist2.size(); i++) {
			String sql = "select gps,Address from Woolinte_UpLoadImage where billid=?";
			Cursor c1 = SDatabase.getDatabase().rawQuery(sql,
					new String[] { String.valueOf(billnumberidlist2.get(i)) });
			if (c1.moveToNext()) {
				String address = c1.getString(1);
				String location = c1.getString(0);
				// Only bills with a stored row whose Address is null are queued; bills without a
				// row are ignored here.
				if (address == null) {
					Map<String, Object> mentity = new HashMap<String, Object>();
					GeoEntity entity = new GeoEntity();
					entity.setAdd(address);
					entity.setGps(location);
					entity.setBillid(billnumberidlist2.get(i));
					mentity.put("id", entity);
					map.add(mentity);
				}
			}
			c1.close();
			System.out.println(map.isEmpty() + " " + map.size());
			// The flags are set on the last pass: isall means some addresses are missing, and
			// issend means none are.
			if (i == billnumberidlist2.size() - 1 && !map.isEmpty()) {
				isall = true;
			}
			if (i == billnumberidlist2.size() - 1 && map.isEmpty()) {
				issend = true;
				isall = false;
				System.out.println("是否提交：" + issend);
			}
		}
		db.close();
		if (isall) {
			issend = false;
			System.out.println(map.size() + "--------------");
			// The activity itself receives the results in onGetReverseGeoCodeResult.
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCoderResultListener(this);
			for (int i = 0; i < map.size(); i++) {
				String location = ((GeoEntity) map.get(i).get("id")).getGps();
				System.out.println(i
						+ "   "
						+ location
						+ "   "
						+ ((GeoEntity) map.get(i).get("id")).getBillid());
				// The gps text is read as longitude before the first comma and latitude between
				// the first and last comma, so it needs at least two commas; "116.4,39.9,x" gives
				// LatLng(39.9, 116.4).
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(new LatLng(Double.parseDouble(location
								.substring(location.indexOf(",") + 1,
										location.lastIndexOf(","))), Double
								.parseDouble(location.substring(0,
										location.indexOf(","))))));
				// 一次只检索一个单据，其余的在回调中依次检索
				break;
			}
		}
	}

	/**
	 * 检索第 i 个待定位单据的地址
	 */
	private void requestAddress(int i) {
		// Parses the gps string the same way as sendaddisnull; i must be below map.size().
		String location = ((GeoEntity) map.get(i).get("id")).getGps();
		mSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(new LatLng(Double.parseDouble(location
						.substring(location.indexOf(",") + 1,
								location.lastIndexOf(","))), Double
						.parseDouble(location.substring(0,
								location.indexOf(","))))));
	}

	/**
	 * 判断网络连接
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context or no active network gives false; otherwise the active network's
		// isAvailable result is returned.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
