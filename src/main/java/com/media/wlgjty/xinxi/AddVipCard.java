/*
 * Collects a new membership card from a form, sends it as JSON to a web service, and, when the
 * service accepts it, records it locally and returns to the caller. onCreate builds the views and
 * a Handler in init, then setEvent wires the controls. Card types come from the local card type
 * table, while the issuer and the settlement unit are picked in SalesSelect and come back through
 * onActivityResult. Two stores are filled as the user works: the VipCard entity vc, which is
 * serialized for the server, and the ContentValues cv. The type and unit columns of cv are set
 * during selection, and its remaining columns are set only after the server reply.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.media.wlgjty.entity.VipCard;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wlgjty.yewuludan.Submit;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 新增会员卡
 */
public class AddVipCard extends LogicActivity {
	private EditText cardTypeSelect;// 类别选择
	private Spinner spin_gender;// 性别下拉框
	private TextView tvfakaren, tvdanwei;// 发卡人、结算单位TextView
	private Button etypeSelect, etypeDelect, danweiSelect, danweiDelect,
			btnfh;// 发卡人、结算单位选择删除Button
	private Button btntj;// 提交按钮
	private EditText tvfksj, tvdqsj, tvsr, etkh, etckr, etzjh, etsj, etdz,
			etbz;// 日期Text、会员卡号、持卡人、证件号、手机、地址、备注
	private CheckBox cbcz;// 是否支付充值
	/**
	 * Parallel arrays filled by setCardType from the same rows, so index i in cardTypeids and
	 * cardTypenames describes one type.
	 */
	private String[] cardTypeids;
	private String[] cardTypenames;
	/**
	 * Server reply with its quotes removed; the submit thread writes it before posting a message,
	 * and the Handler reads it for cases 181 and -3.
	 */
	private String result;
	/**
	 * Index of the chosen card type; it starts at 0, so the type dialog pre-checks the first entry
	 * before any choice is made.
	 */
	private int selectedvipcard;
	private Bundle bdAddVipCard;
	ProgressDialog pd;
	Cursor cursor;// 数据库
	ArrayList<HashMap<String, String>> list;
	HashMap<String, String> m;
	Handler handler;
	/**
	 * Row for the local vipcard table; it is filled piecewise by selectKLX, by the unit picker and
	 * the unit delete button, and by the Handler's success case, then passed to
	 * Submit.SUBMITVIPCARD.
	 */
	ContentValues cv;// 新增时数据库字段参数
	/**
	 * Column names looked up by position; cv is filled as vipbiao[n], so reordering this array
	 * changes which column each value lands in.
	 */
	String[] vipbiao = { "vipcardid", "vipcardno", "vipperson", "viptypeid",
			"sextype", "vipbirthday", "viptel", "vipaddress", "postcode",
			"vipidcard", "distribute", "createdate", "vipcardname", "enddate",
			"namepy", "btypeid", "comment" };
	VipCard vc;// 实体类
	/**
	 * Year, month and day for the issue date, the expiry date and the birthday; all three start at
	 * today, with the month as Calendar.MONTH returns it (zero-based).
	 */
	private int[] yearmonthday1 = new int[3];
	private int[] yearmonthday2 = new int[3];
	private int[] yearmonthday3 = new int[3];
	private String[] gender = { "男", "女" };

