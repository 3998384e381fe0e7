/*
 * Activity for picking a record, either from Woolinte_user or from the tree-shaped table named in
 * the intent extra table, by walking levels or filtering by typed text. Each list comes from
 * BillSelect.FINDLISTBYSQL run on SQL built by setSQL or setSQLguolv, and setListView shows it.
 * The fields list and sql are shared by all handlers and replaced on every query.
 */
package com.media.wlgjty.main;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class SelectType extends LogicActivity {
	private List<Map<String, String>> list;
	private String sql, sqlguolv, table;

	private EditText guolve;
	private ListView listView;
	private Spinner guolvtiaojian;
	private String row;
	private String[][] guolvlist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this,R.layout.selecttype);
		String gl = getIntent().getStringExtra("guolv");
		table = getIntent().getStringExtra("table");
		SalesNew.TABLENAME = "";
		init();
		setGuolv();
		setEvent();
		// A guolv extra starts with a global text search. Otherwise the list opens at the level
		// whose parID is '00000'.
		if (gl != null && !"".equals(gl)) {
			guolve.setText(gl);
			sql = setSQLguolv("all");
		} else
			sql = setSQL("'00000'");

		list = BillSelect.FINDLISTBYSQL(sql);
		// When a query returns exactly one row, that row is chosen at once, which either returns
		// it or opens its children.
		if (list.size() == 1) {
			setBundle(list.get(0));
		}
		setListView(list);
	}

	private void init() {
		guolvtiaojian = (Spinner) findViewById(R.id.guolvtiaojian);
		guolve = (EditText) findViewById(R.id.editText4);

		listView = (ListView) findViewById(R.id.listView5);
		// Each pair holds the column key used in the filter SQL and the label shown in the
		// spinner. The user table has no pinyin choice.
		if ("Woolinte_user".equals(table))
			guolvlist = new String[][] { { "all", "全局" },
					{ "loginname", "名称" }, { "loginid", "编码" } };

		else
			guolvlist = new String[][] { { "all", "全局" }, { "namepy", "拼音" },
					{ "fullname", "名称" }, { "usercode", "编码" } };
	}

	public void setGuolv() {
		String[] guolvdata = new String[guolvlist.length];
		for (int i = 0; i < guolvlist.length; i++) {
			guolvdata[i] = guolvlist[i][1];
		}
		ArrayAdapter<String> adapter = new TestArrayAdapter(this,
				guolvdata);
		guolvtiaojian.setAdapter(adapter);
	}

	private void setEvent() {
		// 返回上层
		findViewById(R.id.shangji).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going up needs a non-empty list whose first row is not at level 1. If the first
				// and last rows share a parid, the subquery finds that parent's own parid, showing
				// the parent's level. Otherwise the list falls back to '00000'.
				if (list.size() != 0
						&& !"1".equals(list.get(0).get("leveal"))) {
					if (list.get(0).get("parid")
							.equals(list.get(list.size() - 1).get("parid"))) {
						String pa = "(select parid from " + quoteIdentifier(table)
								+ " where typeid_=" + quoteLiteral(list.get(0).get("parid"))
								+ ")";
						sql = setSQL(pa);

					} else {
						sql = setSQL("'00000'");
					}
					list = BillSelect.FINDLISTBYSQL(sql);

					setListView(list);
				} else {
					Functional.SHOWTOAST(SelectType.this, "已是最上级");
				}
			}
		});
		findViewById(R.id.button29).setOnClickListener(new MyOnClickListener(this));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
				Map<String, String> m = list.get(position);
				setBundle(m);
			}
		});

		guolvtiaojian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				guolve.setText("");
				// row keeps the column key of the chosen condition for the search button. The text
				// box is cleared on each change.
				row = guolvlist[position][0];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		findViewById(R.id.button28).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sqlguolv = setSQLguolv(row);
				list = BillSelect.FINDLISTBYSQL(sqlguolv);
				if (list.size() == 1) {
					setBundle(list.get(0));
				}
				setListView(list);
			}
		});
	}

	private void setBundle(Map<String, String> m) {

		// Only rows whose sonnum is "0" end the activity, returning every field as a result extra.
		// Any other row loads its children, using its typeid as parID.
		if ("0".equals(m.get("sonnum"))) {
			Bundle b = new Bundle();
			for (String s : m.keySet()) {
				b.putString(s, m.get(s));
			}
			setResult(RESULT_OK, getIntent().putExtras(b));
			finish();
		} else {
			sql = setSQL(quoteLiteral(m.get("typeid").toString()));
			list = BillSelect.FINDLISTBYSQL(sql);
			setListView(list);
		}
	}

	public String getTitleString() {
		return "BType".equals(table) ? "【往来单位】"
				: "Woolinte_user".equals(table) ? "【业务员】" : "";

	}

	@Override
	protected void setFudong_Menu() {
	}

	public String setSQL(String parID) {
		String sql;

		if ("Woolinte_user".equals(table)) {
			sql = "select loginid,loginname,loginid,0,0,1 from  Woolinte_user";
		} else {
			sql = "select usercode,fullname,typeid_,sonnum,parid,leveal from "
					+ quoteIdentifier(table) + " where parID=" + parID;
		}
		return sql;
	}

	private static String quoteIdentifier(String name) {
		// Doubles embedded double quotes, so my"t becomes "my""t". A null name becomes the text
		// null.
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	private static String quoteLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	public String setSQLguolv(String row) {
		String sqlguolv;

		// Single quotes are doubled so they stay inside the like literals; for example, O'Neil
		// becomes O''Neil. The tree branch only matches rows whose sonnum is '0'.
		String val = guolve.getText().toString().trim().replaceAll("'", "''");
		if ("Woolinte_user".equals(table)) {
			sqlguolv = "select loginid,loginname,loginid,0,0,1 from Woolinte_user where ";
			if ("all".equals(row)) {
				sqlguolv += "(loginname like '%" + val
						+ "%' or loginid like '%" + val + "%' )";
			} else {
				sqlguolv += row + " like '%" + val + "%'";
			}
			sqlguolv += " ORDER BY loginid";
		} else {
			sqlguolv = "select usercode,fullname,typeid_,sonnum,parid,leveal from "
					+ quoteIdentifier(table) + " where sonnum='0' and ";
			if ("all".equals(row)) {
				sqlguolv += "( namepy like '%" + val + "%' or fullname like '%"
						+ val + "%' or usercode like '%" + val + "%' )";
			} else {
				sqlguolv += row + " like '%" + val + "%'";
			}
			sqlguolv += " ORDER BY typeid_";
		}

		return sqlguolv;

	}

	public void setListView(List<Map<String, String>> list) {

		// 生成适配器的Item和动态数组对应的元素
		MySimpleAdapter listItemAdapter = new MySimpleAdapter(this, list,// 数据源
				R.layout.selecttype_list,// 列表项布局
				// 数据中的键
				new String[] { "hang", "usercode", "fullname" },

				// 与键对应的列表项控件ID
				new int[] { R.id.hang2, R.id.usercode2, R.id.fullname2 });
		// 添加并且显示
		listView.setAdapter(listItemAdapter);
	}
}
