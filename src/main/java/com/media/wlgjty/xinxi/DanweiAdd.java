/*
 * Shows a form for a new customer record, posts it to the server, and on success mirrors the
 * server's copy into the local BType table. A category is picked through SalesSelect, which
 * returns a display name and a typeid kept as parid. On submit, the fields are validated and sent
 * by BillSelect.AddNewBtype on a worker thread. A result id that passes the check is used to fetch
 * updated rows through WebServce.SELECT, which replace the local rows inside a transaction. Each
 * outcome is posted as a message code to a Handler, which dismisses the progress dialog and
 * reports or returns the new record to the caller.
 */
package com.media.wlgjty.xinxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.ChinaInitial;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class DanweiAdd extends LogicActivity {
	// 声明控件
	private EditText usercode, leibie, fullname, area, tel, person, mophone,
			comment;
	private ProgressDialog pd;
	/**
	 * Created in init on the UI thread, so worker-thread messages are handled on the UI thread.
	 */
	private Handler handler;
	/**
	 * result is written by the worker thread before a message is sent, then read by the handler
	 * for the error dialog and the returned typeid.
	 */
	private String parid, FullName, result, loginname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = "新增客户";
		Functional.dealSlidingDraw(this, R.layout.danweiadd);
		init();
		setEvent();
	}

	private void init() {
		// 数据处理
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Every outcome, including unknown codes, first closes the progress dialog shown
				// at submit.
				if (pd != null)
					pd.dismiss();
				switch (msg.what) {
				case -1:
					Functional.SHOWTOAST(DanweiAdd.this, "连接失败");
					break;
				case 26:
					Functional.SHOWTOAST(DanweiAdd.this, "插入表格有误，建议手动差异化下载！");
					break;
				case -3:
					AlertDialog.Builder builder = new AlertDialog.Builder(
							DanweiAdd.this);
					builder.setTitle("错误提示!").setMessage(result)
							.setPositiveButton("确定", null);
					builder.create().show();
					break;
				case 51:
					Functional.SHOWTOAST(DanweiAdd.this, "新增用户失败！");
					break;
				case 180:
					Functional.SHOWTOAST(DanweiAdd.this, "不好意思，无返回结果！");
					break;
				case 181:
					Bundle b = new Bundle();
					b.putString("fullname", FullName);
					b.putString("typeid", result);
					// The caller receives the new record's full name and the server-returned id as
					// typeid.
					setResult(RESULT_OK, getIntent().putExtras(b));
					finish();
					Functional.SHOWTOAST(DanweiAdd.this, "新增用户成功！");
					break;
				default:
					break;
				}
			}
		};
		leibie = (EditText) findViewById(R.id.leibie);
		usercode = (EditText) findViewById(R.id.code);
		fullname = (EditText) findViewById(R.id.name);
		area = (EditText) findViewById(R.id.address);
		tel = (EditText) findViewById(R.id.dianhua);
		// When the version string starts with "CM", in any letter case, the lldh view is hidden.
		if (Functional.getVer().substring(0, 2).equalsIgnoreCase("CM")) {
			findViewById(R.id.lldh).setVisibility(View.GONE);
		}
		person = (EditText) findViewById(R.id.lianxiren);
		mophone = (EditText) findViewById(R.id.shouji);
		comment = (EditText) findViewById(R.id.beizhu);
		// 获取员工账户名称
		Woolinte_User user = Functional.getUser(this);
		loginname = user.getELoginName();
	}

	/**
	 * 事件处理
	 */
	private void setEvent() {
		findViewById(R.id.fanhui).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.select).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Static field set before opening the selector; request code 0 is the one
						// onActivityResult accepts.
						SalesNew.TABLENAME = "danwei";
						startActivityForResult(
								new Intent(DanweiAdd.this, SalesSelect.class)
										.putExtra("guolv", "").putExtra(
												"baobiao", "danweilei"), 0);

					}
				});
		findViewById(R.id.delete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears only the shown category; parid keeps its last value, but
						// submission is blocked while this text is empty.
						leibie.setText("");
					}
				});
		findViewById(R.id.sureadd).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AddBtype();
					}
				});
		// ====================名称改变，编码随之改变
		fullname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit of the name overwrites the code field, so a hand-typed code is lost
				// when the name changes afterwards.
				String bianhaoInitial = ChinaInitial.getPYIndexStr(loginname
						+ s, true);
				usercode.setText(bianhaoInitial);
			}
		});
	}

	// 选择类别
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null) {
				setValues(data.getExtras());
			}
		}
	}

	private void setValues(Bundle b) {
		leibie.setText(b.getString("fullname"));
		parid = b.getString("typeid");
	}

	/**
	 * 提交
	 */
	private void AddBtype() {
		final String UserCode = usercode.getText().toString();
		FullName = fullname.getText().toString();
		final String Comment = comment.getText().toString();
		final String Person = person.getText().toString();
		final String Tel = tel.getText().toString();
		final String Area = area.getText().toString();
		final String Mophone = mophone.getText().toString();
		// Checks run in order, and only the first failing field is reported.
		if (leibie.getText().toString().isEmpty()) {
			Functional.SHOWTOAST(DanweiAdd.this, "请选择类别!");
		} else if (UserCode.isEmpty()) {
			Functional.SHOWTOAST(DanweiAdd.this, "请选择填写编号!");
		} else if (FullName.isEmpty()) {
			Functional.SHOWTOAST(DanweiAdd.this, "请选择填写名称!");
		} else {
			final Bundle btypebundle = new Bundle();
			btypebundle.putString("Parid", parid);
			btypebundle.putString("UserCode", UserCode);
			btypebundle.putString("FullName", FullName);
			// The address field is sent under the TelAndAddress key.
			btypebundle.putString("TelAndAddress", Area);
			btypebundle.putString("LinkMan1", Person);
			btypebundle.putString("LinkMobile1", Mophone);
			btypebundle.putString("LinkTel1", Tel);
			btypebundle.putString("LinkComment1", Comment);
			System.out.println("btypebundle:" + btypebundle);
			pd = new ProgressDialog(this);
			pd.setTitle("请稍等！");
			pd.setMessage("正在新增用户！");
			pd.show();
			// Network and database work stay off the UI thread; only handler messages return to
			// it.
			new Thread() {
				@Override
				public void run() {
					List<String> m = BillSelect.AddNewBtype(btypebundle);
					if (m == null) {// 访问错误、中断
						Log.e("tag", "numllll");
						handler.sendEmptyMessage(-1);
					} else if (m.size() == 0) {// 不返回结果
						handler.sendEmptyMessage(180);
					} else {// 正常返回
						result = m.get(0);
						Log.e("tag", "result" + result);
						if (result.equals("-1")) {// 新增用户失败
							handler.sendEmptyMessage(51);
						} else if (result.contains("0")
								&& (result.length() % 5) == 0) {// 结果正确(0)
							// Runs on this same worker thread, so the sync below is also off the
							// UI thread.
							updateBtypeTable();
						} else {
							handler.sendEmptyMessage(-3);
						}
					}
				}
			}.start();
		}
	}

	private void updateBtypeTable() {
		// 修改本地的Btype,插入返回的数据
		Bundle updatebun = new Bundle();
		updatebun.putString("TypeId", result);
		updatebun.putString("Table", "BType");
		updatebun.putString("FullName", FullName);// 新增客户
		Log.e("tag", "新增客户" + result);
		// 开启数据库事务处理
		SQLiteDatabase db = SDatabase.getDatabase();
		// The delete and all inserts commit together, or not at all.
		db.beginTransaction();// 开启事务
		try {
			List<Map<String, List<Map<String, Object>>>> lm = WebServce.SELECT(
					"UpdateWltCYDatabase", updatebun);
			if (lm == null) {
				handler.sendEmptyMessage(-1);
				// Returning here skips setTransactionSuccessful, so the finally block ends the
				// transaction without committing.
				return;
			}
			// Removes the local rows tied to the new id before the fetched rows are inserted.
			DELETEDATA("BType", result);
			ContentValues parameterBiao = new ContentValues();
			for (int i = 0; i < lm.size(); i++) {
				// 单个表格
				Map<String, List<Map<String, Object>>> m = lm.get(i);
				// Each key names a local table, and its list holds the rows to insert there.
				for (String table : m.keySet()) {
					// 数据
					List<Map<String, Object>> m2 = m.get(table);
					parameterBiao.clear();
					for (int j = 0; j < m2.size(); j++) {
						Map<String, Object> map = m2.get(j);
						for (String k : map.keySet()) {
							parameterBiao.put(k, map.get(k).toString());
						}
						// SQLiteDatabase.insert reports failure by returning -1 rather than
						// throwing, so a rejected row does not reach the catch.
						db.insert(table, null, parameterBiao);
					}
				}
			}
			db.setTransactionSuccessful();
			handler.sendEmptyMessage(181);
		} catch (Exception e) {
			// Any exception, for example a null column value failing toString, leaves the
			// transaction uncommitted.
			handler.sendEmptyMessage(26);
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 删除数据
	private void DELETEDATA(String table, String typeid) {
		// Example: for typeid "0000100002", this deletes TypeID_ LIKE '0000100002%' OR
		// TypeID_='00001' OR TypeID_='0000100002', covering descendants and each five-character
		// prefix. It runs through SDatabase.databasemain.
		String sql = "DELETE from " + table + " WHERE TypeID_ LIKE '"
				+ typeid.replace("'", "''") + "%' ";
		for (int i = 1; i <= typeid.length() / 5; i++) {
			sql += "OR TypeID_='"
					+ typeid.substring(0, i * 5).replace("'", "''") + "' ";
		}
		SDatabase.databasemain.execSQL(sql);
	}
}
