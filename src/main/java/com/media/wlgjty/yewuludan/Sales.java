package com.media.wlgjty.yewuludan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.media.wlgjty.dayin.PrintConfig;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.GetImei;
import com.media.wlgjty.functional.GetLocationCity;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyHandlertwo;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.saomiao.CameraTestActivity;
import com.media.wlgjty.sql.SqliteOper;
import com.media.wlgjty.xundian.GetAddress;
import com.media.wlgjty.xundian.GetCuradd;
import com.media.wlgjty.xundian.SignIn;
import com.media.wlgjty.xundian.Xundian;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnGetGeoCoderResultListener so the GeoCoder created in onActivityResult reports the
 * customer's coordinates back to this activity.
 */
public class Sales extends LogicActivity implements OnGetGeoCoderResultListener {

	/**
	 * New-bill button; hidden in all-types mode.
	 */
	private View newBill;
	/**
	 * One progress-dialog slot shared by single submit, batch submit and the sign-in upload; each
	 * flow stores a new dialog here and the handlers dismiss whichever is current.
	 */
	private ProgressDialog pd;
	/**
	 * Table of bill rows; child i is always built from listdata entry i, which the submit button
	 * relies on when it reads the checkboxes.
	 */
	private TableLayout salesView;
	/**
	 * Bill type this screen lists; BillType.BillAll when the intent carries none.
	 */
	private BillType bill;
	/**
	 * One Bundle per stored bill from BillSelect.FINDINDEXALL, holding an int "state" submit count
	 * and string fields; in all-types mode it is filtered to the permitted types.
	 */
	private List<Bundle> listIndexObject;
	/**
	 * Bundle of the most recently checked row, or null when nothing is selected; edit and delete
	 * act on it.
	 */
	private Bundle billbundle;
	/**
	 * Main-thread receiver for submit, print and sign-in result codes.
	 */
	private MyHandler handler;
	/**
	 * True only when bill is BillAll; set inside the if condition in init.
	 */
	private boolean isAllBill;
	/**
	 * Display maps built from listIndexObject by setListView; a row click also writes an
	 * "isChecked" entry into its map.
	 */
	private List<Map<String, String>> listdata;
	/**
	 * Hide-submitted switch: when checked, bills with state above 0 are left out of the list.
	 */
	private CheckBox checkBox;

	/**
	 * Select-all box, shown only in all-types mode.
	 */
	private CheckBox submit_all;
	/** 是否签到模块 **/
	private boolean isSignBills;
	/** 用户配置集合 **/
	private Map<String, ?> limit;

	/**
	 * Field initializers run before this body whatever their position in the class, so selected is
	 * already allocated here.
	 */
	public Sales() {
		selected[1] = 1;
	};

	/**
	 * 是否必须签到
	 **/
	private Bundle billbefsign;
	/**
	 * Sign-in dialog; its tv_comment text holds the chosen customer name and is read again when a
	 * sign result is stored.
	 */
	private Dialog dg_comment;
	public MyHandlertwo hand2;
	/**
	 * Header checkbox, hidden in init.
	 */
	private CheckBox isselected;
	/** 客户地址信息 **/
	private String area;
	/**
	 * Customer id for sign-in, set by the customer picker (request 113) or a barcode scan (request
	 * 12); stored in SignMark rows and sent as SignIn.param[14].
	 */
	private String signBtypeId;

	/**
	 * Holds the customer's geocoded "strla" and "strlo"; absent until a geocode result arrives,
	 * and qiandao skips the distance check while they are missing.
	 */
	private Bundle addbundle;
	/**
	 * UnLineQian setting read by qiandao; "是" lets a failed upload fall back to an offline sign.
	 */
	private String dt2 = "";

	/**
	 * Indices of each row's direct children that showSales hides, chosen per bill type in init
	 * together with the header views hidden there.
	 */
	private ArrayList<Integer> gone = new ArrayList<Integer>();
	/**
	 * Submit count of the row last clicked; delete refuses when it is above 0.
	 */
	private int state;
	private String isYuanchengPrint;
	/**
	 * Row highlight markers for setNum: selected[0] stays 0 (plain) and selected[1] is set to 1
	 * (highlighted) in the constructor.
	 */
	private int[] selected = new int[2];
	/** 签到备注 **/
	private String strComment = "";
	/**
	 * True while a sign-in is still needed before creating or editing bills; cleared only after a
	 * Woolinte_SignMark row is written, online or offline.
	 */
	private boolean isGetSign = false;
	/** 根据客户地址查询经纬度 **/
	private GeoCoder mSearch = null;
	/** 是否是用户自己库存（默认为null,不是为：false,是为 true） **/
	private Boolean isPrivateStock = null;
	/** 正在提交的单据，按提交顺序；每条提交成功的消息取走最前一张 **/
	private final LinkedList<String> submitted = new LinkedList<String>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	// ---------------自定义---------------
	public void init() {
		// Runs once: layout, location start, column visibility, the two result handlers, the
		// sign-in requirement and the stock flag; setEvent comes last, after every view field it
		// uses has been found.
		addbundle = new Bundle();
		bill = getIntent().getParcelableExtra("bill");
		if (bill == null)
			bill = BillType.BillAll;
		// In all-types mode the action bar is hidden and the side drawer locked shut (DrawerLayout
		// mode 1 is locked-closed).
		if (bill.equals(BillType.BillAll)) {
			Functional.dealSlidingDraw(this, R.layout.sales);

			getSupportActionBar().hide();
			// 锁定侧滑菜单（关闭状态）
			NavigationDrawerFragment.mDrawerLayout
					.setDrawerLockMode(1);
		} else
			Functional.dealSlidingDraw(this, R.layout.sales);

		// Starts locating now so GetCuradd's currentAddress can be read when the sign-in dialog's
		// confirm button is pressed.
		GetCuradd.getAddress().start(this, null, null, null, false, true);
		findViewById(R.id.listView1).setBackgroundColor(
				Color.rgb(115, 227, 255));
		// Move and customer-stock bills hide the header customer and amount views plus row
		// children 2 and 6; every other type hides the summary view and row child 4.
		if ("SameMove".equals(bill.getBillType())) {
			gone.add(2);
			gone.add(6);
			findViewById(R.id.btypename).setVisibility(View.GONE);
			findViewById(R.id.jine).setVisibility(View.GONE);
		} else if ("CusStockQty".equals(bill.getBillType())) {
			gone.add(2);
			gone.add(6);
			findViewById(R.id.btypename).setVisibility(View.GONE);
			findViewById(R.id.jine).setVisibility(View.GONE);
		} else {
			gone.add(4);
			findViewById(R.id.zhaiyao).setVisibility(View.GONE);
		}
		mTitle = bill.getBillName();
		// All keys of the "limit" preferences; only whether a key is present is tested, for
		// permitted bill types and for RepeatSubmit.
		limit = getSharedPreferences("limit", MODE_PRIVATE).getAll();

		/*** 签到结果处理 **/
		hand2 = new MyHandlertwo(this, false) {
			// Receives sign results from the upload threads in qiandao's offline-allowed branches;
			// every message first dismisses the progress dialog.
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (pd != null)
					pd.dismiss();
				switch (msg.what) {
				case 14:
					Functional.SHOWTOAST(Sales.this, "取消签到！");

					break;
				case -3:
					Functional.SHOWTOAST(Sales.this, "网络连接不正常，签到失败！");

					break;
				// Server accepted the sign: a local Woolinte_SignMark row is written with the
				// dialog's customer name; a row id above 0 gives the success toast, and isGetSign
				// is cleared whatever the insert returned.
				case 45:
					// 签到成功，记录到Woolinte_SignMark表
					Woolinte_User user = Functional.getUser(Sales.this);
					String kehu = ((TextView) dg_comment
							.findViewById(R.id.tv_comment)).getText()
							.toString();
					String table = "Woolinte_SignMark";
					ContentValues contvalue = new ContentValues();
					contvalue.put("BTypeID_", signBtypeId);
					contvalue.put("BTypeName", kehu);
					contvalue.put("LoginID_", user.getELoginID());
					contvalue.put("State", "0");
					contvalue.put("IsShow", "0");
					long l = SDatabase.getDatabase().insert(table, null,
							contvalue);
					SDatabase.closeMainDB(null);
					if (l > 0)
						Functional.SHOWTOAST(Sales.this, "签到成功！");
					else
						Functional.SHOWTOAST(Sales.this, "签到失败");

					isGetSign = false;
					break;
				case 46:
					Functional.SHOWTOAST(Sales.this, "签到失败！");
					break;
				}

			};
		};

