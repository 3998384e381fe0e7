/*
 * Builds the search conditions for one of three document query screens, chosen by the IsBusiness
 * intent extra, and starts Yewucaogao2 with them. The bundle field collects the conditions in
 * stages. init adds the user IDs and DJTQ, onActivityResult adds the IDs returned by the selector
 * screens, and the search click adds the dates, bill code, comment and order-only fields. Each
 * selector button sets the static SalesNew.TABLENAME before opening SalesSelect with its request
 * code. Each clear button blanks both the text field and the matching bundle key.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.Calendar;
import java.util.Map;

/**
 * 业务草稿、经营历程、订单查询 单据查询
 */
public class Yewucaogao1 extends LogicActivity {
	private Button startdateSe, enddateSe, jingshourenSe, jingshourenDe,
			billtypeSe, billtypeDe, billcodeDe, kehuSe, kehuDe, chukuSe,
			chukuDe, sousuo, tuichu, j_startdateSe, j_enddateSe;
	/**
	 * The same bundle is reused for every search, so a selected ID stays in it until its clear
	 * button or a new selection overwrites it.
	 */
	private Bundle bundle;
	private CheckBox ch1, ch2;
	private EditText startdate, enddate, jingshouren, j_startdate, j_enddate,
			billtype, billcode, kehu, chuku, comment;
	/**
	 * Display name of the chosen bill type, set when request 119 returns and cleared by
	 * billtypeDe; sent as "shouk".
	 */
	String s = "";
	private String tijiao = "";
	/**
	 * IsBusiness extra read in setValues; it decides the title, which rows are hidden and whether
	 * delivery dates and ZT are sent.
	 */
	String is;

