package com.media.wlgjty.yewuludan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wlgjty.AppSession;
import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Test steps of the bill screens, each as the user takes it (the pickers, the goods list, the line editor). */
final class BillSteps {
	private BillSteps() {
	}

	/** 业务录单 → item (e.g. 销售开单): the bill list it opens */
	static Sales list(IndexActivity index, String item) {
		index.onClickItemCallbacks(1, item);
		Sales sales = Robolectric.buildActivity(Sales.class, shadowOf(index).getNextStartedActivity()).setup().get();
		AppSession.idle();
		return sales;
	}

	/** the list's 新建: the bill entry screen */
	static SalesNew newBill(Sales sales) {
		sales.findViewById(R.id.button21).performClick();
		return open(shadowOf(sales).getNextStartedActivity());
	}

	static SalesNew open(Intent intent) {
		SalesNew bill = Robolectric.buildActivity(SalesNew.class, intent).setup().get();
		AppSession.idle();
		return bill;
	}

	/** a header field's picker (SalesSelect): walks down the tree by the names, then hands the result back */
	static void pick(Activity from, int field, String... names) {
		pick(from, from.findViewById(field), names);
	}

	static void pick(Activity from, View field, String... names) {
		field.performClick();
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		SalesSelect s = Robolectric.buildActivity(SalesSelect.class, r.intent).setup().get();
		for (String n : names) {
			ListView lv = (ListView) s.findViewById(R.id.listView5);
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if (n.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("fullname"))) {
					lv.performItemClick(null, i, 0);
					break;
				}
			}
		}
		shadowOf(from).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		AppSession.idle();
	}

	/** 添加商品 (Select_Commodity): opens the classes and ticks the goods by name, then 确定 */
	static void goods(Activity from, String... names) {
		goods(from, R.id.Btnaddptype, names);
	}

	/** the goods list from an add button (an exchange's 退货商品 has its own) */
	static void goods(Activity from, int button, String... names) {
		from.findViewById(button).performClick();
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		Select_Commodity s = Robolectric.buildActivity(Select_Commodity.class, r.intent).setup().get();
		for (String n : names) {
			ViewGroup body = (ViewGroup) s.findViewById(R.id.body);
			for (int i = 0; i < body.getChildCount(); i++) {
				View row = body.getChildAt(i);
				if (n.equals(text(row, R.id.name)) || n.equals(text(row, R.id.name2))) {
					row.performClick();
					break;
				}
			}
		}
		AppSession.idle();
		s.findViewById(R.id.queding).performClick();
		shadowOf(from).receiveResult(r.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		AppSession.idle();
	}

	/** with 录入数量和单价 on: the goods list from an add button, 饮料 opened, name ticked with its count and price, 确定 */
	static void counted(Activity bill, int button, String name, String count, String price) {
		bill.findViewById(button).performClick();
		ShadowActivity.IntentForResult r = shadowOf(bill).getNextStartedActivityForResult();
		Select_Commodity goods = Robolectric.buildActivity(Select_Commodity.class, r.intent).setup().get();
		ViewGroup rows = (ViewGroup) goods.findViewById(R.id.body);
		rows.getChildAt(0).performClick(); // 饮料
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (name.equals(text(rows.getChildAt(i), R.id.name2))) {
				rows.getChildAt(i).performClick();
				AlertDialog countPrice = (AlertDialog) ShadowDialog.getLatestDialog();
				((EditText) countPrice.findViewById(R.id.countprice_edit)).setText(count);
				((EditText) countPrice.findViewById(R.id.pricecount_edit)).setText(price);
				countPrice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				AppSession.idle();
			}
		}
		goods.findViewById(R.id.queding).performClick();
		shadowOf(bill).receiveResult(r.intent, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
		AppSession.idle();
	}

	/** a sale to 上海百货 from 主仓库 by 管理员: qty 矿泉水 at 1.5 */
	static void fill(Activity bill, String qty) {
		pick(bill, R.id.bTypename, "华东客户", "上海百货");
		pick(bill, R.id.kType, "主仓库");
		pick(bill, R.id.eType, "管理员");
		goods(bill, "饮料", "矿泉水");
		line(bill, qty, "1.5");
	}

	/** the line editor: quantity and price typed, 保存 */
	static void line(Activity bill, String qty, String price) {
		((EditText) bill.findViewById(R.id.shuliang)).setText(qty);
		((EditText) bill.findViewById(R.id.price_edit)).setText(price);
		bill.findViewById(R.id.savebiaoti).performClick();
		AppSession.idle();
	}

	/** 提交, 确定; waits for the answer (the screen closes on success) */
	static void submit(final SalesNew bill) throws Exception {
		bill.findViewById(R.id.tijiao).performClick();
		AppSession.idle();
		final AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppSession.idle();
		final android.app.Dialog progress = ShadowDialog.getLatestDialog();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bill.isFinishing() || progress == confirm || !progress.isShowing();
			}
		});
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** first column of the first row of a query on the local database, or null */
	static String local(String sql, String... args) {
		Cursor c = SDatabase.getDatabase().rawQuery(sql, args);
		String v = c.moveToNext() ? c.getString(0) : null;
		SDatabase.closeMainDB(c);
		return v;
	}

	/** a field of the first row the stand-in answers */
	static String server(String method, String field, String... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2)
			b.putString(kv[i], kv[i + 1]);
		List<?> rows = WebServce.SELECT(method, b);
		return rows == null || rows.isEmpty() ? null : String.valueOf(((Map<?, ?>) rows.get(0)).get(field));
	}
}
