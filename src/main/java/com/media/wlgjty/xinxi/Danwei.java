/*
 * Lists customer/supplier records from the local btype table as a tree that can be browsed level
 * by level, and searched among leaf records with a spinner-chosen field and typed text. Every
 * query string comes from setSQL and runs through BillSelect.FINDBTYPEBYSQL. The result replaces
 * the shared list field, and a fresh BtypeListViewAdapter is then set. Tapping a leaf opens
 * CustomerDetailsActivity with the record's fields. Tapping a branch, or the "shangji" button,
 * re-queries the children or the level above.
 */
package com.media.wlgjty.xinxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.entity.BtypeList;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;

public class Danwei extends LogicActivity {

	/**
	 * Each row is {column name, spinner label}; the spinner position indexes this array, so the
	 * labels and the columns stay aligned.
	 */
	private String[][] guolvlist;// 过滤条件Data
	/**
	 * row is set only by the spinner listener and holds the column searched by the filter button;
	 * sql keeps the last "up one level" query.
	 */
	private String row, sql;
	/**
	 * Shared by every adapter and click handler; each navigation or search replaces it, then sets
	 * a new adapter so the list view rereads it.
	 */
	private List<BtypeList> list;
	private Spinner spigltj;
	private EditText etgltj;
	private Button btngltj;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	// 查询数据：为getview()提供原始数据
	public void initdata() {
		// The first screen shows rows whose parid is '00000'.
		list = BillSelect.FINDBTYPEBYSQL(setSQL("'00000'", null));
		BtypeListViewAdapter padapter = new BtypeListViewAdapter();
		listView.setAdapter(padapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A sonnum of "0" marks a record with no children.
				if (list.get(position).getSonnum().equals("0")) {// 最底级：携带数据跳转。
					Intent intent = new Intent(Danwei.this,
							CustomerDetailsActivity.class);
					intent.putExtra("btypeid", list.get(position).getTypeid_());
					intent.putExtra("bianhao", list.get(position).getUsercode());
					intent.putExtra("mingcheng", list.get(position)
							.getFullname());
					intent.putExtra("dizhi", list.get(position).getArea());
					intent.putExtra("dianhua", list.get(position).getTel());
					intent.putExtra("chuanzhen", list.get(position).getFax());
					intent.putExtra("lianxiren", list.get(position).getPerson());
					intent.putExtra("shouji", list.get(position).getMotel());
					intent.putExtra("youxiang", list.get(position).getEmail());
					intent.putExtra("beizhu", list.get(position).getComment());
					intent.putExtra("kaihuhang", list.get(position)
							.getBankname());
					intent.putExtra("zhanghao", list.get(position)
							.getBankaccount());
					intent.putExtra("shuihao", list.get(position)
							.getTaxnumber());
					intent.putExtra("yingshou", list.get(position).getArtotal());
					intent.putExtra("yingfu", list.get(position).getAptotal());
					// hefu is receivable minus payable (artotal - aptotal), as a string.
					intent.putExtra(
							"hefu",
							String.valueOf(Functional.JIAN(
									list.get(position).getArtotal(), list.get(
											position).getAptotal())));
					startActivity(intent);
				} else {// 有子节点：进入该节点，查询出其孩子节点数据。
					// The tapped record's typeid_ becomes the parid of the next query; single
					// quotes are doubled to keep the SQL literal intact.
					list = BillSelect.FINDBTYPEBYSQL(setSQL(
							"'" + list.get(position).getTypeid_().replace("'", "''") + "'", null));
					listView.setAdapter(new BtypeListViewAdapter());
				}
			}
		});
	}

	/**
	 * @param parID
	 *            父节点ID（带单引号），或返回父节点ID的子查询
	 * @param row
	 *            过滤字段，为null时按父节点查询
	 */
	public String setSQL(String parID, String row) {
		// The column order here is the one BillSelect.FINDBTYPEBYSQL receives; the trailing
		// "where" needs one of the clauses below.
		String sql = "select usercode,fullname,typeid_,sonnum,parid,leveal,area,tel,fax,person,mophone,email,comment,bankname,bankaccount,taxnumber,artotal,aptotal from btype  where ";
		String whereLastSql;
		if (row == null) {// 进入子节点模式
			whereLastSql = " parid=" + parID;
		} else {// 过滤查询模式
			// Filter mode ignores parID and searches only records that have no children.
			whereLastSql = " sonnum='0' ";
		}
		sql += whereLastSql;
		if (row != null) {
			// Reads the filter text straight from the EditText, so etgltj must already be found
			// before a filter query is built.
			String val = etgltj.getText().toString().trim()
					.replaceAll("'", "''");
			if ("all".equals(row)) {// 全局查询模式
				sql += " and ( namepy like '%" + val + "%' or fullname like '%"
						+ val + "%' or tel like '%" + val
						+ "%' or mophone like '%" + val
						+ "%' or usercode like '%" + val + "%' )";
			} else {// 单条件查询模式
				// Example: row "tel" and text "13" give "... where sonnum='0' and tel like '%13%'
				// order by rowindex".
				sql += " and " + row + " like '%" + val + "%'";
			}
		}
		sql += " order by rowindex";
		return sql;
	}

	/**
	 * 初始化
	 */
	private void init() {
		setContentView(R.layout.act_btypeselect);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		spigltj = (Spinner) findViewById(R.id.spigltj);
		guolvlist = new String[][] { { "all", "全局" }, { "namepy", "拼音" },
				{ "fullname", "名称" }, { "tel", "电话" }, { "mophone", "手机" },
				{ "usercode", "编码" } };
		setGuolv();
		spigltj.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Changing the search field clears the previous search text.
				etgltj.setText("");
				row = guolvlist[position][0];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 智能查询(输入框中文本)
		etgltj = (EditText) findViewById(R.id.etgltj);
		btngltj = (Button) findViewById(R.id.btngltj);
		btngltj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// parID is null here; setSQL ignores it because row is non-null in filter mode.
				list = BillSelect.FINDBTYPEBYSQL(setSQL(null, row));
				listView.setAdapter(new BtypeListViewAdapter());
			}
		});
		listView = (ListView) findViewById(R.id.list_btype);// 单位列表
		initdata();
		findViewById(R.id.shangji).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: the current rows have parid P. The subquery returns P's own parid G, so
				// rows with parid G are shown, which is the level containing P. Level "1" rows, or
				// an empty list, show a toast instead.
				if (list.size() != 0
						&& !"1".equals(list.get(0).getLeveal())) {
					String pa = "(select parid from btype where typeid_='"
							+ list.get(0).getParid().replace("'", "''") + "')";
					sql = setSQL(pa, null);
					list = BillSelect.FINDBTYPEBYSQL(sql);
					listView.setAdapter(new BtypeListViewAdapter());
				} else {
					Functional.SHOWTOAST(Danwei.this, "已是最上级");
				}
			}
		});
	}

	/**
	 * 过滤条件
	 */
	public void setGuolv() {
		// Copies only the display labels into the spinner adapter.
		String[] guolvdata = new String[guolvlist.length];
		for (int j = 0; j < guolvlist.length; j++) {
			guolvdata[j] = guolvlist[j][1];
		}
		ArrayAdapter<String> adapter = new TestArrayAdapter(this, guolvdata);
		spigltj.setAdapter(adapter);
	}

	// 定义Adapter
	class BtypeListViewAdapter extends BaseAdapter {
		LayoutInflater li;

		public BtypeListViewAdapter() {
			li = LayoutInflater.from(Danwei.this);
		}

		public int getCount() {
			// Reads the activity's current list, so the count is always that of the latest query.
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 复用控件：显示的项多于屏幕显示的项
			BtypeListViewAdapter.ViewHolder holder;
			if (convertView == null) {
				holder = new BtypeListViewAdapter.ViewHolder();
				// Only new views are inflated and their TextViews looked up; recycled views reuse
				// the holder kept in the tag.
				convertView = li.inflate(R.layout.item_btype, null);
				holder.btypename = (TextView) convertView
						.findViewById(R.id.btypename);
				holder.dianhua = (TextView) convertView
						.findViewById(R.id.dianhua);
				convertView.setTag(holder);
			} else {
				holder = (BtypeListViewAdapter.ViewHolder) convertView.getTag();
			}
			// The empty-string concatenation makes a null full name display as the text "null".
			holder.btypename.setText(""+ list.get(position).getFullname());
			String motels = list.get(position).getMotel() == null ? "" : list.get(position).getMotel();
			String tels = ( list.get(position).getTel() == null ? "" : list.get(position).getTel());
			// When neither mobile nor phone is present, both the phone label and the phone text
			// are hidden. Recycled views need the VISIBLE branch to show them again.
			if(motels.equals("")&&tels.equals("")){
				convertView.findViewById(R.id.lxrmzdh).setVisibility(View.GONE);
				convertView.findViewById(R.id.dianhua).setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.lxrmzdh).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.dianhua).setVisibility(View.VISIBLE);
			}
			// Example: mobile "139" and phone "010" show "139/010"; when only one is present, the
			// concatenation shows just that one.
			holder.dianhua.setText(!motels.equals("")&&!tels.equals("")?motels+"/"+tels:motels+tels);
			return convertView;
		}

		public final class ViewHolder {
			public TextView btypename, dianhua;
		}
	}
}