	/**
	 * Each array holds year, zero-based Calendar month and day. setValues sets both to today
	 * before they are passed to Functional.GETDATE.
	 */
	private int[] yearmonthday1 = new int[3];
	private int[] yearmonthday2 = new int[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.yewucaogao1);
		init();
		setEvent();
	}

	private void init() {
		bundle = new Bundle();
		ch1 = (CheckBox) findViewById(R.id.ch1);
		ch2 = (CheckBox) findViewById(R.id.ch2);
		sousuo = (Button) findViewById(R.id.sousuo);
		tuichu = (Button) findViewById(R.id.tuichu);
		startdate = (EditText) findViewById(R.id.startdate);
		enddate = (EditText) findViewById(R.id.enddate);
		startdateSe = (Button) findViewById(R.id.startdateSe);
		enddateSe = (Button) findViewById(R.id.enddateSe);
		j_startdate = (EditText) findViewById(R.id.j_startdate);
		j_enddate = (EditText) findViewById(R.id.j_enddate);
		j_startdateSe = (Button) findViewById(R.id.j_startdateSe);
		j_enddateSe = (Button) findViewById(R.id.j_enddateSe);
		jingshouren = (EditText) findViewById(R.id.jingshouren);
		jingshourenSe = (Button) findViewById(R.id.jingshourenSe);
		jingshourenDe = (Button) findViewById(R.id.jingshourenDe);
		billtype = (EditText) findViewById(R.id.billtype);
		billtypeSe = (Button) findViewById(R.id.billtypeSe);
		billtypeDe = (Button) findViewById(R.id.billtypeDe);
		billcode = (EditText) findViewById(R.id.billcode);
		billcodeDe = (Button) findViewById(R.id.billcodeDe);
		kehu = (EditText) findViewById(R.id.kehu);
		kehuSe = (Button) findViewById(R.id.kehuSe);
		kehuDe = (Button) findViewById(R.id.kehuDe);
		chuku = (EditText) findViewById(R.id.chuku);
		chukuSe = (Button) findViewById(R.id.chukuSe);
		chukuDe = (Button) findViewById(R.id.chukuDe);
		comment = (EditText) findViewById(R.id.comment);
		// Must run before the listeners are set up, since it reads the view fields and sets is and
		// the default dates.
		setValues();// 设置条件界面显示内容
		SharedPreferences sp = getSharedPreferences("limit",
				Context.MODE_PRIVATE);
		Map<String, ?> limit = sp.getAll();
		// Stored as ETypeID2_, separate from ETypeID_, which holds the handler chosen through
		// request 114.
		String typeid = Functional.getUser(this).getETypeID_();
		String loginid = Functional.getUser(this).getELoginID();
		bundle.putString("UserID", loginid);
		bundle.putString("ETypeID2_", typeid);

		// 单据权限
		if (limit.get("AllUserBillLimit") == null) {
			bundle.putString("DJTQ", "0");
		} else {
			bundle.putString("DJTQ", "1");
		}

		ch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking one box unchecks the other, but both may be left unchecked; the search
				// maps this to ZT "1", "0" or "".
				if (isChecked == true) {
					ch2.setChecked(false);
				}
			}
		});

		ch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					ch1.setChecked(false);
				}
			}
		});
	}

	private void setEvent() {
		// 查询
		sousuo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dates are read from the text fields at click time, so hand-edited dates are sent
				// as typed.
				bundle.putString("BeginDate", startdate.getText().toString());
				bundle.putString("EndDate", enddate.getText().toString());
				// Only the order query sends delivery dates and ZT; the other screens hide those
				// rows in setValues.
				if ("Woolorder".equals(is)) {// 订单查询--交货日期
					bundle.putString("JHBeginDate", j_startdate.getText()
							.toString());
					bundle.putString("JHEndDate", j_enddate.getText()
							.toString());
					if (ch1.isChecked()) {
						tijiao = "1";
					} else if (ch2.isChecked()) {
						tijiao = "0";
					} else {
						tijiao = "";
					}
					bundle.putString("ZT", tijiao);
				}
				bundle.putString("BillCode", billcode.getText().toString());// 单号
				bundle.putString("BillType", bundle.getString("BillType"));// 单据类型
				// BillType is only set by request 119 or billtypeDe, so before either it is null
				// and is sent as an empty string.
				if (bundle.getString("BillType") == null) {
					bundle.putString("BillType", "");
				}
				bundle.putString("Comment", comment.getText().toString());// 摘要
				bundle.putString("shouk", s);

				// STypeID_ is added only when this flag is on, taking the first element of
				// Functional.getFenzhi().
				if (Functional.getIsFenzhi()) {
					bundle.putString("STypeID_", Functional.getFenzhi()[0]);
				}

				startActivity(new Intent(Yewucaogao1.this, Yewucaogao2.class)
						.putExtras(bundle));
			}
		});

		// 退出
		tuichu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 开始日期
		startdateSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETDATE(Yewucaogao1.this, startdate, yearmonthday1);
			}
		});

		// 结束日期
		enddateSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Functional.GETDATE(Yewucaogao1.this, enddate, yearmonthday2);
			}
		});

		// 交货开始日期
		j_startdateSe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Functional
						.GETDATE(Yewucaogao1.this, j_startdate, yearmonthday1);
			}
		});

		// 交货结束日期
		j_enddateSe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Functional.GETDATE(Yewucaogao1.this, j_enddate, yearmonthday2);
			}
		});

		// 经手人
		jingshourenSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// TABLENAME is static and shared, so it is set just before each launch; the
				// current text goes along as "guolv", and the result arrives under code 114.
				SalesNew.TABLENAME = "Employee";
				startActivityForResult(
						new Intent(Yewucaogao1.this, SalesSelect.class)
								.putExtra("guolv",
										jingshouren.getText().toString()), 114);
			}
		});

		jingshourenDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jingshouren.setText("");
				bundle.putString("ETypeID_", "");
			}
		});

		// 业务类型
		billtypeSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes is through so the type list matches this screen; the choice returns under
				// code 119.
				startActivityForResult(
						new Intent(Yewucaogao1.this, BillTypeSelect.class)
								.putExtra("IsBusiness", is), 119);
			}
		});
		billtypeDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billtype.setText("");
				s = "";
				// Brings back the changku row that choosing 收款单 hides.
				findViewById(R.id.changku).setVisibility(View.VISIBLE);
				bundle.putString("BillType", "");
			}
		});

		// 单号
		billcodeDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				billcode.setText("");
				bundle.putString("BillCode", "");
			}
		});

		// 客户
		kehuSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result arrives under request code 113 and fills kehu and BTypeID_.
				SalesNew.TABLENAME = "BType";
				startActivityForResult(
						new Intent(Yewucaogao1.this, SalesSelect.class)
								.putExtra("guolv",
										kehu.getText().toString()), 113);
			}
		});
		kehuDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				kehu.setText("");
				bundle.putString("BTypeID_", "");
			}
		});

		// 出库仓库
		chukuSe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result arrives under request code 115 and fills chuku and KTypeID_.
				SalesNew.TABLENAME = "stock";
				startActivityForResult(
						new Intent(Yewucaogao1.this, SalesSelect.class)
								.putExtra("guolv", chuku.getText().toString()),
						115);
			}
		});

		chukuDe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chuku.setText("");
				bundle.putString("KTypeID_", "");
			}
		});
	}

	private void setValues() {
		is = getIntent().getStringExtra("IsBusiness");
		bundle.putString("IsBusiness", is);
		// Draft and process screens hide the delivery-date rows and tableCK; the order screen
		// keeps them. Any other value, including null, keeps every row and leaves mTitle unset.
		if ("Wooldraft".equals(is)) {// 业务草稿
			mTitle = "业务草稿";
			findViewById(R.id.jiaohuokais).setVisibility(View.GONE);
			findViewById(R.id.jiaohuojies).setVisibility(View.GONE);
			findViewById(R.id.tableCK).setVisibility(View.GONE);
		} else if ("Woolprocess".equals(is)) {// 经营历程
			mTitle = "经营历程";
			findViewById(R.id.jiaohuokais).setVisibility(View.GONE);
			findViewById(R.id.jiaohuojies).setVisibility(View.GONE);
			findViewById(R.id.tableCK).setVisibility(View.GONE);
		} else if ("Woolorder".equals(is)) {// 订单查询
			mTitle = "订单查询";
		}
		// Called after mTitle is chosen so the bar shows this screen's title.
		restoreActionBar();// 恢复标题栏
		// 日期初始化
		Calendar calendar = Calendar.getInstance();
		yearmonthday1[0] = calendar.get(Calendar.YEAR);
		yearmonthday1[1] = calendar.get(Calendar.MONTH);
		yearmonthday1[2] = calendar.get(Calendar.DAY_OF_MONTH);
		yearmonthday2[0] = calendar.get(Calendar.YEAR);
		yearmonthday2[1] = calendar.get(Calendar.MONTH);
		yearmonthday2[2] = calendar.get(Calendar.DAY_OF_MONTH);
		startdate.setText(Functional.SETDATE(yearmonthday1));
		enddate.setText(Functional.SETDATE(yearmonthday2));
		// Delivery dates get the same default as the main range only on the order screen.
		if ("Woolorder".equals(is)) {
			j_startdate.setText(Functional.SETDATE(yearmonthday1));
			j_enddate.setText(Functional.SETDATE(yearmonthday2));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, or one with no extras, leaves the fields and the bundle
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundles = data.getExtras();
			if (bundles != null) {
				String fullname = bundles.getString("fullname");// 名称
				String typeid = bundles.getString("typeid");// id
				switch (requestCode) {
				case 114:// 经手人
					jingshouren.setText(fullname);
					bundle.putString("ETypeID_", typeid);
					break;

				case 115:// 出库仓库
					chuku.setText(fullname);
					bundle.putString("KTypeID_", typeid);
					break;

				case 113:// 客户
					kehu.setText(fullname);
					bundle.putString("BTypeID_", typeid);
					break;

				// Here the name goes into s and the text field, while the bundle's BillType gets
				// the returned ID.
				case 119:// 业务类型
					billtype.setText(fullname);
					s = billtype.getText().toString();
					// A 收款单 type hides the changku row; any other type shows it again.
					if (s.equals("收款单")) {
						findViewById(R.id.changku).setVisibility(View.GONE);
					} else {
						findViewById(R.id.changku).setVisibility(View.VISIBLE);
					}
					bundle.putString("BillType", typeid);
					break;

				default:
					break;
				}
			}
		}
	}
}
