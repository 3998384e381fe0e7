/*
 * Shows counts of sale, sale-return, purchase and purchase-return bills plus collection and
 * payment totals for a date range, fetched either from an online report or computed from the local
 * SQLite bill tables. onCreate reads state, startdate and enddate from the intent extras and calls
 * init to build the progress dialog, both handlers and the six fields. It then picks
 * showOnlineList when state is "3" and showCountList otherwise. Each path queries on a worker
 * thread and posts messages to a handler, which writes the fields on the UI thread.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.EditText;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.SendUncaughtException;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayReports extends LogicActivity {

	private String CollectTotal;
	private String FukuanTotal = "0";

	private EditText sale_count,// 销售单数
			buy_count,// 采购单数
			saleback_count,// 销退单数
			shoukuan_total,// 收款
			fukuan_total,// 付款
			buyback_count;// 采退单数
	/**
	 * State is "0", "1", "2" or "3" from the previous screen; "3" selects the online path, and the
	 * local queries add a state condition only for "0" and "1".
	 */
	private String State, startdate, enddate;
	/**
	 * Filled by the worker thread in showCountList and read by handler2 when message 43 arrives.
	 */
	private Map<String, String> ToDayMap;
	private Bundle IntentBundle;
	private ProgressDialog pd;
	private Handler handler, handler2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取未捕获的异常
        SendUncaughtException.getInstance().init(this);
        Thread.setDefaultUncaughtExceptionHandler(SendUncaughtException
                .getInstance());
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		setContentView(R.layout.reports_today);
		mTitle = "日报表";

		// These keys match the ones TodayReportsLogin puts into the bundle before starting this
		// screen.
		IntentBundle = this.getIntent().getExtras();
		State = IntentBundle.getString("state");
		startdate = IntentBundle.getString(("startdate"));
		enddate = IntentBundle.getString(("enddate"));

		// init must run before either show method, since both use pd and the handlers it creates.
		init();

		// 如果选择的是在线，则显示在线日报数据
		if (State.equals("3")) {
			showOnlineList();
		} else {
			showCountList();
		}

		setEvent();
	}

	/**
	 * 显示在线日报数据
	 */
	private void showOnlineList() {

		pd.setMessage("请稍后...");
		pd.show();

		new Thread() {
			@Override
			public void run() {

				Bundle onlineB = new Bundle();
				onlineB.putString("StartTime", startdate);
				onlineB.putString("EndTime", enddate);
				onlineB.putString("CodeWord", "WltWord");
				// In branch mode the first entry of Functional.getFenzhi() limits the report to
				// that branch, the same filter the local queries add on stypeid_.
				if (Functional.getIsFenzhi()) {
					onlineB.putString("StypeId", Functional.getFenzhi()[0]);
				}

				Map<String, String> m = BillSelect.DayOnlineReport(onlineB);

				// 发送数据
				if (m == null) {
					handler.sendEmptyMessage(-1);
				} else if (m.size() == 0) {
					handler.sendEmptyMessage(180);
				} else {
					Message msg = new Message();
					msg.what = 48;
					msg.obj = m;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	private void init() {
		pd = new ProgressDialog(this);

		// Every message code it handles dismisses the dialog: 48 fills the fields from the online
		// map, -1 and -3 show an error toast, 180 reports no data and 181 reports success.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("查询返回：" + msg.what);
				switch (msg.what) {

				case 48:
					if (pd != null) {
						pd.dismiss();
					}
					@SuppressWarnings("unchecked")
					Map<String, String> m = (Map<String, String>) msg.obj;
					sale_count.setText(m.get("SaleQty"));
					saleback_count.setText(m.get("SaleBackQty"));
					buy_count.setText(m.get("BuyQty"));
					buyback_count.setText(m.get("BuyBackQty"));
					shoukuan_total.setText(m.get("CollectTotal"));
					// The online map uses the keys CollectTotal and Paymoney, while the local map
					// uses CollectionBillTotal and PayBillTotal.
					fukuan_total.setText(m.get("Paymoney"));
					break;

				case -1:
				case -3:
					if (pd != null) {
						pd.dismiss();
					}
					Functional.SHOWTOAST(TodayReports.this, "错误，请重试！");
					break;
				case 180:
					if (pd != null) {
						pd.dismiss();
					}
					Functional.SHOWTOAST(TodayReports.this, "查询成功,没有数据！");
					break;

				case 181:
					if (pd != null) {
						pd.dismiss();
					}
					Functional.SHOWTOAST(TodayReports.this, "查询成功！");

					break;
				}
			}
		};
		// Handles only code 43: copies the local totals from ToDayMap into the fields and blanks
		// any field whose key is missing. It leaves the dialog open; message 181 closes it.
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 43:
					String GetValue = ToDayMap.get("SaleQty");
					if (GetValue == null) {
						sale_count.setText("");
					} else
						sale_count.setText(GetValue);
					GetValue = ToDayMap.get("SaleBackQty");
					if (GetValue == null) {
						saleback_count.setText("");
					} else
						saleback_count.setText(GetValue);
					GetValue = ToDayMap.get("BuyQty");
					if (GetValue == null) {
						buy_count.setText("");
					} else
						buy_count.setText(GetValue);
					GetValue = ToDayMap.get("BuyBackQty");
					if (GetValue == null) {
						buyback_count.setText("");
					} else
						buyback_count.setText(GetValue);
					GetValue = ToDayMap.get("PayBillTotal");
					if (GetValue == null) {
						fukuan_total.setText("");
					} else
						fukuan_total.setText(GetValue);
					GetValue = ToDayMap.get("CollectionBillTotal");
					if (GetValue == null) {
						shoukuan_total.setText("");
					} else
						shoukuan_total.setText(GetValue);
					break;
				}
			}
		};
		sale_count = (EditText) findViewById(R.id.sale_count);
		saleback_count = (EditText) findViewById(R.id.saleback_count);
		shoukuan_total = (EditText) findViewById(R.id.shoukuan_total);
		fukuan_total = (EditText) findViewById(R.id.fukuan_total);
		buy_count = (EditText) findViewById(R.id.buy_count);
		buyback_count = (EditText) findViewById(R.id.buyback_count);
	}

	private void setEvent() {
		findViewById(R.id.buttonFH).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void showCountList() {
		pd.setMessage("请稍后...");
		pd.show();

		Thread t1 = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					try {

						ToDayMap = new HashMap<String, String>();

						// Runs the local queries on this worker thread; a NumberFormatException
						// from parsing the totals also lands in the catch below.
						ToDayMap = GetLocalTodayReport();

						Message msg = new Message();
						msg.what = 43;
						handler2.sendMessage(msg);
						// Message 181, which dismisses the dialog, goes out 500 ms after 43. If
						// anything throws before that, -3 is sent instead and the fields keep
						// their earlier text.
						Thread.sleep(500);
						handler.sendEmptyMessage(181);
					} catch (Exception e) {
						handler.sendEmptyMessage(-3);
					}
				}
			}
		});
		t1.start();
	}

	/**
	 * Keys are BillType plus "Qty" or "Total", summed over the bills of that type: Sale bills with
	 * Qty 3 and 5 give SaleQty = "8". A bill's total is the sum of qty × price × discount, for
	 * example 2 × 10 × 0.9 = 18.
	 */
	private Map<String, String> GetLocalTodayReport() {
		// 获取日期范围内所有单据汇总
		Map<String, String> DayMap = new HashMap<String, String>();
		final StringBuilder sbBuilder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		sbBuilder
				.append(" select WB.BillType,BL.Qty,Bl.Total");
		sbBuilder
				.append(" from Woolinte_BillIndex WB,");
		// The subquery collapses each bill's detail rows into one row holding summed pdaqty and
		// summed pdaqty*PDAPrice*PDADiscount. Each header row therefore joins to exactly one
		// aggregate, and a bill with no detail rows drops out of the join.
		sbBuilder.append(" (select BillNumberID,sum(pdaqty) as Qty,Sum(Pdaqty*PDAPrice*PDADiscount) as Total");
		sbBuilder.append(" From Woolinte_BillIndex_list GROUP BY BillNumberID) Bl");
		sbBuilder.append(" WHERE WB.BillNumberID=Bl.BillNumberID");
		sbBuilder.append(" and WB.BillDate>=?");
		args.add(startdate);
		sbBuilder.append(" and WB.BillDate<=?");
		args.add(enddate);

		// 是否分支机构
		if (Functional.getIsFenzhi()) {
			sbBuilder.append(" and WB.stypeid_=? ");
			args.add(Functional.getFenzhi()[0]);
		}
		// State "0" keeps bills whose state is not '0', "1" keeps only state '0', and "2" adds no
		// state condition.
		if (State.equals("0"))
			sbBuilder.append(" and WB.state != '0' ");
		if (State.equals("1"))
			sbBuilder.append(" and WB.state = '0' ");
		// Rows marked deleted are always excluded, whatever the state choice.
		sbBuilder.append(" and WB.deleted = '0' ");
		SQLiteDatabase database = SDatabase.getDatabase();
		Cursor cursor = null;
		try {
			// 先获取所有本地单据中，收款合计和付款合计

			cursor = database.rawQuery(sbBuilder.toString(),
					args.toArray(new String[args.size()]));
			DecimalFormat df = new DecimalFormat("0.00");
			while (cursor.moveToNext()) {
				// 同类单据累加
				String type = cursor.getString(0);
				// Each cursor row is one bill. Its value is combined through Functional.JIA with
				// the running value for that bill type, which is null for the first bill of a
				// type.
				DayMap.put(type + "Qty", Functional.SETPRICE(Functional.JIA(DayMap.get(type + "Qty"), cursor.getString(1))));

				DayMap.put(type + "Total", Functional.SETPRICE(Functional.JIA(DayMap.get(type + "Total"), cursor.getString(2))));
			}
			SDatabase.closeMainDB(cursor);
		} catch (Exception e) {
			SDatabase.closeMainDB(cursor);
		} finally {
			SDatabase.closeMainDB(cursor);
		}

		// 本地单据缺少当日 收付款单、现金单汇总金额
		String spayTotal;
		Map<String, String> MoneyMap = new HashMap<String, String>();
		MoneyMap = GetLocalBillMoney();
		// Collections add the local sum to BillCollection, and payments add it to BillPay. For
		// example, CollectionBillTotal "100" plus BillCollection "20.5" stores "120.5". When both
		// are absent the stored value is "0.0", so these two fields never show blank on the local
		// path.
		Double payTotal = 0d;

		spayTotal = DayMap.get("CollectionBillTotal");
		if (spayTotal != null) {
			payTotal = Double.parseDouble(spayTotal);
		}
		spayTotal = MoneyMap.get("BillCollection");
		if (spayTotal != null) {
			payTotal += Double.parseDouble(spayTotal);
		}
		DayMap.put("CollectionBillTotal", payTotal.toString());

		payTotal = 0d;
		spayTotal = DayMap.get("PayBillTotal");
		if (spayTotal != null) {
			payTotal = Double.parseDouble(spayTotal);
		}
		spayTotal = MoneyMap.get("BillPay");
		if (spayTotal != null) {
			payTotal += Double.parseDouble(spayTotal);
		}
		DayMap.put("PayBillTotal", payTotal.toString());

		return DayMap;
	}

	/**
	 * 获取日期范围内本地单据中，收款和付款相关单据之和
	 * 
	 * @return key标志明确，BillCollection，BillPay
	 */
	private Map<String, String> GetLocalBillMoney() {
		Map<String, String> MoneyMap = new HashMap<String, String>();
		final StringBuilder sbBuilder = new StringBuilder();
		List<String> args = new ArrayList<String>();
		SQLiteDatabase database = SDatabase.getDatabase();
		Cursor cursor = null;
		// SQL Sum over no matching rows yields NULL, so getString returns null. The caller then
		// treats the missing amount as zero.
		sbBuilder.append(" SELECT Sum(paymoney) Total FROM Woolinte_BillIndex WB");
		// Sums paymoney over every bill type except CashBill and SaleBack and stores it as
		// BillCollection.
		sbBuilder.append(" where WB.billtype != 'CashBill' and WB.billtype != 'SaleBack'");
		sbBuilder.append(" and WB.BillDate>=?");
		args.add(startdate);
		sbBuilder.append(" and WB.BillDate<=?");
		args.add(enddate);

		// 是否分支机构
		if (Functional.getIsFenzhi()) {
			sbBuilder.append(" and WB.stypeid_=? ");
			args.add(Functional.getFenzhi()[0]);
		}
		if (State.equals("0"))
			sbBuilder.append(" and WB.state != '0' ");
		if (State.equals("1"))
			sbBuilder.append(" and WB.state = '0' ");
		sbBuilder.append(" and WB.deleted = '0' ");
		try {
			cursor = database.rawQuery(sbBuilder.toString(),
					args.toArray(new String[args.size()]));
			if (cursor.moveToNext()) {
				MoneyMap.put("BillCollection", cursor.getString(0));
			}
			SDatabase.closeMainDB(cursor);
		} catch (Exception e) {
			SDatabase.closeMainDB(cursor);
		} finally {
			SDatabase.closeMainDB(cursor);
		}

		// The builder and argument list are reused. Without clearing them, the second query would
		// carry the first one's text and bind values, and the placeholder count would not match.
		sbBuilder.setLength(0);
		args.clear();
		sbBuilder.append(" SELECT Sum(paymoney) Total FROM Woolinte_BillIndex WB");
		// Sums paymoney over CashBill and SaleBack bills only and stores it as BillPay.
		sbBuilder.append(" where (WB.billtype = 'CashBill' or WB.billtype = 'SaleBack')");
		sbBuilder.append(" and WB.BillDate>=?");
		args.add(startdate);
		sbBuilder.append(" and WB.BillDate<=?");
		args.add(enddate);

		// 是否分支机构
		if (Functional.getIsFenzhi()) {
			sbBuilder.append(" and WB.stypeid_=? ");
			args.add(Functional.getFenzhi()[0]);
		}
		if (State.equals("0"))
			sbBuilder.append(" and WB.state != '0' ");
		if (State.equals("1"))
			sbBuilder.append(" and WB.state = '0' ");
		sbBuilder.append(" and WB.deleted = '0' ");
		cursor = null;
		try {
			cursor = database.rawQuery(sbBuilder.toString(),
					args.toArray(new String[args.size()]));
			if (cursor.moveToNext()) {
				MoneyMap.put("BillPay", cursor.getString(0));
			}
			SDatabase.closeMainDB(cursor);
		} catch (Exception e) {
			SDatabase.closeMainDB(cursor);
		} finally {
			SDatabase.closeMainDB(cursor);
		}
		return MoneyMap;
	}
}