		// Receives sign results from qiandao's offline-disallowed branches, the cancel code 14
		// from the dialog, and codes 8, 9, 18, 180 and 181, which this class never sends itself;
		// handler is passed to Submit.SUBMITBILL.
		handler = new MyHandler(this, false) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.obj must be a Boolean or null; sendEmptyMessage leaves it null. A non-null
				// flag reloads the list whatever its value, while the dialog is dismissed only for
				// null or true, so a false flag keeps it showing.
				Boolean flag = (Boolean) msg.obj;
				if (pd != null && (flag == null || flag))
					pd.dismiss();
				if (flag != null)
					onStart();

				switch (msg.what) {
				case -3:
					Functional.SHOWTOAST(Sales.this, "网络连接不正常，签到失败！");
					break;
				case 45:
					// 签到成功，记录到Woolinte_SignMark表
					Woolinte_User user = Functional.getUser(Sales.this);
					String kehu = ((TextView) dg_comment
							.findViewById(R.id.tv_comment)).getText()
							.toString();
					String table = "Woolinte_SignMark";
					ContentValues contvalue = new ContentValues();
					contvalue.put("BTypeID_", signBtypeId);
					contvalue.put("BTypeName", kehu);
					contvalue.put("LoginID_", user.getELoginID());
					contvalue.put("State", "0");
					contvalue.put("IsShow", "0");
					long l = SDatabase.getDatabase().insert(table, null,
							contvalue);
					SDatabase.closeMainDB(null);
					if (l > 0)
						Functional.SHOWTOAST(Sales.this, "签到成功！");
					else
						Functional.SHOWTOAST(Sales.this, "签到失败");

					isGetSign = false;
					break;
				case 14:
					Functional.SHOWTOAST(Sales.this, "取消签到！");
					break;
				case 46:
					Functional.SHOWTOAST(Sales.this, "签到失败！");
					break;
				// Print outcome codes only show a toast; the list is reloaded only by the flag
				// test above.
				case 9:
					Functional.SHOWTOAST(Sales.this, "打印失败，请检查打印配置");
					break;
				case 8:
					Functional.SHOWTOAST(Sales.this, "打印成功");
					break;
				case 180:
					Functional.SHOWTOAST(Sales.this, "提交失败");
					break;
				case 18:
					// For a null or true flag: toast, record stock for the oldest pending bill id,
					// and reload only when the flag is null, because a true flag has already
					// reloaded above.
					if (flag == null || true == flag) {
						Functional.SHOWTOAST(Sales.this, "提交后立即打印，已完成");
						// isPrivateStock is set to true or false in init, so this test passes once
						// init has run.
						if (isPrivateStock != null)
							SqliteOper.insertGoodsStocks(submitted.poll(), isPrivateStock);
						if (flag == null)
							onStart();
					}
					break;
				// Unlike 18, the stock update here polls the queue on every 181, even with a false
				// flag, so each success consumes one queued id; with three bills queued, three 181
				// messages drain them in submit order.
				case 181:
					if (isPrivateStock != null)
						SqliteOper.insertGoodsStocks(submitted.poll(), isPrivateStock);
					if (flag == null || true == flag) {
						Functional.SHOWTOAST(Sales.this, "提交成功");
						if (flag == null)
							onStart();
					}
					break;
				}
			}

		};

		salesView = (TableLayout) findViewById(R.id.salesView);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		isselected = (CheckBox) findViewById(R.id.checkbox_sale);
		newBill = findViewById(R.id.button21);
		submit_all = (CheckBox) findViewById(R.id.submit_all);
		// INVISIBLE rather than GONE, so the header checkbox still takes its space.
		isselected.setVisibility(View.INVISIBLE);
		// Assigns and tests in one step: for BillAll the liebao view and select-all box appear and
		// new-bill is hidden.
		if (isAllBill = BillType.BillAll.equals(bill)) {
			findViewById(R.id.liebao).setVisibility(View.VISIBLE);
			newBill.setVisibility(View.GONE);
			submit_all.setVisibility(View.VISIBLE);// 全部checkbox
		}
		// The same sign test is repeated in the new and edit buttons, so a sign made while this
		// screen is open is noticed at click time.
		billbefsign = Functional.openSignDB();
		isSignBills = (Functional.getUserLimitSys(null).get("BillBeforeSign") != null)
				&& (billbefsign.getString("btypeid_") == null);

		/**
		 * 销售、退货、订单、收款单据需先签到
		 */
		if (isSignBills) {
			// Only these four types need the sign; the flag is mirrored into
			// MyApplication.isGetSign and the dialog opens at once.
			if ("Sale".equals(bill.getBillType())
					|| "SaleBack".equals(bill.getBillType())
					|| "SaleOrder".equals(bill.getBillType())
					|| "CollectionBill".equals(bill.getBillType())) {
				isGetSign = true;
				((MyApplication) this.getApplication()).isGetSign = isGetSign;
				deal_dialog();
			}
		}

		// Stock direction used after each successful submit: true for inbound bills and purchase
		// orders except SaleBackChange, false for all others.
		if (("In".equals(bill.getInOutType()) || "BuyOrder".equals(bill
				.getBillType()))
				&& !bill.getBillType().equals("SaleBackChange"))
			isPrivateStock = true;
		else
			isPrivateStock = false;
		setEvent();
	};

	/**
	 * Runs on every return to the screen and after refresh, delete and submit results. It is
	 * synchronized on the activity, the same lock lockded takes.
	 */
	@Override
	synchronized protected void onStart() {

		super.onStart();
		// The reload creates new Bundles, so any old selection is dropped.
		billbundle = null;
		try {
			listIndexObject = BillSelect.FINDINDEXALL(bill.getBillType());
		} catch (SQLException e) {
			// A query failure means the local data is unusable; the screen closes.
			Functional.SHOWTOAST(this, "本地数据包有误，请重新升级！");
			finish();
			return;
		}
		// Keeps only types the user has a limit key for; i-- after remove revisits the slot the
		// next item moved into. Example: [Sale, Buy, X] with only Sale and X permitted → Buy at
		// index 1 is removed, i goes back to 1, and X is checked next.
		if (isAllBill) {
			for (int i = 0; i < listIndexObject.size(); i++) {
				String type = listIndexObject.get(i).getString("billtype");
				if (limit.get(type) != null)
					continue;
				listIndexObject.remove(i);
				i--;
			}
		}
		// Checking the box fires its listener only if it was unchecked; the setListView(true)
		// below covers the case where it was already checked.
		checkBox.setChecked(true);
		setListView(true);
	}

	/**
	 * Rebuilds listdata and every row from listIndexObject; earlier checkbox states are lost
	 * because new maps are made each time.
	 */
	public void setListView(boolean hid_sub) {
		listdata = new ArrayList<Map<String, String>>();
		for (Bundle b : listIndexObject) {
			int sta = b.getInt("state");
			// Example: state 2 shows as submitted twice, and such a row is skipped when hid_sub is
			// true; state 0 shows as unsubmitted.
			if (hid_sub && sta > 0)
				continue;
			Map<String, String> m = new HashMap<String, String>();
			if (sta == 0)
				m.put("state", "未提交");
			else
				m.put("state", "提交" + sta + "次");
			// Copies every other key as a string; "state" is skipped because it is stored as an
			// int.
			for (String st : b.keySet()) {
				if ("state".equals(st))
					continue;
				m.put(st, b.getString(st));
			}
			// Summary text built from the two warehouse names: ktypename "A" and ktypename2 "B"
			// give "从 A 到 B"; a missing key appears as "null".
			m.put("zhaiyao", "从 " + m.get("ktypename") + " 到 "
					+ m.get("ktypename2"));
			listdata.add(m);

		}
		salesView.removeAllViews();
		for (int i = 0; i < listdata.size(); i++)
			salesView.addView(showSales(listdata.get(i), gone, i));

		// A null position highlights no row; every row just gets its stripe.
		Map<String, Integer> numMap = new HashMap<String, Integer>();
		numMap.put("position", null);
		numMap.put("selected", selected[0]);
		setNum(salesView.getChildCount(), salesView, numMap);
	}

	public void setEvent() {
		submit_all.setOnClickListener(new Submit_All());
		// Refresh reruns onStart, which reloads from the database and clears the selection.
		findViewById(R.id.button19).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onStart();
					}
				});
		findViewById(R.id.button20).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Re-checks the sign requirement at click time; a pending sign opens the dialog instead of
		// the editor.
		newBill.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				billbefsign = Functional.openSignDB();
				isSignBills = (Functional.getUserLimitSys(null).get("BillBeforeSign") != null)
						&& (billbefsign.getString("btypeid_") == null);

				/**
				 * 销售、退货、订单、收款单据需先签到
				 */
				if (isSignBills) {
					if ("Sale".equals(bill.getBillType())
							|| "SaleBack".equals(bill.getBillType())
							|| "SaleOrder".equals(bill.getBillType())
							|| "CollectionBill".equals(bill.getBillType())) {
						isGetSign = true;
						((MyApplication) getApplication()).isGetSign = isGetSign;
					}
				}
				if (isGetSign) {
					deal_dialog();
				} else {
					if (bill == null) {
						Functional.SHOWTOAST(Sales.this, "错误，请重试！");
						finish();
					} else
						startActivity(new Intent(Sales.this, SalesNew.class)
								.putExtra("bill", bill));

				}
			}

		});
		// Opens SalesNew with the selected bill's Bundle as extras, behind the same sign check as
		// new bill.
		findViewById(R.id.button22).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						billbefsign = Functional.openSignDB();
						isSignBills = (Functional.getUserLimitSys(null).get("BillBeforeSign") != null)
								&& (billbefsign.getString("btypeid_") == null);

						/**
						 * 销售、退货、订单、收款单据需先签到
						 */
						if (isSignBills) {
							if ("Sale".equals(bill.getBillType())
									|| "SaleBack".equals(bill.getBillType())
									|| "SaleOrder".equals(bill.getBillType())
									|| "CollectionBill".equals(bill
											.getBillType())) {
								isGetSign = true;
								((MyApplication) getApplication()).isGetSign = isGetSign;
							}
						}
						if (isGetSign) {
							deal_dialog();
						} else {
							if (billbundle == null)
								Functional.SHOWTOAST(Sales.this, "请选择一个单据");
							else {
								BillType bill2 = null;
								// In all-types mode bill is the BillAll placeholder, so the row's
								// own billtype is looked up; a null result closes the screen.
								if ("All".equals(bill.getBillType())) {// 全部单据的时候单据类型
									bill2 = BillSelect.FindBillByType(billbundle
											.getString("billtype"));
								} else {
									bill2 = bill;
								}
								if (bill2 == null) {
									Functional.SHOWTOAST(Sales.this, "错误，请重试！");
									finish();
								} else
									startActivity(new Intent(Sales.this,
											SalesNew.class).putExtras(billbundle)
											.putExtra("bill", bill2));

							}
						}
					}

				});
		// Counts checked rows first; with none it toasts, otherwise it passes MoreSubmit the ids
		// of checked rows that are unsubmitted, or of any checked row when RepeatSubmit is
		// granted.
		findViewById(R.id.btnsubmit).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int k = 0;
						int i;
						for (i = 0; i < salesView.getChildCount(); i++) {
							View view = salesView.getChildAt(i);
							CheckBox cb = (CheckBox) view
									.findViewById(R.id.checkbox_sale);
							if (cb.isChecked())
								k++;
						}
						if (k == 0) {
							Functional.SHOWTOAST(Sales.this, "没有要上传的单据");
						} else if (k > 0) {
							ArrayList<String> billnumberidlist = new ArrayList<String>();
							// Child i of salesView and entry i of listdata come from the same loop
							// in setListView, so one index reads both.
							for (i = 0; i < listdata.size(); i++) {
								ViewGroup view = (ViewGroup) salesView
										.getChildAt(i);
								CheckBox c = (CheckBox) view
										.findViewById(R.id.checkbox_sale);
								if (c.isChecked()) {
									Map<String, String> bundle = listdata.get(i);
									// Each checked row refused for lack of RepeatSubmit shows its
									// own toast and is left out of the batch.
									if ("未提交".equals(bundle.get("state"))
											|| limit.get("RepeatSubmit") != null)
										billnumberidlist.add(bundle
												.get("billnumberid"));
									else
										Functional.SHOWTOAST(Sales.this,
												"您没有重复提交的权限");
								}
							}
							MoreSubmit(billnumberidlist);
						} else {
							if (billbundle != null) {
								if (state > 0
										&& limit.get("RepeatSubmit") == null) {
									Functional.SHOWTOAST(Sales.this, "您没有重复提交的权限");
								} else {
									if ("Sale".equals(bill.getBillType())
											|| "SaleBack".equals(bill
													.getBillType())
											|| "SaleOrder".equals(bill
													.getBillType())
											|| "Buy".equals(bill.getBillType())
											|| "BuyOrder".equals(bill
													.getBillType())) {
										if (Functional.getUserConfig(
												MyActivity.getContext()).get(
												PrintConfig.Print_KEY[0], "0")
												.equals("1")
												&& Functional.getUserConfig(
														MyActivity.getContext())
														.get(PrintConfig.Print_KEY[1],
																"0").equals("1"))
											isYuanchengPrint = PrintConfig.Submit_Print[2];
										else
											isYuanchengPrint = PrintConfig.Submit_Print[0];
									} else
										isYuanchengPrint = PrintConfig.Submit_Print[0];
									new AlertDialog.Builder(Sales.this)
											.setTitle("确认！")
											.setMessage("确定提交吗")
											.setPositiveButton(
													"确定",
													new android.content.DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															pd = new ProgressDialog(
																	Sales.this);
															pd.setTitle("请稍等");
															pd.setMessage("正在提交到服务器……");
															pd.show();
															submitted.clear();
															submitted.add(billbundle.getString("billnumberid"));
															new Thread() {
																public void run() {
																	Submit.SUBMITBILL(
																			handler,
																			billbundle
																					.getString("billnumberid"),
																			null,
																			bill.getBillType(),
																			true,
																			isYuanchengPrint);
																}
															}.start();
														}
													}).setNegativeButton("取消",
													null).show();
								}
							} else
								Functional.SHOWTOAST(Sales.this, "请选择一个单据");
						}
					}
				});

		// Deletes the selected bill only when its submit count is 0, then reloads the list.
		findViewById(R.id.button24).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (billbundle == null)
							Functional.SHOWTOAST(Sales.this, "请选择一个单据");
						else {
							if (state > 0)
								Functional.SHOWTOAST(Sales.this, "无法删除已提交的表单");
							else
								new AlertDialog.Builder(Sales.this)
										.setTitle("确认！")
										.setMessage("确定删除吗")
										.setPositiveButton(
												"确定",
												new android.content.DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														BillSelect
																.DELETE(billbundle
																		.getString("billnumberid"));
														Functional.SHOWTOAST(
																Sales.this,
																"删除成功");
														onStart();
													}
												}).setNegativeButton("取消", null)
										.show();
						}
					}
				});
		// Toggling hide-submitted rebuilds the rows, which resets every checkbox, so the selection
		// is cleared as well.
		checkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						setListView(isChecked);
						billbundle = null;
					}
				});
	}

	/**
	 * Sets every row's checkbox to the select-all box's state; billbundle and each row's isChecked
	 * entry are left untouched.
	 */
	private class Submit_All implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < salesView.getChildCount(); i++) {
				ViewGroup view = (ViewGroup) salesView.getChildAt(i);
				CheckBox c = (CheckBox) view.findViewById(R.id.checkbox_sale);
				if (submit_all.isChecked())
					c.setChecked(true);
				else
					c.setChecked(false);
			}
		}

	};

	/**
	 * Confirms, then submits the ids one after another on a single worker thread; submitted is
	 * filled in the same order so success messages map back to their ids.
	 */
	private void MoreSubmit(final ArrayList<String> billnumberidlist) {
		if (billnumberidlist.isEmpty())
			Functional.SHOWTOAST(Sales.this, "没有要上传的单据");
		else
			new AlertDialog.Builder(Sales.this)
					.setTitle("确认！")
					.setMessage("确定提交单据吗")
					.setPositiveButton(
							"确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									pd = new ProgressDialog(Sales.this);
									pd.setTitle("请稍等");
									pd.setMessage("正在提交到服务器……");
									pd.show();
									submitted.clear();
									submitted.addAll(billnumberidlist);
									new Thread() {
										public void run() {
											for (int i = 0; i < billnumberidlist
													.size(); i++) {
												// A false return from lockded ends the batch; ids
												// after it are not sent.
												if (!lockded(billnumberidlist,
														i))
													return;
											}
										}
									}.start();
								}
							}).setNegativeButton("取消", null).show();
	}

	/**
	 * 生成单据列表的一行
	 **/
	private ViewGroup showSales(final Map<String, String> data,
			ArrayList<Integer> gone, final int position) {

		// The row is a ViewGroup whose direct children are the positions listed in gone.
		ViewGroup convertView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.list_sales, null);
		final CheckBox cb = (CheckBox) convertView
				.findViewById(R.id.checkbox_sale);

		// Restores the check from the map; maps are rebuilt on every reload, so this is unchecked
		// after setListView.
		cb.setChecked("true".equals(data.get("isChecked")));
		convertView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the box, stores the state in the row map, points billbundle at the
				// Bundle with the same billnumberid and repaints, highlighting this row only when
				// it is now checked. Unchecking clears billbundle even if other rows stay checked.
				cb.setChecked(!cb.isChecked());
				data.put("isChecked", cb.isChecked() + "");
				for (Bundle b : listIndexObject) {
					if (b.getString("billnumberid").equals(
							data.get("billnumberid"))) {
						billbundle = b;
						state = billbundle.getInt("state");
						break;
					}
				}
				Map<String, Integer> numselect = new HashMap<String, Integer>();
				numselect.put("position", position);
				numselect.put("selected", cb.isChecked() ? selected[1]
						: selected[0]);
				setNum(salesView.getChildCount(), salesView, numselect);
				if (!cb.isChecked())
					billbundle = null;
			}
		});

		((TextView) convertView.findViewById(R.id.billdate)).setText(data
				.get("billdate"));
		((TextView) convertView.findViewById(R.id.btypename)).setText(data
				.get("btypename"));
		((TextView) convertView.findViewById(R.id.textView14)).setText(data
				.get("state"));
		((TextView) convertView.findViewById(R.id.zhaiyao)).setText(data
				.get("zhaiyao"));
		((TextView) convertView.findViewById(R.id.shuliang)).setText(data
				.get("shuliang"));
		((TextView) convertView.findViewById(R.id.jine)).setText(data
				.get("jine"));
		((TextView) convertView.findViewById(R.id.billtype)).setText(data
				.get("billname"));
		((TextView) convertView.findViewById(R.id.userfullname)).setText(data
				.get("userfullname"));
		((TextView) convertView.findViewById(R.id.comment)).setText(data
				.get("comment"));
		if (gone != null)
			for (int i = 0; i < gone.size(); i++)
				convertView.getChildAt(gone.get(i)).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Synchronized on the activity like onStart, so a batch step and a list reload never run at
	 * once. Only the last id passes true as the fourth argument: with 3 ids, indexes 0 and 1 pass
	 * false and 2 passes true.
	 */
	private synchronized boolean lockded(ArrayList<String> billnumberidlist,
			int i) {
		return Submit.SUBMITBILL(handler, billnumberidlist.get(i), null, null,
				i == (billnumberidlist.size() - 1), PrintConfig.Submit_Print[0]);
	}

	/**
	 * Repaints every row: the row at position turns dark when the marker equals selected[1]; the
	 * rest alternate, even indexes plain and odd ones light blue. Example: 4 rows with row 2
	 * selected → plain, blue, dark, blue.
	 */
	private void setNum(int num, ViewGroup viewGroup,
			Map<String, Integer> select) {
		for (int i = 0; i < num; i++) {
			Integer selectnum = select.get("position");
			// Both comparisons unbox the Integers to int, so they compare values and not
			// references.
			if (selectnum != null && selectnum == i
					&& select.get("selected") == selected[1]) {
				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(106, 120, 146));
			} else if (i % 2 == 0) {
				viewGroup.getChildAt(i).setBackgroundDrawable(null);
			} else {
				viewGroup.getChildAt(i).setBackgroundColor(
						Color.rgb(206, 220, 246));
			}

		}
	}

	public void deal_dialog() {
		// Each call builds a new dialog and clears the previous sign comment.
		strComment = "";
		dg_comment = new Dialog(Sales.this, R.style.CommentDialog) {
			// The back key acts as the cancel button; every key-up is consumed.
			public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && dg_comment.isShowing()) {
					dg_comment.findViewById(R.id.btn_cancel).performClick();
				}
				return true;
			};
		};
		dg_comment.setContentView(R.layout.comment_dialog);
		dg_comment.setCanceledOnTouchOutside(false);
		dg_comment.findViewById(R.id.title).setVisibility(View.VISIBLE);
		((Button) dg_comment.findViewById(R.id.btn_customer))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// SalesNew.TABLENAME is set to BType before the picker opens; its result
						// returns as request 113.
						SalesNew.TABLENAME = "BType";
						startActivityForResult(SalesSelect.class, 113);
					}
				});
		((Button) dg_comment.findViewById(R.id.buttonsao_btype))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Barcode scan result returns as request 12.
						startActivityForResult(CameraTestActivity.class, 12);
					}
				});
		((Button) dg_comment.findViewById(R.id.paizhao))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(Sales.this, Xundian.class)
								.putExtra("xz", "xz"));
					}
				});
		((Button) dg_comment.findViewById(R.id.btn_sure))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tv_comment = ((TextView) dg_comment
								.findViewById(R.id.tv_comment)).getText()
								.toString();
						// A customer must be chosen first; the name in tv_comment is the only
						// check.
						if (tv_comment.isEmpty()) {
							Functional.SHOWTOAST(Sales.this, "请先选择客户！");
						} else {
							strComment = ((EditText) (dg_comment
									.findViewById(R.id.et_comment)))
									.getText().toString().trim();
							// 完成签到操作
							BDLocation address = GetCuradd.getAddress().currentAddress;
							if (address != null) {
								qiandao(address);
							} else {
								Functional.SHOWTOAST(Sales.this,
										"未获取当前位置，请重新检查");
								finish();
							}
							GetCuradd.getAddress();
							GetCuradd.stopAddress();
							dg_comment.dismiss();
						}
					}
				});
		((Button) dg_comment.findViewById(R.id.btn_cancel))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends 14 to handler for the cancel toast; isGetSign stays true, so the
						// next new or edit click reopens the dialog.
						if (dg_comment != null) {
							handler.sendEmptyMessage(14);
							dg_comment.dismiss();
						}
					}
				});
		dg_comment.show();
	}

	/**
	 * Chooses how to sign from two Woolinte_Sysdata settings: RangeDifference (dt, the largest
	 * allowed distance) and UnLineQian (dt2). Each query keeps the last matching row, and a
	 * missing row leaves "". The distance check runs only when addbundle holds the customer's
	 * coordinates and dt is non-empty.
	 */
	public void qiandao(BDLocation address1) {
		// 1.根据设置来判断是否必须在指定范围内
		String sql = "select TypeValues from Woolinte_Sysdata where TypeName='RangeDifference'";
		Cursor cur = SDatabase.getDatabase().rawQuery(sql, null);
		String dt = "";
		dt2 = "";
		while (cur.moveToNext()) {
			dt = cur.getString(cur.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur);
		String sql2 = "select TypeValues from Woolinte_Sysdata where TypeName='UnLineQian'";
		Cursor cur2 = SDatabase.getDatabase().rawQuery(sql2, null);
		while (cur2.moveToNext()) {
			dt2 = cur2.getString(cur2.getColumnIndex("TypeValues"));
		}
		SDatabase.closeMainDB(cur2);
		// Both settings are read before the database is closed.
		SDatabase.getDatabase().close();
		System.out.println("配置参数：" + dt + "  " + dt2);
		// Offline-allowed branch: results go to hand2, and a null web reply stores the sign
		// locally instead of failing.
		if (dt2.equals("是")) {
			if (addbundle.containsKey("strla")) {
				// DistanceUtil returns metres and the cast truncates. Example: limit "500" and
				// distance 620.7 → 620 > 500, the sign is refused with no upload; 480 goes ahead.
				int distance = (int) DistanceUtil.getDistance(new LatLng(
						addbundle.getDouble("strla"), addbundle
								.getDouble("strlo")), new LatLng(address1
						.getLatitude(), address1.getLongitude()));
				System.out.println(addbundle.getDouble("strla") + "           "
						+ addbundle.getDouble("strlo"));
				System.out.println("距离：" + distance);
				if (dt.length() != 0) {
					if (distance > Integer.parseInt(dt)) {
						// 弹出超出范围
						Functional.SHOWTOAST(Sales.this, "超出签到距离，签到失败");
					} else {
						pd = new ProgressDialog(Sales.this);
						pd.setTitle("请稍等");
						pd.setMessage("正在上传地址……");
						pd.show();
						// 允许离线、
						Thread thr = new Thread() {
							public void run() {
								// The worker reads GetAddress's own currentAddress for the upload;
								// address1 is used only for the distance check.
								BDLocation address = GetAddress.getAddress().currentAddress;
								Woolinte_User user = Functional
										.getUser(Sales.this);
								if (user != null) {

									Bundle bundle = new Bundle();
									bundle.putString(SignIn.param[0],
											user.getELoginID());
									bundle.putString(SignIn.param[1],
											user.getELoginName());
									bundle.putString(SignIn.param[4],
											address.getLatitude() + "");
									bundle.putString(SignIn.param[5],
											address.getLongitude() + "");
									bundle.putString(SignIn.param[6],
											address.getAddrStr());
									bundle.putString(SignIn.param[7],
											address.getRadius() + "");
									bundle.putString(SignIn.param[8],
											GetImei.getimei(Sales.this));
									bundle.putString(SignIn.param[9],
											Functional.getNumber(Sales.this));
									bundle.putString(SignIn.param[10],
											"WltWord");
									bundle.putString(SignIn.param[11], "0");
									bundle.putString(SignIn.param[12],
											strComment);
									bundle.putString(SignIn.param[13], "0");
									bundle.putString(SignIn.param[14],
											signBtypeId);
									bundle.putString(SignIn.param[16], "0");
									// Server address comes from the selectedfwq settings; the
									// reply's first element, "true" or "false", selects 45 or 46,
									// and anything else -3.
									List l = WebServce
											.SELECT(Functional
													.getAllIF(Sales.this,
															"selectedfwq")
													.get("address", null),
													"BaiduSign", bundle, 0);
									System.out.println("l:" + l);
									if (l != null) {
										Object res = l.get(0);
										if ("true".equals(res))
											hand2.sendEmptyMessage(45);
										else if ("false".equals(res))
											hand2.sendEmptyMessage(46);
										else
											hand2.sendEmptyMessage(-3);
									} else {
										if (pd != null)
											pd.dismiss();
										System.out.println("启动离线签到");
										// offline_signin writes UnLineData on this worker thread
										// first; then the SignMark row is written on the main
										// thread via hd (both through SDatabase's one shared
										// connection). Both read the dialog's customer text.
										offline_signin(bundle);
										hd.sendEmptyMessage(2);
									}
								}
							};
						};
						// The worker is passed to GetAddress.start and is not started here.
						GetAddress.getAddress().start(this, thr, null, null,
								true, false);
					}
				} else {
					pd = new ProgressDialog(Sales.this);
					pd.setTitle("请稍等");
					pd.setMessage("正在上传地址……");
					pd.show();
					// 允许离线、
					Thread thr = new Thread() {
						public void run() {
							BDLocation address = GetAddress.getAddress().currentAddress;
							Woolinte_User user = Functional.getUser(Sales.this);
							if (user != null) {

								Bundle bundle = new Bundle();
								bundle.putString(SignIn.param[0],
										user.getELoginID());
								bundle.putString(SignIn.param[1],
										user.getELoginName());
								bundle.putString(SignIn.param[4],
										address.getLatitude() + "");
								bundle.putString(SignIn.param[5],
										address.getLongitude() + "");
								bundle.putString(SignIn.param[6],
										address.getAddrStr());
								bundle.putString(SignIn.param[7],
										address.getRadius() + "");
								bundle.putString(SignIn.param[8],
										GetImei.getimei(Sales.this));
								bundle.putString(SignIn.param[9],
										Functional.getNumber(Sales.this));
								bundle.putString(SignIn.param[10], "WltWord");
								bundle.putString(SignIn.param[11], "0");
								bundle.putString(SignIn.param[12], strComment);
								bundle.putString(SignIn.param[13], "0");
								bundle.putString(SignIn.param[14], signBtypeId);
								bundle.putString(SignIn.param[16], "0");
								List l = WebServce.SELECT(
										Functional.getAllIF(
												Sales.this, "selectedfwq")
												.get("address", null),
										"BaiduSign", bundle, 0);
								System.out.println("l:" + l);
								if (l != null) {
									Object res = l.get(0);
									if ("true".equals(res))
										hand2.sendEmptyMessage(45);
									else if ("false".equals(res))
										hand2.sendEmptyMessage(46);
									else
										hand2.sendEmptyMessage(-3);
								} else {
									if (pd != null)
										pd.dismiss();
									System.out.println("启动离线签到");
									offline_signin(bundle);
									hd.sendEmptyMessage(2);
								}
							}
						};
					};
					GetAddress.getAddress().start(this, thr, null, null, true,
							false);
				}
			} else {
				// Without customer coordinates the sign goes ahead with no distance check.
				pd = new ProgressDialog(Sales.this);
				pd.setTitle("请稍等");
				pd.setMessage("正在上传地址……");
				pd.show();

				// 允许离线、
				Thread thr = new Thread() {
					public void run() {
						BDLocation address = GetAddress.getAddress().currentAddress;
						Woolinte_User user = Functional.getUser(Sales.this);
						if (user != null) {

							Bundle bundle = new Bundle();
							bundle.putString(SignIn.param[0],
									user.getELoginID());
							bundle.putString(SignIn.param[1],
									user.getELoginName());
							bundle.putString(SignIn.param[4],
									address.getLatitude() + "");
							bundle.putString(SignIn.param[5],
									address.getLongitude() + "");
							bundle.putString(SignIn.param[6],
									address.getAddrStr());
							bundle.putString(SignIn.param[7],
									address.getRadius() + "");
							bundle.putString(SignIn.param[8],
									GetImei.getimei(Sales.this));
							bundle.putString(SignIn.param[9],
									Functional.getNumber(Sales.this));
							bundle.putString(SignIn.param[10], "WltWord");
							bundle.putString(SignIn.param[11], "0");
							bundle.putString(SignIn.param[12], strComment);
							bundle.putString(SignIn.param[13], "0");
							bundle.putString(SignIn.param[14], signBtypeId);
							bundle.putString(SignIn.param[16], "0");
							List l = WebServce.SELECT(Functional
									.getAllIF(Sales.this, "selectedfwq").get(
											"address", null), "BaiduSign",
									bundle, 0);
							System.out.println("l:" + l);
							if (l != null) {
								Object res = l.get(0);
								if ("true".equals(res))
									hand2.sendEmptyMessage(45);
								else if ("false".equals(res))
									hand2.sendEmptyMessage(46);
								else
									hand2.sendEmptyMessage(-3);
							} else {
								System.out.println("启动离线签到");
								if (pd != null)
									pd.dismiss();
								offline_signin(bundle);
								hd.sendEmptyMessage(2);
							}
						}
					};
				};
				GetAddress.getAddress().start(this, thr, null, null, true,
						false);
			}
		} else {
			// Offline-not-allowed branch: same distance rules, but results go to handler and a
			// null web reply reports -3 instead of signing offline.
			if (addbundle.containsKey("strla")) {
				int distance = (int) DistanceUtil.getDistance(new LatLng(
						addbundle.getDouble("strla"), addbundle
								.getDouble("strlo")), new LatLng(address1
						.getLatitude(), address1.getLongitude()));
				System.out.println(addbundle.getDouble("strla") + "           "
						+ addbundle.getDouble("strlo"));
				System.out.println("距离：" + distance);
				if (dt.length() != 0) {
					if (distance > Integer.parseInt(dt)) {
						// 弹出超出范围
						Functional.SHOWTOAST(Sales.this, "超出签到距离，签到失败");
					} else {
						pd = new ProgressDialog(Sales.this);
						pd.setTitle("请稍等");
						pd.setMessage("正在上传地址……");
						pd.show();

						Thread thr = new Thread() {
							public void run() {
								BDLocation address = GetAddress.getAddress().currentAddress;
								Woolinte_User user = Functional
										.getUser(Sales.this);
								if (user != null) {
									Bundle bundle = new Bundle();
									bundle.putString(SignIn.param[0],
											user.getELoginID());
									bundle.putString(SignIn.param[1],
											user.getELoginName());
									bundle.putString(SignIn.param[4],
											address.getLatitude() + "");
									bundle.putString(SignIn.param[5],
											address.getLongitude() + "");
									bundle.putString(SignIn.param[6],
											address.getAddrStr());
									bundle.putString(SignIn.param[7],
											address.getRadius() + "");
									bundle.putString(SignIn.param[8],
											GetImei.getimei(Sales.this));
									bundle.putString(SignIn.param[9],
											Functional.getNumber(Sales.this));
									bundle.putString(SignIn.param[10],
											"WltWord");
									bundle.putString(SignIn.param[11], "0");
									bundle.putString(SignIn.param[12],
											strComment);
									bundle.putString(SignIn.param[13], "0");
									bundle.putString(SignIn.param[14],
											signBtypeId);
									List l = WebServce
											.SELECT(Functional
													.getAllIF(Sales.this,
															"selectedfwq")
													.get("address", null),
													"BaiduSign", bundle, 0);
									System.out.println("l:" + l);
									if (l != null) {
										Object res = l.get(0);
										if ("true".equals(res))
											handler.sendEmptyMessage(45);
										else if ("false".equals(res))
											handler.sendEmptyMessage(46);
										else
											handler.sendEmptyMessage(-3);
									} else
										handler.sendEmptyMessage(-3);
								}
							};
						};
						GetAddress.getAddress().start(this, thr, null, null,
								true, false);
					}
				} else {
					pd = new ProgressDialog(Sales.this);
					pd.setTitle("请稍等");
					pd.setMessage("正在上传地址……");
					pd.show();

					Thread thr = new Thread() {
						public void run() {
							BDLocation address = GetAddress.getAddress().currentAddress;
							Woolinte_User user = Functional.getUser(Sales.this);
							if (user != null) {
								Bundle bundle = new Bundle();
								bundle.putString(SignIn.param[0],
										user.getELoginID());
								bundle.putString(SignIn.param[1],
										user.getELoginName());
								bundle.putString(SignIn.param[4],
										address.getLatitude() + "");
								bundle.putString(SignIn.param[5],
										address.getLongitude() + "");
								bundle.putString(SignIn.param[6],
										address.getAddrStr());
								bundle.putString(SignIn.param[7],
										address.getRadius() + "");
								bundle.putString(SignIn.param[8],
										GetImei.getimei(Sales.this));
								bundle.putString(SignIn.param[9],
										Functional.getNumber(Sales.this));
								bundle.putString(SignIn.param[10], "WltWord");
								bundle.putString(SignIn.param[11], "0");
								bundle.putString(SignIn.param[12], strComment);
								bundle.putString(SignIn.param[13], "0");
								bundle.putString(SignIn.param[14], signBtypeId);
								List l = WebServce.SELECT(Functional
										.getAllIF(Sales.this, "selectedfwq")
										.get("address", null), "BaiduSign",
										bundle, 0);
								System.out.println("l:" + l);
								if (l != null) {
									Object res = l.get(0);
									if ("true".equals(res))
										handler.sendEmptyMessage(45);
									else if ("false".equals(res))
										handler.sendEmptyMessage(46);
									else
										handler.sendEmptyMessage(-3);
								} else
									handler.sendEmptyMessage(-3);

							}
						};
					};
					GetAddress.getAddress().start(this, thr, null, null, true,
							false);
				}
			} else {
				// No customer coordinates: upload without a distance check.
				pd = new ProgressDialog(Sales.this);
				pd.setTitle("请稍等");
				pd.setMessage("正在上传地址……");
				pd.show();

				Thread thr = new Thread() {
					public void run() {
						BDLocation address = GetAddress.getAddress().currentAddress;
						Woolinte_User user = Functional.getUser(Sales.this);
						if (user != null) {

							Bundle bundle = new Bundle();
							bundle.putString(SignIn.param[0],
									user.getELoginID());
							bundle.putString(SignIn.param[1],
									user.getELoginName());
							bundle.putString(SignIn.param[4],
									address.getLatitude() + "");
							bundle.putString(SignIn.param[5],
									address.getLongitude() + "");
							bundle.putString(SignIn.param[6],
									address.getAddrStr());
							bundle.putString(SignIn.param[7],
									address.getRadius() + "");
							bundle.putString(SignIn.param[8],
									GetImei.getimei(Sales.this));
							bundle.putString(SignIn.param[9],
									Functional.getNumber(Sales.this));
							bundle.putString(SignIn.param[10], "WltWord");
							bundle.putString(SignIn.param[11], "0");
							bundle.putString(SignIn.param[12], strComment);
							bundle.putString(SignIn.param[13], "0");
							bundle.putString(SignIn.param[14], signBtypeId);
							bundle.putString(SignIn.param[16], "0");
							List l = WebServce.SELECT(Functional
									.getAllIF(Sales.this, "selectedfwq").get(
											"address", null), "BaiduSign",
									bundle, 0);
							System.out.println("l:" + l);
							if (l != null) {
								Object res = l.get(0);
								if ("true".equals(res))
									handler.sendEmptyMessage(45);
								else if ("false".equals(res))
									handler.sendEmptyMessage(46);
								else
									handler.sendEmptyMessage(-3);
							} else
								handler.sendEmptyMessage(-3);

						}
					};
				};
				GetAddress.getAddress().start(this, thr, null, null, true,
						false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 113:
			// 客户返回的信息
			if (data != null) {
				// Customer picker result: full name, id and address.
				String in = data.getExtras().getString("fullname");
				signBtypeId = data.getExtras().getString("typeid");
				area = data.getExtras().getString("area");
				System.out.println("area:" + area);
				if (in != null && signBtypeId != null) {
					((TextView) dg_comment.findViewById(R.id.tv_comment))
							.setText(in);
					if (area.length() != 0) {
						// Old coordinates are removed before geocoding, so a slow or failed lookup
						// leaves none behind; until onGetGeoCodeResult fills them, qiandao skips
						// the distance check.
						addbundle.remove("strla");
						addbundle.remove("strlo");
						// Any earlier GeoCoder is destroyed, so only one lookup listener stays
						// live.
						if (mSearch != null)
							mSearch.destroy();
						mSearch = GeoCoder.newInstance();
						mSearch.setOnGetGeoCodeResultListener(this);
						// A city is asked from GetLocationCity for the lookup; when it gives none,
						// the whole address is used as the city too.
						String city = new GetLocationCity().getcity(area);
						if (city != null) {
							mSearch.geocode(new GeoCodeOption().city(city)
									.address(area));
						} else {
							mSearch.geocode(new GeoCodeOption().city(area)
									.address(area));// 根据客户地址查询经纬度
						}
					} else {
						addbundle.remove("strla");
						addbundle.remove("strlo");
					}
				}
			}
			break;
		case 12:
			// 扫描客户条码返回的信息
			if (data != null) {
				TextView btcomment = ((TextView) dg_comment
						.findViewById(R.id.tv_comment));
				String btypetm = data.getStringExtra("Code");
				// A known code gives the id at [0] and the name at [1]; a null result or an empty
				// id clears the customer name, while signBtypeId still takes the id or null.
				String[] btype = Functional.findBtypeByTiaoma(btypetm);

				signBtypeId = btype == null ? null : btype[0];
				if (btype == null || btype[0].isEmpty()) {
					btcomment.setText("");
					Functional.SHOWTOAST(this, "无此客户条码！");
				} else
					btcomment.setText(btype[1]);
			}
			break;
		}
	}

	/**
	 * Main-thread handler for geocode results (1) and offline sign completion (2).
	 */
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				String lalo = b.getString("strinfo");
				// Parses the text from onGetGeoCodeResult. Example: "纬度：31.230000 经度：121.470000" →
				// latitude is the text between the first "：" and the "经" before the last "：",
				// "31.230000 " (parseDouble ignores the trailing space); longitude is
				// "121.470000".
				double la = Double.parseDouble(lalo.substring(
						lalo.indexOf("：") + 1, lalo.lastIndexOf("：") - 2));
				double lo = Double.parseDouble(lalo.substring(
						lalo.lastIndexOf("：") + 1, lalo.length()));
				addbundle.putDouble("strla", la);
				addbundle.putDouble("strlo", lo);
				System.out.println("结果：" + lalo);
				break;
			case 2:
				// 离线签到，记录到Woolinte_SignMark表
				Woolinte_User user = Functional.getUser(Sales.this);
				String kehu = ((TextView) dg_comment
						.findViewById(R.id.tv_comment)).getText().toString();
				String table = "Woolinte_SignMark";
				ContentValues contvalue = new ContentValues();
				contvalue.put("BTypeID_", signBtypeId);
				contvalue.put("BTypeName", kehu);
				contvalue.put("LoginID_", user.getELoginID());
				contvalue.put("State", "0");
				contvalue.put("IsShow", "0");
				// Unlike case 45, the insert result is not checked, so the success toast always
				// shows.
				SDatabase.getDatabase().insert(table, null, contvalue);
				SDatabase.closeMainDB(null);
				Functional.SHOWTOAST(Sales.this, "离线签到成功！");
				isGetSign = false;
			default:
				break;
			}

		}
	};

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed lookup leaves addbundle without coordinates, so the distance check is skipped.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Coordinates travel as text in the "纬度：… 经度：…" form that hd case 1 parses back.
		String strinfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		Message msg = new Message();
		msg.what = 1;
		Bundle data = new Bundle();
		data.putString("strinfo", strinfo);
		msg.setData(data);
		hd.sendMessage(msg);
	}

	/**
	 * Required by the listener interface; this class only issues forward geocode requests.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
	}

	@Override
	protected void onDestroy() {
		// Releases the GeoCoder created for the last customer lookup.
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
		super.onDestroy();
	}

	// 离线签到存储数据库
	private void offline_signin(Bundle bundle) {
		if (mTitle.equals("离店签到")) {
		}
		if (mTitle.equals("到店签到")) {
		}
		// The bundle comes from the sign worker and is not used after this call.
		bundle.remove(SignIn.param[16]);// 不存储，这个字段
		// 存入数据库表UnLineData(离线数据库表)
		ContentValues parameter = new ContentValues();
		parameter.put("Nub", 0);
		parameter.put("obligate1",
				((TextView) dg_comment.findViewById(R.id.tv_comment)).getText()
						.toString());
		parameter.put("EmployeeID", bundle.getString(SignIn.param[0]));
		parameter.put("EmployeeName", bundle.getString(SignIn.param[1]));
		parameter.put("latitude", bundle.getString(SignIn.param[4]));
		parameter.put("longitude", bundle.getString(SignIn.param[5]));
		parameter.put("Address", bundle.getString(SignIn.param[6]));
		parameter.put("Accuracy", bundle.getString(SignIn.param[7]));
		parameter.put("obligate6", bundle.getString(SignIn.param[8]));
		parameter.put("obligate5", bundle.getString(SignIn.param[9]));
		parameter.put("obligate4", bundle.getString(SignIn.param[10]));
		parameter.put("QianType", bundle.getString(SignIn.param[11]));
		parameter.put("Comment", bundle.getString(SignIn.param[12]));
		parameter.put("obligate3", "0");
		parameter.put("obligate2", bundle.getString(SignIn.param[14]));
		parameter.put("OnLineType", "1");
		parameter.put("Time", Functional.sdf8.format(new Date()));
		SDatabase.getDatabase().insert("UnLineData", null, parameter);
		SDatabase.closeMainDB(null);
		SDatabase.getDatabase().close();
	}

}
