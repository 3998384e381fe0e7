/*
 * Collects a new product's category, supplier, codes, units, conversion rates, dates, ten sale
 * prices and a retail price from a two-panel form, validates them, and posts the result as JSON to
 * a server on a background thread. The server replies with a type id. When the id's length is a
 * positive multiple of five, the same worker fetches that product's rows and rewrites them into
 * the local SQLite tables inside one transaction. Each worker outcome becomes a numeric code sent
 * to a Handler built on the UI thread, which dismisses the progress dialog, shows a toast or alert
 * and, on success, returns the id to the caller. Category and supplier ids come back from a
 * selection screen through onActivityResult and go straight into the shared PTypeAdd object.
 */
package com.media.wlgjty.xinxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.entity.PTypeAdd;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.ChinaInitial;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.ListArrayAdapter;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 新增商品信息
 */
public class AddPType extends LogicActivity {

	/**
	 * Two panels of the form. The basic-info and price buttons show one and hide the other, and
	 * basicinfo starts visible.
	 */
	private View basicinfo, ptypeprice;

	private Button btnbasicinfo, btnPrice, btnsubmit, btnselPType, btnselBtype;

	private TextView edtClassname, edtBTypeName, edtIssuedate, edtStopdate,
			edtUserCode, edtFullName, edtBarCode, edtSpc, edtType, edtArea,
			edtUnit1, edtUnit2, edtUnitRate2, edtUnit3, edtUnitRate3,
			edtComment;

	// spinner下滑显示的具体数据
	private Spinner unit_spinner1;
	private Spinner unit_spinner2;
	private Spinner unit_spinner3;
	/**
	 * Unit names read from the local units table. The same list backs all three spinners, so a
	 * spinner position is used directly as an index into it.
	 */
	private List<String> units;
	// 对应数据表中的unit1、unit2和unit3
	private String unit1, unit2, unit3;

	private TextView edtprice1, edtprice2, edtprice3, edtprice4, edtprice5,
			edtprice6, edtprice7, edtprice8, edtprice9, edtprice10,
			edtretailprice;

	// 对应3个check控制spinner 和 edit text的显示和隐藏
	private CheckBox selectUnit1, selectUnit2, selectUnit3;

	/**
	 * Form state built up across the screen. Category and supplier ids are set when chosen;
	 * everything else is copied from the views during submission and then serialized whole.
	 */
	private PTypeAdd PTypeAdd;

	/**
	 * Built on the UI thread just before the worker thread starts, then read by that worker; it
	 * carries the JSON under WoolinteValue.
	 */
	private Bundle bdAddPtype;

