/*
 * Lists the bill types for a business mode given by the IsBusiness extra and returns the tapped
 * one to the caller as typeid and fullname, the same extra keys that AddVipCard reads back from
 * its selectors.
 */
package com.media.wlgjty.xinxi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class BillTypeSelect extends LogicActivity {
	private Bundle bundle;
	private ListView listView;
	private List<Map<String, String>> listdata;
	private String businessType;//业务类别

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.billtypeselect);
		listView = (ListView) findViewById(R.id.listview);
		bundle = this.getIntent().getExtras();
		businessType = bundle.getString("IsBusiness");
		findViewById(R.id.head).setBackgroundColor(Color.GREEN);
		setListView();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row at position supplies both values, so listdata must stay the same list
				// that is bound to the adapter.
				Bundle b =new Bundle();
				b.putString("typeid", listdata.get(position).get("billtypeid"));
				b.putString("fullname", listdata.get(position).get("billname"));
				setResult(RESULT_OK, getIntent().putExtras(b));
				finish();
			}
		});
	}
	
	private void setListView() {
		String lists;
		// Woolorder shows types 7 and 8, and Woolaudit shows 8, 11, 36 and 35; any other value,
		// including a missing one, falls back to the nine-type list. The comma-separated string is
		// passed unchanged to BillSelect.SELECTBILLTYPE.
		if ("Woolorder".equals(businessType)) {
			lists = "7,8";
		} else if("Woolaudit".equals(businessType)){
			lists="8,11,36,35";
		}else{
			lists = "11,45,34,6,17,4,35,36,66";
		}
		listdata = BillSelect.SELECTBILLTYPE(lists);
		// Each row must carry the keys hang, billtypeid and billname, which are bound in order to
		// the three row views.
		SimpleAdapter listItemAdapter = new SimpleAdapter(this, listdata,
				R.layout.list_billtypeselect, new String[] { "hang",
						"billtypeid", "billname" }, new int[] { R.id.hang,
						R.id.billcode, R.id.billname });
		listView.setAdapter(listItemAdapter);
	}
	
	/**
	 * Overridden with an empty body, so the base class hook does nothing on this screen.
	 */
	@Override
	protected void setFudong_Menu() {

	}
}
