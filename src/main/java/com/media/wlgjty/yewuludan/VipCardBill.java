/*
 * Lets the user pick a member card while making a bill. A card is looked up in
 * Woolinte_VipCardInfo, left-joined to Woolinte_VipCardType, either by the id in the "VipCardID"
 * Intent extra at start or by the card number typed into the EditText. The number lookup runs on
 * every text change and on the go button. vipMap holds the latest lookup and is what the confirm
 * button reads; confirm returns the card id with result code 31, and cancel just finishes.
 */
package com.media.wlgjty.yewuludan;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wulianguanjia.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 开单界面选择会员卡的页面
 */
public class VipCardBill extends MyActivity {

	private Button VipCard_GoBtn;
	private TextView VipCardNameText, VipCardSex, VipCardTel, VipCardTypeText, VipBirText, VipEndDate, VipDisName;

	private EditText VipCardIdText;
	/**
	 * Replaced on every lookup and left empty when nothing matched.
	 */
	private Map<String, String> vipMap;
	private String VipCardID;
	private Button VipYesBtn;
	private Button VipNoBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vipcard_bill);
		init();
		setUI();
	}

	/**
	 * 初始化
	 */
	private void init() {
		VipCardIdText = (EditText) findViewById(R.id.vipCardID);

		VipCardNameText = (TextView) findViewById(R.id.vipCardName);
		VipCardSex = (TextView) findViewById(R.id.vipCardSex);
		VipCardTel = (TextView) findViewById(R.id.vipCardTel);
		VipCardTypeText = (TextView) findViewById(R.id.vipCardType);
		VipBirText = (TextView) findViewById(R.id.vipCardBir);
		VipEndDate = (TextView) findViewById(R.id.vipCardEndDate);
		VipDisName = (TextView) findViewById(R.id.vipDisName);

		VipCardID = getIntent().getStringExtra("VipCardID");

		VipCard_GoBtn = (Button) findViewById(R.id.vip_go);

		VipYesBtn = (Button) findViewById(R.id.vip_yes);
		VipNoBtn = (Button) findViewById(R.id.vip_no);

		// Launched with a card id, the screen looks the card up by id and fills in the number
		// field. This happens before the watcher is attached below, so filling the field does not
		// start a second lookup by number.
		if (VipCardID != null) {
			findVipCard("", true);
		}

		VipCardIdText.addTextChangedListener(mTextWatcher);

	}

	/**
	 * 设置界面
	 */
	private void setUI() {

		// 会员卡确定按钮
		VipYesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirm requires the last lookup to have found a card.
				if (vipMap != null && vipMap.get("vipcardid") != null) {
					// 将会员卡ID存入Intent中返回
					setResult(31, getIntent().putExtra("VipCardId", vipMap.get("vipcardid")));
					finish();

				} else {
					Functional.SHOWTOAST(VipCardBill.this, "请先选择会员卡！");
				}

			}
		});

		// 会员卡取消按钮
		VipNoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

		VipCard_GoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the card number as typed; an empty map after the lookup means no card has
				// that number.
				findVipCard(VipCardIdText.getText().toString(), false);

				if (vipMap == null || vipMap.isEmpty()) {
					Functional.SHOWTOAST(VipCardBill.this, "无此会员卡！");
				}
			}
		});

	}

	/**
	 * 查询数据库填充UI
	 */
	private void findVipCard(String vipcardid, boolean isGetIntent) {

		String sql = "select wi.vipcardid,wi.vipcardno,wi.vipperson,wi.viptypeid,wi.sextype,wi.vipbirthday,wi.viptel,"
				+ "wi.enddate,wt.vipcardname,wt.disname " + "from Woolinte_VipCardInfo wi "
				+ "LEFT JOIN Woolinte_VipCardType wt ON wi.VipTypeID=wt.VipTypeID where "
				+ (isGetIntent ? "wi.vipcardid = ?" : "wi.VipCardNO = ?");

		Log.e("tag", "会员sql" + sql);
		Cursor cursor = SDatabase.getDatabase().rawQuery(sql,
				new String[] { String.valueOf(isGetIntent ? VipCardID : vipcardid) });
		vipMap = new HashMap<String, String>();

		// If several rows match, the last row's values overwrite the earlier ones.
		while (cursor.moveToNext()) {
			vipMap.put("vipcardid", cursor.getString(0));

			vipMap.put("vipcardno", cursor.getString(1));
			vipMap.put("vipperson", cursor.getString(2));
			vipMap.put("viptypeid", cursor.getString(3));
			vipMap.put("sextype", cursor.getString(4));
			vipMap.put("vipbirthday", cursor.getString(5));
			vipMap.put("viptel", cursor.getString(6));

			vipMap.put("enddate", cursor.getString(7));
			vipMap.put("vipcardname", cursor.getString(8));
			vipMap.put("disname", cursor.getString(9));

		}

		SDatabase.closeMainDB(cursor);

		// 如果是从上一页跳转过来 则设置会员卡号
		if (isGetIntent) {
			VipCardIdText.setText(vipMap != null ? vipMap.get("vipcardno") : "");
		}

		String vipbirthday = "";
		String enddate = "";
		if (vipMap != null) {
			vipbirthday = vipMap.get("vipbirthday");
			enddate = vipMap.get("enddate");

			// A 19-character value is cut to its first 10 characters, for example date-and-time
			// text reduced to its date part; values of any other length are shown as stored.
			if (vipbirthday != null && vipbirthday.length() == 19) {
				vipbirthday = vipbirthday.substring(0, 10);
			}
			if (enddate != null && enddate.length() == 19) {
				enddate = enddate.substring(0, 10);
			}
		}

		VipCardNameText.setText(vipMap != null ? vipMap.get("vipperson") : "");
		VipCardSex.setText(vipMap != null ? vipMap.get("sextype") : "");
		VipCardTel.setText(vipMap != null ? vipMap.get("viptel") : "");

		VipCardTypeText.setText(vipMap != null ? vipMap.get("vipcardname") : "");
		VipBirText.setText(vipbirthday);
		VipEndDate.setText(enddate);
		VipDisName.setText(vipMap != null ? vipMap.get("disname") : "");

	}

	TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		public void afterTextChanged(Editable s) {

			// Every edit runs a lookup by card number, so the detail fields refresh as the user
			// types and are cleared while the text matches no card.
			findVipCard(s.toString(), false);

		}
	};

}
