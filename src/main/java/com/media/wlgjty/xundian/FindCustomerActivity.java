/*
 * Browses the customer category tree one level per activity instance and returns the chosen leaf
 * customer to the caller. With no typeId the top level is loaded; otherwise typeId plus "_%" and
 * the level select the entries shown in the grid. Tapping an entry that has children opens another
 * instance one level deeper and waits for its result. Tapping a leaf returns its name and id with
 * FINISH_CODE_CLEAR, which each waiting instance passes up before finishing. The back-layer button
 * returns FINISH_CODE_COMMON with a parent id and level, so the instance below reloads that level
 * in place.
 */
package com.media.wlgjty.xundian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.entity.Customer;
import com.media.wlgjty.functional.DBCustomer;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wulianguanjia.R;

import java.util.ArrayList;

/**
 * 客户档案页
 * 
 */
public class FindCustomerActivity extends LogicActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Result extra keys for the chosen customer's full name and id.
	 */
	public static final String KEY_DATA = "customer.fullName";
	public static final String KEY_DATA_ID = "customer.fullNameid";
	/**
	 * COMMON asks the receiving instance to reload a level; CLEAR closes the whole chain, carrying
	 * the chosen customer if there is one.
	 */
	public static final int FINISH_CODE_COMMON = 10;
	public static final int FINISH_CODE_CLEAR  = 11;

	private GridView gridView;
	String typeId;
	int level;
	int typeposition;
	private ArrayList<Customer> customer_list;
	private CustomersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.activity_find_customer);
		typeId = getIntent().getStringExtra("typeId");
		level = getIntent().getIntExtra("level", 1);
		init();
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_backlayer).setOnClickListener(this);
	}

	private void init() {
		typeposition = -1;
		customer_list = new ArrayList<Customer>();
		if (typeId == null) {
			customer_list = DBCustomer.queryCustomer_Level(1);
		} else {
			// The id gets "_%" appended before being passed to queryCustomer_Where with the level.
			typeId = typeId + "_%";
			customer_list = DBCustomer.queryCustomer_Where(typeId, level);
		}

		gridView = (GridView) findViewById(R.id.gridView);
		adapter = new CustomersAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			finish();
			break;
		case R.id.btn_back:
			// Back closes with CLEAR and no data, so every instance beneath also closes.
			setResult(FINISH_CODE_CLEAR);
			finish();
			break;
		case R.id.btn_backlayer:
			Intent intent = new Intent();
			// The parent id and level are taken from the first row; an empty level takes them from
			// its own intent instead.
			if (customer_list == null || customer_list.isEmpty()) {
				intent.putExtra("typeId", getIntent().getStringExtra("typeId"));
				intent.putExtra("level", level - 1);
			} else {
				intent.putExtra("typeId", customer_list.get(0).getParID());
				// Example: rows whose leveal is "3" send level 2 and their parID, so the previous
				// instance reloads the level above.
				intent.putExtra("level", Integer.parseInt(customer_list.get(0).getLeveal()) -1 );
			}
			setResult(FINISH_CODE_COMMON, intent);
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case FINISH_CODE_COMMON:
			typeId = data.getStringExtra("typeId");
			level = data.getIntExtra("level", 1);
			if (typeId == null || level == 1) {
				customer_list = DBCustomer.queryCustomer_Level(1);
			} else {
				// The returned id loses its last five characters before "_%" is added; a
				// 15-character id keeps its first 10.
				typeId = typeId.substring(0, typeId.length() - 5);
				typeId = typeId + "_%";
				customer_list = DBCustomer.queryCustomer_Where(typeId, level);
			}
			// The adapter reads the customer_list field on every call, so replacing it and
			// notifying redraws the grid.
			adapter.notifyDataSetChanged();
			break;
		case FINISH_CODE_CLEAR:
			// Passes the child's data on unchanged, so the chosen customer reaches the first
			// caller.
			setResult(FINISH_CODE_CLEAR, data);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Customer customer = customer_list.get(position);
		// An entry with no children is a final choice and ends the whole chain.
		if (customer.getSonnum() == 0) {
			Intent data = new Intent();
			data.putExtra(KEY_DATA, customer.getFullName());
			data.putExtra(KEY_DATA_ID, customer.getTypeID_());
			setResult(FINISH_CODE_CLEAR, data);
			finish();

		} else {
			String level = customer.getLeveal();
			if (level == null) {
				System.err.println("level is null");
			} else {
				Intent intent = new Intent(this, FindCustomerActivity.class);
				intent.putExtra("typeId", customer.getTypeID_());
				// The child is asked for the next level; leveal "2" opens level 3. Its result
				// comes back through onActivityResult.
				intent.putExtra("level", Integer.parseInt(level) + 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				startActivityForResult(intent, FINISH_CODE_COMMON);
			}
		}
	}

	class CustomersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return customer_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.customers_list_item, null);
			}
			// Rows alternate between two translucent backgrounds by even and odd position.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#21555555"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#2155ff55"));
			}

			Customer customer = customer_list.get(position);

			TextView tvRow = (TextView) convertView.findViewById(R.id.tv_row);

			TextView tvcode = (TextView) convertView.findViewById(R.id.tv_code);

			TextView tvname = (TextView) convertView
					.findViewById(R.id.tv_customername);

			ImageView im = (ImageView) convertView.findViewById(R.id.iv_left);
			tvRow.setText(position + 1 + "");
			tvcode.setText(customer.getUserCode());
			tvname.setText(customer.getFullName());
			// The arrow shows only for entries with children, matching the ones that onItemClick
			// opens deeper.
			if (customer.getSonnum() > 0) {
				im.setVisibility(View.VISIBLE);
			} else {
				im.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

	}

}
