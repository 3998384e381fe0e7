/*
 * Business bill-entry screen. On creation it shows the logged-in name, loads the permission
 * preferences, pairs each bill type name with its button, and adds any columns the local bill
 * tables lack. It then requires a position and an item name from the launching intent, and
 * finishes with an error toast if either is missing. Otherwise it sets up the optional Bluetooth
 * scanner panel and hands navigation to NavigationManager. Scanner service binding in setLanya and
 * unbinding in onDestroy share one condition: the scan panel being visible.
 */
package com.media.wlgjty.yewuludan;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.bluetooth.BluetoothConnect;
import com.evrovan.bluetooth.BluetoothSettings;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.NavigationManager;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.Wuquanxian;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BillAdd extends LogicActivity {
	/**
	 * All entries of the "limit" preferences; setEvent only checks whether a bill type name is
	 * present as a key, not its value.
	 */
	private Map<String, ?> limit;
	private Map<String, View> billMap = new HashMap<String, View>();
	/**
	 * Parallel to BILLNAMES: the button at index i belongs to the bill type at the same index, so
	 * both arrays must keep the same length and order; e.g. index 7 pairs R.id.shoukuangdan with
	 * "CollectionBill".
	 */
	private final int[] BILLIDS = { R.id.button10, R.id.xiaoshoudingdan,
			R.id.button9, R.id.button11_, R.id.tongjia, R.id.button7,
			R.id.button8, R.id.shoukuangdan, R.id.pandiandan, R.id.feiyongdan };
	public static final String[] BILLNAMES = { "Sale", "SaleBack", "Buy",
			"BuyBack", "SameMove", "BuyOrder", "SaleOrder", "CollectionBill",
			"StockCheck", "CashBill" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.bill_add);
		((TextView) findViewById(R.id.textView4)).setText(getSharedPreferences(
				"user", MODE_PRIVATE).getString("loginname", ""));

		mTitle = "业务录单"; // 得到当前Activity的标题内容
		SharedPreferences limitshared = getSharedPreferences("limit",
				MODE_PRIVATE);
		limit = limitshared.getAll();// limit的权限键值对
		for (int i = 0; i < BILLIDS.length; i++) {
			billMap.put(BILLNAMES[i], findViewById(BILLIDS[i]));
		}
		// The schema upgrade runs before the intent check, so it happens even when the screen then
		// finishes with the error toast.
		addMissColumns();
		int itemposition = getIntent().getIntExtra("position", -1);
		String itemname = getIntent().getStringExtra("itemname");
		// A missing position (default -1), a null item name or an empty name all count as an
		// invalid launch.
		if (itemposition == -1 || itemname == null || itemname.length() == 0) {
			Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show();
			// Hiding the scan panel here keeps onDestroy from stopping and unbinding a Bluetooth
			// service that was never bound on this path.
			findViewById(R.id.saomiao).setVisibility(View.GONE);
			finish();
			return;
		}

		setLanya();
		NavigationManager.Navigate(this, itemposition, itemname, true);
	}

	/**
	 * 补齐缺失的列
	 */
	private void addMissColumns() {
		// Each block probes one column by selecting it. SQLite rejects a query naming a
		// nonexistent column, so rawQuery throws and the catch adds the column with ALTER TABLE.
		// On an up-to-date database nothing is altered.
		String sql = "select usedtype from woolinte_billindex_list";
		Cursor sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			sql = "alter table woolinte_billindex_list add UsedType nvarchar";
			SDatabase.getDatabase().execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select LoginDate from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			sql = "alter table woolinte_billindex add LoginDate datetime";
			SDatabase.getDatabase().execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select DetailType from woolinte_billindex_list";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			sql = "alter table woolinte_billindex_list add DetailType nvarchar";
			SDatabase.getDatabase().execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select IsSerial from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex add IsSerial nvarchar";
			sqLiteDatabase.execSQL(sql);
			// Rows that existed before the column was added get '0' instead of NULL; only this
			// column is backfilled.
			sql = "UPDATE woolinte_billindex SET IsSerial = '0'";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select billcode from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex add billcode nvarchar(12)";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select ordercode from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex add ordercode nvarchar";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);

		sql = "select orderid from woolinte_billindex_list";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex_list add orderid nvarchar";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);
		sql = "select preferencemoney from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex add preferencemoney nvarchar";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);
		sql = "select vipcardid from woolinte_billindex";
		sdr = null;
		try {
			sdr = SDatabase.getDatabase().rawQuery(sql, null);
		} catch (Exception e) {
			SDatabase.closeMainDB(sdr);
			SQLiteDatabase sqLiteDatabase = SDatabase.getDatabase();
			sql = "alter table woolinte_billindex add vipcardid nvarchar";
			sqLiteDatabase.execSQL(sql);
		}
		SDatabase.closeMainDB(sdr);
	}

	/**
	 * With the version check failing, BuyOrder, SaleOrder and CollectionBill only show a toast,
	 * whatever the permissions say.
	 */
	public void setEvent() {
		findViewById(R.id.danjuzhongxin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startActivity(new Intent(BillAdd.this, Sales.class)
								.putExtra("bill", BillType.BillAll));
					}
				});
		boolean more_bill = Functional.isSupported_Version3();
		for (Iterator<String> it = billMap.keySet().iterator(); it.hasNext();) {
			String type = it.next();
			if (("BuyOrder".equals(type) || "SaleOrder".equals(type) || "CollectionBill"
					.equals(type)) && !more_bill) {
				billMap.get(type).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Functional.SHOWTOAST(BillAdd.this, "您当前对接的版本不支持此功能");
					}
				});
				continue;
			}
			// A bill type is permitted when its name is a key in the permission preferences; e.g.
			// with no "StockCheck" key, that button gets the Wuquanxian handler.
			if (null != limit.get(type)) {
				billMap.get(type).setOnClickListener(new onclick(type));
			} else {
				billMap.get(type).setOnClickListener(new Wuquanxian(this));
			}
		}

	}

	/**
	 * The BillType is looked up by name at click time, not when the listener is created; an
	 * unknown name only shows a toast.
	 */
	class onclick implements View.OnClickListener {
		private String type;

		public onclick(String name) {
			this.type = name;
		}

		@Override
		public void onClick(View v) {
			BillType billType = BillSelect.FindBillByType(type);
			if (billType == null) {
				Functional.SHOWTOAST(BillAdd.this, "错误！");
			} else {
				startActivity(new Intent(BillAdd.this, Sales.class).putExtra(
						"bill", billType));
			}
		}

	}

	/**
	 * The panel stays shown only with a Bluetooth adapter and UserConfig.KEY[5] equal to the
	 * string "true"; any other value, including null, hides it.
	 */
	private void setLanya() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		View saomiao_ui = findViewById(R.id.saomiao);
		if (mBluetoothAdapter == null) {
			saomiao_ui.setVisibility(View.GONE);
			return;
		}
		Map<String, String> map = Functional.getUserConfig(this);
		if (!"true".equals(map.get(UserConfig.KEY[5]))) {
			saomiao_ui.setVisibility(View.GONE);
			return;
		}
		// Binding also needs the panel to be visible already, so a panel the layout hides leaves
		// the service unbound.
		if (saomiao_ui.getVisibility() == View.VISIBLE) {
			BluetoothConnect.BindService(this);
			findViewById(R.id.saomiao_select).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BluetoothSettings.SetScaner(BillAdd.this);
						}
					});
			findViewById(R.id.saomiao_connect).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							BluetoothConnect.Connect();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Same visibility check as the binding in setLanya, so Stop and UnBindService pair with
		// that BindService call.
		if (findViewById(R.id.saomiao).getVisibility() == View.VISIBLE) {
			BluetoothConnect.Stop(this);
			try {
				// An unbind failure is printed and swallowed, so super.onDestroy still runs.
				BluetoothConnect.UnBindService(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

}