	/**
	 * Shown while a submission is in flight and dismissed by the handler whatever code arrives.
	 */
	private ProgressDialog pd;// 对话框
	private Handler handler;
	/**
	 * Written by the worker thread before it posts a message and read afterwards by the handler;
	 * holds the server reply with double quotes stripped.
	 */
	private String result;// 操作服务器后返回编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, // 设置左边可滑动菜单
				R.layout.ptypeadd_main);

		mTitle = "新增商品";

		// init must run first: SetData writes into date views it looks up, and the listeners set
		// up in setEvent use the PTypeAdd object that SetData creates.
		init();

		SetData();

		setEvent();
	}

	private void init() {
		btnbasicinfo = (Button) findViewById(R.id.btnbasicinfo);
		btnPrice = (Button) findViewById(R.id.btnptypeprice);
		btnsubmit = (Button) findViewById(R.id.btnsubmit);

		basicinfo = findViewById(R.id.basicinfo);
		ptypeprice = findViewById(R.id.ptypeprice);

		basicinfo.setVisibility(View.VISIBLE);
		ptypeprice.setVisibility(View.GONE);

		btnselPType = (Button) findViewById(R.id.btnselPType);
		btnselBtype = (Button) findViewById(R.id.btnselBtype);
		edtClassname = (TextView) findViewById(R.id.leibie);
		edtBTypeName = (TextView) findViewById(R.id.BTypeName);
		edtIssuedate = (EditText) findViewById(R.id.edtIssuedate);
		edtStopdate = (EditText) findViewById(R.id.edtStopdate);
		edtUserCode = (TextView) findViewById(R.id.edtUserCode);
		edtFullName = (TextView) findViewById(R.id.edtFullName);
		edtBarCode = (TextView) findViewById(R.id.edtBarCode);

		edtSpc = (TextView) findViewById(R.id.edtSpc);
		edtType = (TextView) findViewById(R.id.edtType);
		edtArea = (TextView) findViewById(R.id.edtArea);

		edtUnit1 = (TextView) findViewById(R.id.edtUnit1);
		edtUnit2 = (TextView) findViewById(R.id.edtUnit2);
		edtUnitRate2 = (TextView) findViewById(R.id.edtUnitRate);
		edtUnit3 = (TextView) findViewById(R.id.edtUnit3);
		edtUnitRate3 = (TextView) findViewById(R.id.edtUnitRate3);

		edtComment = (TextView) findViewById(R.id.edtComment);

		// 获取关联主页的spinner和check
		unit_spinner1 = (Spinner) findViewById(R.id.unit_spinner1);
		unit_spinner2 = (Spinner) findViewById(R.id.unit_spinner2);
		unit_spinner3 = (Spinner) findViewById(R.id.unit_spinner3);
		selectUnit1 = (CheckBox) findViewById(R.id.selectUnit1);
		selectUnit2 = (CheckBox) findViewById(R.id.selectUnit2);
		selectUnit3 = (CheckBox) findViewById(R.id.selectUnit3);

		// Reads every unit name in query order; the cursor is closed through SDatabase before the
		// list is handed to the adapters.
		String sql = "select fullname from units";
		Cursor cur_unit = SDatabase.getDatabase().rawQuery(sql, null);
		units = new ArrayList<String>();
		while (cur_unit.moveToNext()) {
			units.add(cur_unit.getString(0));
		}
		SDatabase.closeMainDB(cur_unit);
		unit_spinner1.setAdapter(new ListArrayAdapter(this, units));
		unit_spinner2.setAdapter(new ListArrayAdapter(this, units));
		unit_spinner3.setAdapter(new ListArrayAdapter(this, units));

		/* 为3个CheckBox添加监听，切换spinner和输入框 */
		selectUnit1
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means the unit is picked from the spinner, unchecked means it is
						// typed. SubmitPType reads whichever source this checkbox currently
						// selects.
						if (isChecked) {
							unit_spinner1.setVisibility(View.VISIBLE);
							edtUnit1.setVisibility(View.GONE);
						} else {
							unit_spinner1.setVisibility(View.GONE);
							edtUnit1.setVisibility(View.VISIBLE);
						}
					}
				});
		selectUnit2
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							unit_spinner2.setVisibility(View.VISIBLE);
							edtUnit2.setVisibility(View.GONE);
						} else {
							unit_spinner2.setVisibility(View.GONE);
							edtUnit2.setVisibility(View.VISIBLE);
						}
					}
				});
		selectUnit3
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							unit_spinner3.setVisibility(View.VISIBLE);
							edtUnit3.setVisibility(View.GONE);
						} else {
							unit_spinner3.setVisibility(View.GONE);
							edtUnit3.setVisibility(View.VISIBLE);
						}
					}
				});
		/**
		 * 针对spinner的选取事件
		 */
		unit_spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes units directly because the adapter was built from that same
				// list. The name is only kept here and is copied into PTypeAdd at submission.
				unit1 = units.get(position);
				Log.e("tag", "unit1" + unit1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		/**
		 * 针对spinner的选取事件
		 */
		unit_spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				unit2 = units.get(position);
				Log.e("tag", "unit2" + unit2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		/**
		 * 针对spinner的选取事件
		 */
		unit_spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				unit3 = units.get(position);
				Log.e("tag", "unit3" + unit3);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		edtprice1 = (TextView) findViewById(R.id.edtprice1);
		edtprice2 = (TextView) findViewById(R.id.edtprice2);
		edtprice3 = (TextView) findViewById(R.id.edtprice3);
		edtprice4 = (TextView) findViewById(R.id.edtprice4);
		edtprice5 = (TextView) findViewById(R.id.edtprice5);
		edtprice6 = (TextView) findViewById(R.id.edtprice6);

		edtprice7 = (TextView) findViewById(R.id.edtprice7);
		edtprice8 = (TextView) findViewById(R.id.edtprice8);
		edtprice9 = (TextView) findViewById(R.id.edtprice9);
		edtprice10 = (TextView) findViewById(R.id.edtprice10);
		edtretailprice = (TextView) findViewById(R.id.edtretailprice);
		
		// Created on the UI thread, so messages posted by the submit worker are handled where
		// dialogs and toasts may be shown. Codes: -1 connection failed, 180 empty reply, 51 server
		// returned -1, -3 reply of unexpected length, 26 local update failed, 181 success.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// Dismissed before the switch, so codes that fall to default also close the
				// dialog.
				if (pd != null) {
					pd.dismiss();
				}
				System.out.println("msg.what:" + msg.what);
				switch (msg.what) {
				case -3:// 服务器返回未知类型
					// For this code result still holds the raw reply, which is shown as the alert
					// text.
					AlertDialog.Builder builder2 = new AlertDialog.Builder(
							AddPType.this);
					builder2.setTitle("错误提示!").setMessage(result)
							.setPositiveButton("确定", null);
					builder2.create().show();
					break;
				case -1:
					Functional.SHOWTOAST(AddPType.this, "连接失败"); // Toast
					break; // 退出switch语句
				case 180:
					Functional.SHOWTOAST(AddPType.this, "不好意思，无返回结果！");
					break; // 退出switch语句
				case 181:
					// 返回typeid
					Bundle b = new Bundle();
					// Even an empty id counts as success: the caller gets RESULT_OK with an empty
					// typeid, and the toast notes the backend problem. Example: a reply of ""
					// arrives here directly from the worker, while "00001" arrives only after the
					// local tables were rewritten.
					b.putString("typeid", result);
					setResult(RESULT_OK, getIntent().putExtras(b));
					if (result.length() == 0) {
						Functional.SHOWTOAST(AddPType.this, "新增商品成功！后台异常");
					} else {
						Functional.SHOWTOAST(AddPType.this, "新增商品成功！");
					}
					finish();
					break;
				case 51:
					Functional.SHOWTOAST(AddPType.this, "后台新增商品有误！");
					break;
				case 26:
					// The server already stored the product, but the screen stays open and no
					// result is returned to the caller.
					Functional.SHOWTOAST(AddPType.this, "新增商品成功！本地数据更新失败");
					break;
				default:
					break;
				}
			}
		};

	}

	private void SetData() {
		// A fresh entity per screen. Its operator is the logged-in user's login id, and both date
		// fields default to today in the sdf5 format.
		PTypeAdd = new PTypeAdd();
		PTypeAdd.setOperatorID(Functional.getUser(this).getELoginID());
		String date = Functional.sdf5.format(new Date());
		edtIssuedate.setText(date);
		edtStopdate.setText(date);
	}

	private void setEvent() {
		// 选择商品类别按钮
		btnselPType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static table name is set before the shared selection screen is launched.
				// Request 110 is matched in onActivityResult, which expects a Ptype parcelable
				// under "ptype".
				SalesNew.TABLENAME = "PType";
				startActivityForResult(// 返回typeid并显示对应的名称
						new Intent(AddPType.this, SalesSelect.class).putExtra(
								"guolv", "").putExtra("baobiao", "PTypeClass"),
						110);
			}
		});
		// 选择客户并显示到该客户的名称并显示该客户提供的typeid
		btnselBtype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same selection screen with table BType and request 113; the reply is read from
				// the fullname and typeid extras.
				SalesNew.TABLENAME = "BType";
				startActivityForResult(
						new Intent(AddPType.this, SalesSelect.class).putExtra(
								"guolv", "").putExtra("baobiao", ""), 113);
			}
		});
		// 删除类别
		findViewById(R.id.btndelPtype).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resets the id to the empty string, which SubmitPType treats as no
						// category and refuses to submit.
						edtClassname.setText("");
						PTypeAdd.setParid("");
					}
				});
		// 删除分销商
		findViewById(R.id.btndelBtype).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty supplier id is still submitted; only the category is required.
						edtBTypeName.setText("");
						PTypeAdd.setBtypeid("");

					}
				});
		// 显示时间
		edtIssuedate.setOnClickListener(new MyOnClickListener(AddPType.this,
				edtIssuedate));

		edtStopdate.setOnClickListener(new MyOnClickListener(AddPType.this,
				edtStopdate));

		// 显示基本信息
		btnbasicinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				basicinfo.setVisibility(View.VISIBLE);
				ptypeprice.setVisibility(View.GONE);
			}
		});
		// 显示价格信息
		btnPrice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				basicinfo.setVisibility(View.GONE);
				ptypeprice.setVisibility(View.VISIBLE);
			}
		});
		// 返回退出
		findViewById(R.id.btnfanhui).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 提交新增商品并上传服务器
		btnsubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SubmitPType();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled selections and null data leave the form unchanged, and unknown request codes
		// are ignored.
		if (resultCode == RESULT_OK) {// 自由选择
			if (data != null) {
				switch (requestCode) {
				case 110:
					Ptype p = data.getExtras().getParcelable("ptype");
					System.out.println("商品类ID：" + p.getTypeid());
					System.out.println("商品名称:" + p.getFullname());
					edtClassname.setText(p.getFullname());
					PTypeAdd.setParid(p.getTypeid());
					break;
				case 113:
					edtBTypeName.setText(data.getExtras().getString("fullname"));
					PTypeAdd.setBtypeid(data.getExtras().getString("typeid"));
					break;
				}
			}
		}

	}

	private void SubmitPType() {

		// Checks run in a fixed order and stop at the first failure, each showing one dialog:
		// category, then main unit, then code and name. The main unit is checked against the
		// spinner pick when its checkbox is on, otherwise against the text field.
		if (PTypeAdd.getParid().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("请选择类别!").setPositiveButton("确定",
							null);
			builder.show();
		} else if (((!selectUnit1.isChecked())
				&& edtUnit1.getText().toString().equals(""))
				|| (selectUnit1.isChecked() && unit1.trim().equals(""))) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("请输入主单位!").setPositiveButton("确定",
							null);
			builder.show();
		} else if (edtUserCode.getText().toString().equals("")
				|| edtFullName.getText().toString().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle("提示").setMessage("请输入编号和名称!").setPositiveButton(
							"确定", null);
			builder.show();
		} else {

			// These values are copied into PTypeAdd before the unit 2 and 3 checks, so a failed
			// check leaves them set until the next submit overwrites them. The pinyin index of the
			// full name is derived here rather than typed by the user.
			PTypeAdd.setUserCode(edtUserCode.getText().toString());
			PTypeAdd.setFullName(edtFullName.getText().toString());
			String NamePinYin = ChinaInitial.getPYIndexStr(
					PTypeAdd.getFullName(), true);
			PTypeAdd.setNamepy(NamePinYin);
			PTypeAdd.setBarcode(edtBarCode.getText().toString());
			if (selectUnit1.isChecked()) {
				PTypeAdd.setUnit1(unit1);
			} else {
				PTypeAdd.setUnit1(edtUnit1.getText().toString());
			}
			if (selectUnit2.isChecked()) {
				PTypeAdd.setUnit2(unit2);
			} else {
				PTypeAdd.setUnit2(edtUnit2.getText().toString());
			}
			if (selectUnit3.isChecked()) {
				PTypeAdd.setUnit3(unit3);
			} else {
				PTypeAdd.setUnit3(edtUnit3.getText().toString());
			}
			// Unit 2 rules: a rate without a unit name is rejected, and a typed name or a checked
			// spinner without a rate is rejected. Example: empty name with rate 12 shows 请输入单位2;
			// name box with an empty rate shows 请输入单位换算率2; name box with rate 12 stores 12.0.
			if (!(selectUnit2.isChecked())
					&& edtUnit2.getText().toString().length() == 0
					&& edtUnitRate2.getText().toString().length() > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("请输入单位2!").setPositiveButton(
								"确定", null);
				builder.show();
			} else if ((selectUnit2.isChecked() && edtUnitRate2.getText()
					.toString().equals(""))
					|| (!selectUnit2.isChecked()
							&& edtUnit2.getText().toString().length() > 0 && edtUnitRate2
							.getText().toString().equals(""))) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setTitle("提示").setMessage("请输入单位换算率2!")
						.setPositiveButton("确定", null);
				builder.show();
			} else {
				if ((!selectUnit2.isChecked())
						&& (edtUnit2.getText().toString().length() > 0)
						&& (edtUnitRate2.getText().toString().length() > 0)
						|| (selectUnit2.isChecked() && edtUnitRate2.getText()
								.toString().length() > 0)) {
					// Reached only when unit 2 exists and its rate is filled in. Otherwise
					// UnitRate2 keeps whatever value the entity was created with.
					Double Rate = Double.parseDouble(edtUnitRate2.getText()
							.toString());
					PTypeAdd.setUnitRate2(Rate);
				}

				// Unit 3 follows the same rules as unit 2 and is checked only after unit 2 has
				// passed.
				if (!(selectUnit3.isChecked())
						&& edtUnit3.getText().toString().length() == 0
						&& edtUnitRate3.getText().toString().length() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this).setTitle("提示").setMessage("请输入单位3!")
							.setPositiveButton("确定", null);
					builder.show();
				} else if ((selectUnit3.isChecked() && edtUnitRate3.getText()
						.toString().equals(""))
						|| (!(selectUnit3.isChecked())
								&& edtUnit3.getText().toString().length() > 0 && edtUnitRate3
								.getText().toString().equals(""))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							this).setTitle("提示").setMessage("请输入单位换算率3!")
							.setPositiveButton("确定", null);
					builder.show();
				} else {
					if (((!selectUnit3.isChecked())
							&& (edtUnit3.getText().toString().length() > 0)
							&& (edtUnitRate3.getText().toString().length() > 0) || (selectUnit3
								.isChecked() && edtUnitRate3.getText()
								.toString().length() > 0))) {
						Double Rate3 = Double.parseDouble(edtUnitRate3
								.getText().toString());
						PTypeAdd.setUnitRate3(Rate3);
					}

					PTypeAdd.setStandard(edtSpc.getText().toString());
					PTypeAdd.setType(edtType.getText().toString());
					PTypeAdd.setArea(edtArea.getText().toString());
					PTypeAdd.setIssuedate(edtIssuedate.getText().toString());
					PTypeAdd.setStopDate(edtStopdate.getText().toString());
					PTypeAdd.setComment(edtComment.getText().toString());

					// Empty price fields are skipped, so those prices keep the entity's initial
					// values; Price is reused for each field in turn.
					Double Price = 0.0;
					if (edtprice1.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice1.getText()
								.toString());
						PTypeAdd.setSaleprice1(Price);
					}
					if (edtprice2.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice2.getText()
								.toString());
						PTypeAdd.setSaleprice2(Price);
					}
					if (edtprice3.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice3.getText()
								.toString());
						PTypeAdd.setSaleprice3(Price);
					}
					if (edtprice4.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice4.getText()
								.toString());
						PTypeAdd.setSaleprice4(Price);
					}
					if (edtprice5.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice5.getText()
								.toString());
						PTypeAdd.setSaleprice5(Price);
					}
					if (edtprice6.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice6.getText()
								.toString());
						PTypeAdd.setSaleprice6(Price);
					}
					if (edtprice7.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice7.getText()
								.toString());
						PTypeAdd.setSalePrice7(Price);
					}
					if (edtprice8.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice8.getText()
								.toString());
						PTypeAdd.setSalePrice8(Price);
					}
					if (edtprice9.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice9.getText()
								.toString());
						PTypeAdd.setSalePrice9(Price);
					}
					if (edtprice10.getText().toString().length() > 0) {
						Price = Double.parseDouble(edtprice10.getText()
								.toString());
						PTypeAdd.setSalePrice10(Price);
					}
					if (edtretailprice.getText().toString().length() > 0) {
						Price = Double
								.parseDouble(edtretailprice.getText().toString());
						PTypeAdd.setRetailprice(Price);
					}

					System.out.println("OperatorID:"
							+ PTypeAdd.getOperatorID());
					System.out.println("Parid:" + PTypeAdd.getParid());
					System.out.println("btypeid:" + PTypeAdd.getBtypeid());
					System.out.println("UserCode:" + PTypeAdd.getUserCode());
					System.out.println("FullName:" + PTypeAdd.getFullName());
					System.out.println("namepy:" + PTypeAdd.getNamepy());
					System.out.println("Barcode:" + PTypeAdd.getBarcode());

					System.out.println("Unit1:" + PTypeAdd.getUnit1());
					System.out.println("Unit2:" + PTypeAdd.getUnit2());
					System.out.println("UnitRate:"
							+ PTypeAdd.getUnitRate2().toString());
					System.out.println("Standard:" + PTypeAdd.getStandard());
					System.out.println("Type:" + PTypeAdd.getType());

					System.out.println("Issuedate:" + PTypeAdd.getIssuedate());
					System.out.println("StopDate:" + PTypeAdd.getStopDate());
					System.out.println("Comment:" + PTypeAdd.getComment());

					// fastjson serializes the entity through its getters. The bundle passes the
					// JSON under WoolinteValue, with CodeWord sent alongside it.
					String Ptypejson = JSON.toJSONString(PTypeAdd);// 使用JSON
					System.out.println("PTypeAddJSON:" + Ptypejson);
					bdAddPtype = new Bundle();
					bdAddPtype.putString("WoolinteValue", Ptypejson);
					bdAddPtype.putString("CodeWord", "WltWord");
					// =========================显示对话框
					pd = new ProgressDialog(this);
					pd.setTitle("请稍等！");
					pd.setMessage("正在新增商品！");
					pd.show();

					new Thread() {
						@Override
						public void run() {
							// The network call runs off the UI thread. A null list means the
							// request failed, and an empty list means no reply came back.
							List<String> m = BillSelect.PTypeAdd(bdAddPtype);

							if (m == null) {
								handler.sendEmptyMessage(-1);
							} else if (m.size() == 0) {
								handler.sendEmptyMessage(180);
							} else {
								result = m.get(0);
								// Double quotes are stripped before comparing, so a quoted "-1"
								// still matches the error check below.
								result = result.replaceAll("\"", "");// 去除多余符号"
								System.out.println("result:" + result);
								System.out.println("result.length:"
										+ result.length());
								// -1表示后台新增商品有误
								if (result.equals("-1")) {
									handler.sendEmptyMessage(51);
								} else {
									// Ids are treated as groups of five characters, the same width
									// DELETEDATA uses. Example: 00001 or 0000100002 go on to the
									// local update; abc (length 3) sends -3 and the alert shows
									// abc; an empty reply sends 181 without touching local tables.
									if (result.length() % 5 == 0) {
										if (result.length() == 0) {
											handler.sendEmptyMessage(181);// 服务器没有返回编号，这说明存在问题
										} else {
											updatePtypeTable();
										}
									} else {
										handler.sendEmptyMessage(-3);
									}
								}
							}
						};
					}.start();
				}
			}
		}
	}

	/**
	 * Runs on the submit worker thread. It fetches the new product's rows by id and replaces the
	 * local copies. The transaction opens before the network call, so every insert commits
	 * together or none does.
	 */
	private void updatePtypeTable() {// 联网获取新增商品的数据并更新本地表
		Bundle updatebun = new Bundle();
		updatebun.putString("TypeId", result);
		updatebun.putString("Table", "PType");
		Log.e("tag", "新增商品" + result);
		// 开始连接数据库
		SQLiteDatabase db = SDatabase.getDatabase();
		db.beginTransaction();
		try {// 联网获取商品数据
			List<Map<String, List<Map<String, Object>>>> lm = WebServce.SELECT(
					"UpdateWltCYDatabase", updatebun);
			// A null reply sends -1 and the transaction ends without being marked successful, so
			// local data is untouched even though the server holds the product.
			if (lm == null) {
				handler.sendEmptyMessage(-1);
			} else {

				// Existing rows for this id, its descendants and its prefixes are removed first,
				// so the inserts below do not add duplicates.
				DELETEDATA("PType", result);

				ContentValues parameterBiao = new ContentValues();
				// Each list element maps a table name to its rows. Every row is inserted into the
				// table it is keyed under, with the Num entry dropped and each value stored as
				// text through toString.
				for (int i = 0; i < lm.size(); i++) {
					Map<String, List<Map<String, Object>>> m = lm.get(i);

					for (String table : m.keySet()) {
						List<Map<String, Object>> m2 = m.get(table);
						// Cleared once per table, not per row, so a key that a later row lacks
						// keeps the previous row's value.
						parameterBiao.clear();
						for (int j = 0; j < m2.size(); j++) {
							Map<String, Object> map = m2.get(j);
							map.remove("Num");
							for (String k : map.keySet()) {
								// A null value throws here; the catch then posts 26, and the
								// transaction is rolled back.
								parameterBiao.put(k, map.get(k).toString());
							}
							db.insert(table, null, parameterBiao);
						}
					}
				}
				// Marked only after every insert. Code 181 is posted before the finally block's
				// endTransaction commits.
				db.setTransactionSuccessful();
				handler.sendEmptyMessage(181);
			}
		} catch (Exception e) {
			// Code 26 tells the user that the local table could not be updated.
			Log.e("tag", "更新本地商品表失败", e);
			handler.sendEmptyMessage(26);
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached; in every other
			// case it rolls back.
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * 删除指定表中该编号及其上级编号的数据
	 * 
	 * @param table
	 * @param typeid
	 */
	private void DELETEDATA(String table, String typeid) {
		// Besides the exact id, LIKE with a trailing % also matches every id that starts with it.
		// Example for 0000100002: TypeID_ LIKE '0000100002%' OR TypeID_='00001' OR
		// TypeID_='0000100002'. The table name is concatenated into the SQL rather than bound; the
		// only caller passes PType.
		String sql = "DELETE from " + table + " WHERE TypeID_ LIKE ? ";
		List<String> args = new ArrayList<String>();
		args.add(typeid + "%");
		for (int i = 1; i <= (typeid.length() / 5); i++) {
			sql += "OR TypeID_=? ";
			args.add(typeid.substring(0, i * 5));
		}
		// Runs on SDatabase.databasemain, with each id passed as a bound argument.
		SDatabase.databasemain.execSQL(sql, args.toArray());
	}

}
