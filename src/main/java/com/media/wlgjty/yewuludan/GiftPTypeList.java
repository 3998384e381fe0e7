/*
 * Gift-selection screen. It reads the bill's current item list, the candidate items and their
 * counts and prices from the launching intent's extras, and shows one checkable row per candidate;
 * tapping a row toggles its checkbox. On confirm, each checked candidate is appended to the bill
 * list with count "1" and price "0". All three lists plus an isGiftCheck flag are returned with
 * result code -1 (RESULT_OK). init, SetData and setEvent must run in that order, since each uses
 * fields the previous one fills.
 */
package com.media.wlgjty.yewuludan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

/**
 * 赠品选择界面
 * 
 */
public class GiftPTypeList extends MyActivity {
	private ViewGroup viewGroup;
	private ArrayList<Ptype> PList;// 选买或送的商品列表
	private ArrayList<Ptype> BillPList;// 主界面列表
	/**
	 * Replaced by the "counts" list from the extras in SetData; it stays index-aligned with
	 * BillPList because one entry is added per appended item.
	 */
	private ArrayList<String> count_s = new ArrayList<>();
	private ArrayList<String> price_s = new ArrayList<>();
	private Intent intent;
	private Bundle BlBill;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_giftptypeshow);
		getSupportActionBar().hide();
		init();
		SetData();
		setEvent();
	}

	private void init() {
		viewGroup = (ViewGroup) findViewById(R.id.body);
		intent = this.getIntent();
		BlBill = intent.getExtras();
	}

	private void setEvent() {
		findViewById(R.id.btnok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Child i of the body is the row built from PList.get(i), since SetData adds rows
				// in list order; this holds only while body has no other children.
				for (int i = 0; i < viewGroup.getChildCount(); i++) {
					ViewGroup vg0 = (ViewGroup) viewGroup.getChildAt(i);
					CheckBox isselected = (CheckBox) vg0
							.findViewById(R.id.isselected);
					if ((isselected).isChecked()) {
						Ptype ptype = PList.get(i);
						System.out.println("DetailType:"
								+ ptype.getDetailType());
						BillPList.add(ptype);
						count_s.add("1");
						price_s.add("0");
					}
				}
				setResult(
						-1,
						getIntent().putExtra("ptypes", BillPList)
								.putExtra("counts", count_s)
								.putExtra("prices", price_s)
								.putExtra("isGiftCheck", "true"));
				finish();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void SetData() {

		System.out.println("Bundle:" + BlBill);
		BillPList = BlBill.getParcelableArrayList("Billptypes");
		PList = BlBill.getParcelableArrayList("ptypes");
		count_s = BlBill.getStringArrayList("counts");
		price_s = BlBill.getStringArrayList("prices");
		for (int i = 0; i < PList.size(); i++) {
			Ptype ptype = PList.get(i);
			ViewGroup ptypeItem = (ViewGroup) getLayoutInflater().inflate(
					R.layout.giftptype_list, null);
			String ptypeType="";
			if(ptype.getType() ==null){
				ptypeType="";
			}else{
				ptypeType = ptype.getType();
			}
			((TextView) ptypeItem.findViewById(R.id.hang)).setText(i + 1 + ".");
			TextView BuyName=(TextView) ptypeItem.findViewById(R.id.name);
			BuyName.setText("购品:"+ptype.getSonnum());
			BuyName.setTextColor(getResources().getColor(R.color.brown));
			((TextView) ptypeItem.findViewById(R.id.name2)).setText("      赠品:"+ptype.getFullname());
			TextView xinghao=(TextView) ptypeItem.findViewById(R.id.xinghao);
			xinghao.setText("      型号：" + ptypeType);
			xinghao.setTextColor(getResources().getColor(R.color.brown));
			TextView guige=(TextView) ptypeItem.findViewById(R.id.guige);
			guige.setText("规格："+ ptype.getStandard());
			guige.setTextColor(getResources().getColor(R.color.brown));
			ptypeItem.setOnClickListener(new ClickPtype(ptype));
			viewGroup.addView(ptypeItem);
			// Only the newly added last row is coloured: even indexes get light blue and odd ones
			// white, e.g. rows numbered 1, 2, 3 (indexes 0, 1, 2) come out blue, white, blue.
			setNum(viewGroup, viewGroup.getChildCount() - 1);
		}
	}

	private void setNum(ViewGroup vg, int start) {
		for (int i = start; i < vg.getChildCount(); i++) {
			View view = vg.getChildAt(i);
			if (i % 2 == 0) {
				view.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				view.setBackgroundResource(R.color.white);
			}
		}
	}

	class ClickPtype implements View.OnClickListener {
		private Ptype p;

		ClickPtype(Ptype p) {
			this.p = p;
		}

		@Override
		public void onClick(View view) {
			((CheckBox) view.findViewById(R.id.isselected)).performClick();
		}
	}
}