	/**
	 * Starts at the first gender entry to match the spinner's initial item; the spinner listener
	 * updates it, and the success case maps it to 1 or 0 for the local row.
	 */
	private String sex = "男";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle = "新增会员卡";
		Functional.dealSlidingDraw(this, R.layout.vipcardadd);
		init();
		setEvent();
	}

	/**
	 * 初始化
	 */
	private void init() {
		vc = new VipCard();
		cv = new ContentValues();
		cardTypeSelect = (EditText) findViewById(R.id.cardtypeselect);
		tvfakaren = (TextView) findViewById(R.id.tvfakaren);
		etypeSelect = (Button) findViewById(R.id.etypeselect);
		etypeDelect = (Button) findViewById(R.id.etypedelete);
		tvdanwei = (TextView) findViewById(R.id.tvdanwei);
		danweiSelect = (Button) findViewById(R.id.danweiselect);
		danweiDelect = (Button) findViewById(R.id.danweidelete);
		Calendar c = Calendar.getInstance();
		yearmonthday1[0] = c.get(Calendar.YEAR);
		yearmonthday1[1] = c.get(Calendar.MONTH);
		yearmonthday1[2] = c.get(Calendar.DAY_OF_MONTH);
		yearmonthday2[0] = c.get(Calendar.YEAR);
		yearmonthday2[1] = c.get(Calendar.MONTH);
		yearmonthday2[2] = c.get(Calendar.DAY_OF_MONTH);
		yearmonthday3[0] = c.get(Calendar.YEAR);
		yearmonthday3[1] = c.get(Calendar.MONTH);
		yearmonthday3[2] = c.get(Calendar.DAY_OF_MONTH);
		tvfksj = (EditText) findViewById(R.id.tvfksj);
		tvdqsj = (EditText) findViewById(R.id.tvdqsj);
		tvsr = (EditText) findViewById(R.id.tvsr);
		tvfksj.setText(Functional.SETDATE(yearmonthday1));
		tvdqsj.setText(Functional.SETDATE(yearmonthday2));
		etkh = (EditText) findViewById(R.id.etkh);
		etckr = (EditText) findViewById(R.id.etckr);
		etzjh = (EditText) findViewById(R.id.etzjh);
		etdz = (EditText) findViewById(R.id.etdz);
		etsj = (EditText) findViewById(R.id.etsj);
		spin_gender = (Spinner) findViewById(R.id.spin_gender);
		ArrayAdapter<String> adapter = new TestArrayAdapter(this, gender);
		spin_gender.setAdapter(adapter);
		cbcz = (CheckBox) findViewById(R.id.cbcz);
		etbz = (EditText) findViewById(R.id.etbz);
		btntj = (Button) findViewById(R.id.btntj);
		pd = new ProgressDialog(this);
		// Runs on the main thread for messages posted by the submit thread and first dismisses the
		// progress dialog. The codes mean: -1 no reply, 180 an empty reply, 51 the server returned
		// -1, -3 a duplicate card number (shown with the reply text), and 181 success.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (pd != null) {
					pd.dismiss();
				}
				AlertDialog.Builder builder;
				switch (msg.what) {
				case 51:
					Functional.SHOWTOAST(AddVipCard.this, "后台新增会员卡有误！");
					break;

				case 181:
					// On success the quote-stripped reply goes back to the caller as typeid; a
					// reply of "123" arrives as 123. The result is set before finish so that the
					// caller receives it.
					Bundle b = new Bundle();
					b.putString("typeid", result);
					AddVipCard.this.setResult(RESULT_OK, getIntent()
							.putExtras(b));
					// 添加vipcard表
					cv.put(vipbiao[0], etkh.getText().toString() + "");// vipcardid
					cv.put(vipbiao[1], etkh.getText().toString() + "");// vipcardno
					cv.put(vipbiao[2], etckr.getText().toString() + "");// vipperson
					// The spinner choice 男 is stored as 1 and 女 as 0, while the server entity
					// receives the text itself.
					cv.put(vipbiao[4], (sex.equals("男")) ? "1" : "0");// sextype
					cv.put(vipbiao[5], tvsr.getText().toString() + "");// vipbirthday
					cv.put(vipbiao[6], etsj.getText().toString() + "");// viptel
					cv.put(vipbiao[7], etdz.getText().toString() + "");// vipaddress
					cv.put(vipbiao[8], "");// postcode
					cv.put(vipbiao[9], etzjh.getText().toString() + "");// vipidcard
					cv.put(vipbiao[10], "");// distribute
					cv.put(vipbiao[11], tvfksj.getText().toString() + "");// createdate
					cv.put(vipbiao[13], tvdqsj.getText().toString() + "");// enddate
					cv.put(vipbiao[14], "");// namepy
					cv.put(vipbiao[16], etbz.getText().toString() + "");// comment
					Submit.SUBMITVIPCARD(cv);
					finish();
					Functional.SHOWTOAST(AddVipCard.this, "新增会员卡成功！");
					break;
				case -1:
					Functional.SHOWTOAST(AddVipCard.this, "连接失败");
					break;
				case -3:
					builder = new AlertDialog.Builder(AddVipCard.this);
					builder.setTitle("错误提示!")
							.setMessage(result)
							.setPositiveButton("确定", null);
					builder.create().show();
					break;
				case 180:
					Functional.SHOWTOAST(AddVipCard.this, "不好意思，无返回结果！");
					break;

				}
			}
		};
	}

	/**
	 * Loads the card types first so that the type dialog has its arrays, then binds each control;
	 * each of the three date fields passes its own array to Functional.GETDATE.
	 */
	public void setEvent() {
		setCardType();// 加载类别
		cardTypeSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectKLX();
			}
		});
		// 发卡人选择
		etypeSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared static table name is switched before SalesSelect starts; request code
				// 114 routes the answer to the issuer fields in onActivityResult, and code 113
				// below routes it to the settlement unit.
				SalesNew.TABLENAME = "Employee";
				startActivityForResult(
						new Intent(AddVipCard.this, SalesSelect.class)
								.putExtra("guolv", "").putExtra("baobiao", ""),
						114);
			}
		});
		// 发卡人删除
		etypeDelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvfakaren.setText("");
				vc.setETypeID("");
			}
		});
		// 单位选择
		danweiSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SalesNew.TABLENAME = "Btype";
				startActivityForResult(
						new Intent(AddVipCard.this, SalesSelect.class)
								.putExtra("guolv", "").putExtra("baobiao", ""),
						113);
			}
		});
		// 单位删除
		danweiDelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the unit also blanks btypeid in cv, which keeps the local row in step
				// with vc; the issuer has no cv column, so its delete button clears only the view
				// and vc.
				tvdanwei.setText("");
				vc.setBTypeID("");
				cv.put(vipbiao[15], "");// btypeid
			}
		});
		// 到期时间
		tvdqsj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Functional.GETDATE(AddVipCard.this, tvdqsj, yearmonthday2);
			}
		});
		// 发卡时间
		tvfksj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Functional.GETDATE(AddVipCard.this, tvfksj, yearmonthday1);
			}
		});
		// 生日时间
		tvsr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Functional.GETDATE(AddVipCard.this, tvsr, yearmonthday3);
			}
		});

		// 提交
		btntj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SubmitVipCard();
			}
		});
		// 返回
		btnfh = (Button) findViewById(R.id.btnfh);
		btnfh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AddVipCard.this.finish();
			}
		});
		spin_gender.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes gender directly, because the spinner adapter is built from that
				// array.
				sex = gender[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Turns the rows from getKLX into the two index-aligned arrays; when no types are stored, both
	 * arrays are empty and the dialog shows no choices.
	 */
	private void setCardType() {
		ArrayList<HashMap<String, String>> klx = getKLX();
		cardTypenames = new String[klx.size()];
		cardTypeids = new String[klx.size()];
		int i = 0;
		for (HashMap<String, String> s : klx) {
			cardTypeids[i] = s.get("viptypeid");
			cardTypenames[i] = s.get("viptypename");
			i++;
		}
	}

	/**
	 * Checks card type, issuer, settlement unit, card number and holder in that order, and shows
	 * an alert for the first empty one without sending anything. Otherwise it copies the form into
	 * vc, sends it as JSON through the InsertVipCard call on a background thread, and leaves every
	 * UI reaction to the Handler.
	 */
	public void SubmitVipCard() {
		if (cardTypeSelect.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择类别!")
					.setPositiveButton("确定", null).show();

		} else if (tvfakaren.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择发卡人!")
					.setPositiveButton("确定", null).show();

		} else if (tvdanwei.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择结算单位!")
					.setPositiveButton("确定", null).show();

		} else if (etkh.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入会员卡号!")
					.setPositiveButton("确定", null).show();

		} else if (etckr.getText().toString().equals("")) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请输入持卡人!")
					.setPositiveButton("确定", null).show();

		} else {
			vc.setLoginID(Functional.getUser(this).getETypeID_());
			vc.setCardNO(etkh.getText().toString() + "");
			vc.setPerson(etckr.getText().toString() + "");
			vc.setBirthday(tvsr.getText().toString() + "");
			vc.setMobile(etsj.getText().toString() + "");
			vc.setAddress(etdz.getText().toString() + "");
			vc.setSexType(sex + "");
			vc.setIDCard(etzjh.getText().toString() + "");
			vc.setBeginDate(tvfksj.getText().toString() + "");
			vc.setEndDate(tvdqsj.getText().toString() + "");
			// The top-up checkbox is sent as the text 是 or 否, not as a boolean.
			vc.setIFZhuzhi((cbcz.isChecked()) ? "是" : "否");
			vc.setComment(etbz.getText().toString() + "");
			String Ptypejson = JSON.toJSONString(vc);
			Log.e("tag", "Json****" + Ptypejson);
			bdAddVipCard = new Bundle();
			bdAddVipCard.putString("WoolinteValue", Ptypejson);
			bdAddVipCard.putString("CodeWord", "WltWord");
			pd.setTitle("请稍等！");
			pd.setMessage("正在新增会员卡！");
			pd.show();
			// The network call runs off the main thread; only integer codes cross back through the
			// Handler, while the reply text travels through the result field.
			new Thread() {
				public void run() {
					List<String> m = WebServce.SELECT("InsertVipCard",
							bdAddVipCard);
					if (m == null) {
						handler.sendEmptyMessage(-1);
					} else if (m.size() == 0) {
						handler.sendEmptyMessage(180);
					} else {
						result = m.get(0);
						// Quotes are stripped before the comparisons, so a reply of "-1" matches
						// the -1 check.
						result = result.replaceAll("\"", "");
						System.out.println("result:" + result);
						System.out.println("result.length:" + result.length());
						if (result.equals("-1")) {
							handler.sendEmptyMessage(51);
						} else if (result.equals("卡号已存在！")) {
							handler.sendEmptyMessage(-3);
						} else {
							handler.sendEmptyMessage(181);
						}
					}
				};
			}.start();

		}
	}

	/**
	 * Opens a single-choice dialog over the loaded type names; a tap stores the index, shows the
	 * name, writes the id into vc, and writes both the id and the name into cv.
	 */
	public void selectKLX() {
		new AlertDialog.Builder(this)
				.setSingleChoiceItems(cardTypenames, selectedvipcard,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								selectedvipcard = which;
								cardTypeSelect
										.setText(cardTypenames[selectedvipcard]);
								vc.setCardTypeID(cardTypeids[which]);
								cv.put(vipbiao[3], cardTypeids[which]);// viptypeid
								cv.put(vipbiao[12], cardTypenames[which]);// vipcardname
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 取得卡类型
	 */
	private ArrayList<HashMap<String, String>> getKLX() {
		// Reads every row of woolinte_vipcardtype; the name column vipcardname is stored under the
		// key viptypename, which is the key setCardType reads.
		list = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase database = SDatabase.getDatabase();
		String sql = "select viptypeid,vipcardname from woolinte_vipcardtype";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			m = new HashMap<String, String>();
			m.put("viptypeid", cursor.getString(0));// 类型代号
			m.put("viptypename", cursor.getString(1));// 类型名称
			list.add(m);
		}
		database.close();
		cursor.close();
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or a reply without data leaves the form unchanged; only codes 113 and
		// 114 are handled, matching the codes used in setEvent.
		if (resultCode == Activity.RESULT_OK && null != data) { // 是否选择，没选择就不会继续
			switch (requestCode) {
			case 113:// 单位
				tvdanwei.setText(data.getExtras().getString("fullname"));
				// For the settlement unit the typeid goes both to vc and to the btypeid column of
				// cv; for the issuer, only vc receives it.
				vc.setBTypeID(data.getExtras().getString("typeid"));
				cv.put(vipbiao[15], data.getExtras().getString("typeid"));// btypeid
																			// btype
				break;
			case 114:// 发卡人
				tvfakaren.setText(data.getExtras().getString("fullname"));
				vc.setETypeID(data.getExtras().getString("typeid"));
				break;
			}
		}
	}

}
