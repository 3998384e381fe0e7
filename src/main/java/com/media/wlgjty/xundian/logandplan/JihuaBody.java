/*
 * Form activity for editing one schedule entry, either a daily record (code 0, table
 * Woolinte_Daily) or a plan (code 1, table Woolinte_Plan, with the date and time inputs hidden).
 * The intent extras Bundle is kept as param and acts as the working record: setParam copies the
 * user and the field values into it under the names in key. Save writes it locally through
 * SavePlan.saveDB, and submit sends it through SavePlan.submit on a background thread. The
 * MyHandler reacts to results 180 and 181; on success it stores the record as submitted and resets
 * the form.
 */
package com.media.wlgjty.xundian.logandplan;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.Date;

public class JihuaBody extends LogicActivity {

	/**
	 * Field names used by position: 0–1 employee, 4 theme, 5 submit time, 6 planned time, 7
	 * content, 8–9 customer id and name, 10 CodeWord, 12 obligate (the "1" submitted flag).
	 */
	public static final String[] key = { "EmployeeID", "EmployeeName","DepartmentID", "DepartmentName", "Theme","Time", 
		"PlanTime", "Content", "CustomerID","CustomerName", "CodeWord", "nub","obligate" };

	private EditText title;
	private EditText date, time;
	private EditText btype;
	private EditText body;
	private View selectbtype, deletebtype;
	private View sub, save;
	private Bundle param;
 	private View[] goneview;
	private MyHandler handler;
	private ProgressDialog pd;
	private String table;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.jihua_body);

		param = getIntent().getExtras();
		code = param.getInt("code", -1);
		mTitle = "我的日程";
		// -1 is the default when the extras carry no code; the form is then left uninitialised and
		// only a toast is shown.
		if (code == -1) {
			Functional.SHOWTOAST(JihuaBody.this, "错误，请重试");
		}else if (code == -1) {
			Functional.SHOWTOAST(JihuaBody.this, "错误，请重试");
		} else {
			init();
			setValue();
		}

	}

	private void init() {
		title = (EditText) findViewById(R.id.title);
		date = (EditText) findViewById(R.id.jihuadate);
		time = (EditText) findViewById(R.id.jihuatime);
		// code selects the target table; any value other than 0 or 1 leaves table null.
		switch (code) {
		case 0:
			table = "Woolinte_Daily";

			break;
		case 1:
			findViewById(R.id.jihuaLayout).setVisibility(View.GONE);
			table = "Woolinte_Plan";
 			break;
		}

		btype = (EditText) findViewById(R.id.btype);
		body = (EditText) findViewById(R.id.body);
		selectbtype = findViewById(R.id.selectbtype);
		deletebtype = findViewById(R.id.deletebtype);
		sub = findViewById(R.id.sub);
		save = findViewById(R.id.save);

		goneview = new View[] { title, date, time, btype, body, selectbtype,
				deletebtype, sub, save };
 		findViewById(R.id.close).setOnClickListener(new MyOnClickListener(this));
		
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在提交！");
		// Dismisses the progress dialog before handling the message; on 181 the record is saved
		// locally with obligate "1" and the form is cleared for a new entry.
		handler = new MyHandler(this, false) {
			@Override
			public void handleMessage(Message msg) {
				if (pd != null)
					pd.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
				case 180:
					Functional.SHOWTOAST(context, "提交失败");
					break;
				case 181:
					Functional.SHOWTOAST(context, "提交成功");
					save(true);
					setValues();
					break;
				}
			}
		};
	}

	protected void setValue() {
		// Extras with at most two entries count as a new, blank entry; otherwise they hold a
		// stored record, and obligate "1" marks it as submitted, so its views become unfocusable
		// and no listeners are attached.
		if (param.size() <= 2) {
			setEvent();
			setValues();
		} else {
			if ("1".equals(param.getString(key[12]))) {
				for (int i = 0; i < goneview.length; i++)
					goneview[i].setFocusable(false);
			} else
				setEvent();
			if (code == 0) {
				String datetime = param.getString(key[6]);
				// PlanTime must be at least 16 characters, shaped yyyy-MM-dd HH:mm…; characters
				// 0–10 fill the date box and 11–16 fill the HH:mm box.
				date.setText(datetime.substring(0, 10));
				time.setText(datetime.substring(11, 16));
			}

			title.setText(param.getString(key[4]));
			btype.setText(param.getString(key[9]));
			body.setText(param.getString(key[7]));
		}

	}

	private void setEvent() {
		selectbtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SalesNew.TABLENAME = "BType";
				// 跳转到客户，会员查询界面
				startActivityForResult(new Intent(JihuaBody.this,SalesSelect.class).putExtra("guolv",	btype.getText().toString()), 11);

			}
		});

		deletebtype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				param.remove(key[8]);
				param.remove(key[9]);
				btype.setText("");
			}
		});

		date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETDATE(JihuaBody.this, date);
			}
		});
		
		time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETTIME(JihuaBody.this, time);
			}
		});

		sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Functional.isTVEmpty(title,body))
					Functional.SHOWTOAST(JihuaBody.this, "请先填写信息！");
				else {
					pd.show();
					// The network submit runs off the UI thread; setParam reads the text fields
					// from that thread before handing param to SavePlan.submit.
					new Thread() {
						public void run() {
							setParam();
 							SavePlan.submit(handler, param);
						}
					}.start();
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Functional.isTVEmpty(title, body))
					Functional.SHOWTOAST(JihuaBody.this, "请先填写信息！");
				else {
					save(false);
					Functional.SHOWTOAST(JihuaBody.this, "保存成功！");
					setValues();
				}
			}
		});
	}

	private void setValues() {
		// Clearing drops every key, including the customer fields, so code is put back to keep
		// later saves on the same table.
		param.clear();
		param.putInt("code", code);
		title.setText("");
		btype.setText("");
		body.setText("");
		String datetime = Functional.sdf6.format(new Date());
		date.setText(datetime.substring(0, 10));
		time.setText(datetime.substring(11, 16));

	}

	private void save(boolean issub) {
		setParam();
		ContentValues c = new ContentValues();

		for (String k : param.keySet()) {
			// CodeWord and the int code entry are left out of the stored row; every other param
			// entry is copied as a string.
			if (!key[10].equals(k) && !"code".equals(k))
				c.put(k, param.getString(k));
		}
		// obligate records the state: "1" after a successful submit and "0" for a local save,
		// which setValue later uses to lock the form.
		if (issub)
			c.put(key[12], "1");
		else
			c.put(key[12], "0");
		SavePlan.saveDB(table, c);

	}

	/**
	 * 对param 赋值
	 * 
	 */
	public void setParam() {

		Woolinte_User user = Functional.getUser(JihuaBody.this);
		param.putString(key[0], user.getETypeID_());// 员工id
		param.putString(key[1], user.getEFullName());// 员工

		param.putString(key[4], title.getText().toString());// 主题
		param.putString(key[5], Functional.sdf6.format(new Date()));// 提交时间---当前时间
		// PlanTime is set only for daily records, because plans hide the date and time inputs.
		if(code==0)
		param.putString(key[6], date.getText().toString() + " "
				+ time.getText().toString());// 计划时间
		param.putString(key[7], body.getText().toString());// 内容--明细栏
		param.putString(key[10], "WltWord");
		// An empty customer box removes any customer id and name left from an earlier selection.
		if (Functional.isTVEmpty(btype)) {
			param.remove(key[8]);// 客户id
			param.remove(key[9]); // 客户
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 在这里处理选择客户or 会员返回的数据
		if (resultCode == RESULT_OK && requestCode == 11) {
 			btype.setText(data.getStringExtra("fullname"));
 			param.putString(key[8], data.getStringExtra("typeid"));//客户id
			param.putString(key[9], data.getStringExtra("fullname"));//客户名
		}

	}
}
