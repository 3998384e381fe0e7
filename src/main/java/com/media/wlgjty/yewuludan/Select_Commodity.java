/*
 * Lets the user browse a product category tree stored in the local SQLite database and pick leaf
 * products, with their stock totals, to hand back to the calling screen. setSQL builds each query,
 * getPtypeBySql loads the rows into the shared list field, and showPtype renders them in pages of
 * pagesize rows. Each row view has the same index as its Ptype in list, so the confirm handler can
 * map checked rows back to products. Clicking a category row loads its children. Clicking a leaf
 * row toggles its checkbox, which can first open a count/price dialog or a warning that
 * SalesNew.ptypesdata already holds the item.
 */
package com.media.wlgjty.yewuludan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class Select_Commodity extends MyActivity {
	// 业务录单界面 选择商品
	private Spinner guolvtiaojian;
	private EditText guolve;
	private ViewGroup viewGroup;
	/**
	 * Pairs of query column key and spinner label; the spinner position indexes this array
	 * directly.
	 */
	private String[][] guolvlist;
	/**
	 * Column key of the selected filter; "all" makes setSQL search several columns at once.
	 */
	private String row;
	private String sql;
	private String sqlguolv;
	/**
	 * Current query result; child i of viewGroup always shows list.get(i), so list and the views
	 * must be replaced together.
	 */
	private ArrayList<Ptype> list;
	private String cangkuid;
	private  static MyHashMap<String, String> userconfig;
	// 开单提示重复商品
	private boolean sameHint;
	
	private EditText count_edit,price_edit;
	/**
	 * Entries of the "limit" preferences; the price field is shown only when a ChangePrice entry
	 * exists.
	 */
	private Map<String, ?> limit;
	private String loginid; 
	/**
	 * Result of BillSelect.isAllQuanxian; when true, setSQL keeps only products whose RState is
	 * not '0'.
	 */
	private Boolean isWlt;
	
	private final String selectPtype = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal,p.unit1,p.standard," +
                                       "g.q,p.barcode,p.type,p.area from ptype p ";
	private View jiazai_more;
	final int pagesize = 30;//一次性加载多少条数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_commodity);
		init();
		//找到判断该表是否启用权限
		if (setValue()==null) {
			Functional.SHOWTOAST(this, "您没有查询该表的权限");
		} else {
			setGuolv();
			setEvent();
			String gl = getIntent().getStringExtra("guolv");
			// cangkuid must be set before setSQL runs, since setSQL calls isEmpty on it.
			cangkuid = Functional.SETNULL(getIntent().getStringExtra("ktypeid"));
			// A "guolv" extra starts with a leaf search across all columns; otherwise the children
			// of the root parid '00000' are shown.
			if (gl != null && !"".equals(gl)) {
				guolve.setText(gl);
				sql = setSQL(null, "all");
			} else {
				sql = setSQL("'00000'", null);
			}
			list = getPtypeBySql(sql,false);
			list.size();
			showData(list);
		}
	}

	private void init() {
		guolvtiaojian = (Spinner) findViewById(R.id.guolvtiaojian);
		guolve = (EditText) findViewById(R.id.editText4);
		viewGroup = (ViewGroup) findViewById(R.id.body);
		guolvlist = new String[][] { 
				{ "all", "全局" },
				{ "namepy", "拼音" },
				{ "fullname", "名称" }, 
				{ "usercode", "编码" },
				{ "barcode", "条码" }, 
				{ "Standard", "规格" },
				{ "Type", "型号" }, 
				{ "Area", "产地" } };
		jiazai_more = findViewById(R.id.jiazai_more);
		jiazai_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appends the next page instead of clearing the rows already shown.
				showPtype(false);
			}
		});
		limit = this.getSharedPreferences("limit",
				Context.MODE_PRIVATE).getAll();
	}

	// 设置用户参数 和 系统参数
	private Boolean setValue() {
		loginid = Functional.getUser(this).getELoginID();
		isWlt = BillSelect.isAllQuanxian(new StringBuffer("ptype"),loginid);
		return isWlt;
	}

	/**
	 * Returns the RState of the last matching row, or an empty string when no row matches or the
	 * query throws.
	 */
	public String findRstate(){
		String ss = "";
		Cursor cursor = null;
		try {
			String sql = "SELECT RState from Wlt_PRight where RightID='00000'";
			cursor = SDatabase.getDatabase().rawQuery(sql, null);
			while(cursor.moveToNext()){
				ss = cursor.getString(0);
			}
		} catch (Exception e) {
		}
		SDatabase.closeMainDB(cursor);
		return ss;
	}
	
	/**
	 * Returns TypeValues from the first UserPower row, or "否" when there is no row or the query
	 * fails.
	 */
	public String findboolean(){
		Cursor cursor = null;
		try {
			String sql = " select TypeValues from Woolinte_Sysdata where TypeName='UserPower'";
			cursor = SDatabase.getDatabase().rawQuery(sql, null);
			if(cursor.moveToNext()){
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			SDatabase.closeMainDB(cursor);
		}
		return "否";
	}

	// 设置过滤条件
	public void setGuolv() {
		String[] guolvdata = new String[guolvlist.length];
		// Labels go in the same order as guolvlist, so spinner position p maps back to
		// guolvlist[p][0].
		for (int i=0; i < guolvlist.length; i++) {
			guolvdata[i] = guolvlist[i][1];
		}
		ArrayAdapter<String> adapter = new TestArrayAdapter(this, guolvdata);
		guolvtiaojian.setAdapter(adapter);
	}

	// 设置监听事件
	private void setEvent() {
		// 返回上级
		findViewById(R.id.shangji).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A Leveal of "1" on the first row counts as top level, as does an empty list.
				if(list.size() == 0 || "1".equals(list.get(0).getLeveal())){
					Functional.SHOWTOAST(Select_Commodity.this, "已是最上级");
				}else{
					// When the first and last rows share a parent, the list is one category's
					// children, so the query moves to that parent's parent through a subquery.
					// Mixed parents, as after a search, go back to the root.
					if(list.get(0).getParid().equals(list.get(list.size() - 1).getParid())){
						String pa = "(select parid from PType where typeid_='"+list.get(0).getParid()+"')";
						sql = setSQL(pa,null);
					}else{
						sql = setSQL("'00000'",null);
					}
					list = getPtypeBySql(sql,false);
					// 显示数据
					showData(list);
				}
			}
		});
		// 过滤条件改变时响应
		guolvtiaojian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent,
					View view, int position, long id) {
				// Changing the filter column clears the typed text so the old value is not matched
				// against the new column.
				guolve.setText("");
				row = guolvlist[position][0];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// 过滤
		findViewById(R.id.imgbtnsearch).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						sqlguolv = setSQL(null, row);
						list = getPtypeBySql(sqlguolv,true);
						showData(list);
						// 关闭键盘
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(guolve.getWindowToken(), 0);
					}
				});
		
		// 确定
		findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Ptype> a =new ArrayList<Ptype>();
				ArrayList<String> counts = new ArrayList<String>();
				ArrayList<String> prices = new ArrayList<String>();
				boolean b = true;
				// Only rendered rows are checked, and index i is used on list, which relies on
				// showPtype adding rows in list order.
				for(int i=0;i<viewGroup.getChildCount();i++){
					View view = viewGroup.getChildAt(i);
					CheckBox c = (CheckBox)((ViewGroup)view).findViewById(R.id.isselected);
					// Category rows hide their checkbox and leaf rows check it only on click, so
					// every selected item is a leaf.
					if(c.isChecked()){
						Ptype p =list.get(i);
						a.add(p);
						counts.add(p.getCount());
						prices.add(p.getPrice());
						b = false;
					}
				}
				if(b){
					Functional.SHOWTOAST(Select_Commodity.this, "请至少选择一个商品！");
				}else{
					setResult(Activity.RESULT_OK,getIntent().putExtra("ptypes", a)
							.putExtra("counts", counts).putExtra("prices", prices));
					finish();
				}
			}
		});
	}
	
	
	/**
	 * parID is put into the SQL as given, so it must already be a quoted literal or a subquery.
	 * For example, setSQL("'00000'", null) gives "... where  parid='00000'", plus the RState
	 * filter when isWlt is set, ordered by RowIndex.
	 */
	public String setSQL(String parID, String row) {//parid为空查询全部
		StringBuffer sql = new StringBuffer();
		sql.append("select p.usercode usercode,p.fullname fullname,p.typeid_ typeid,p.sonnum sonnum,p.parid parid,p.leveal leveal,p.unit1 unit1,p.standard standard," +
				   "g.q qty,p.barcode barcode,p.type type,p.area area,p.coloridlist colors,p.sizeidlist sizes ");
		// The left join gives a product with no Wlt_PRight row for this user an RState of '0', so
		// the RState filter hides it.
		sql.append("from (select *,ifnull(wr.RState,'0') RState from ptype p LEFT JOIN Wlt_PRight " +
				   "wr on p.typeid_=wr.RightID and wr.Etypeid='" + loginid + "') p " +
				   "left join (select sum(qty) q,PTypeID_ from GoodsStocks ");
		// Stock is summed per product, over all warehouses when cangkuid is empty and over that
		// one warehouse otherwise.
		if(cangkuid.isEmpty()){
		  sql.append("" );
		}else{
			sql.append("where KTypeID_='" + cangkuid.replace("'", "''") + "' ");
		}
		sql.append(" GROUP BY PTypeID_ ) g on p.typeid_=g.ptypeid_ where ");
		if (parID!=null) {
			sql.append(" parid=" + parID);
		}else{
			// Searches return only leaf products (sonnum '0').
			sql.append(" sonnum='0' and ");
			// Single quotes are doubled so the typed text stays inside the LIKE literal.
			String val = guolve.getText().toString().trim().replaceAll("'", "''");
			if ("all".equals(row)) {
				// The "all" search covers namepy, fullname, usercode, Standard, Type and Area.
				sql.append("( namepy" + " like '%" + val + "%' or " + "fullname"+" like '%" + val + "%' or " + 
						 "usercode"+ " like '%" + val + "%' or " + "Standard" + " like '%" + val + "%' or "
						 + "Type" + " like '%" + val + "%' or " + "Area" + " like '%" + val
					     + "%' )");
			} else {
				sql.append(row+" like '%" + val + "%'");
			}
		}
		if (isWlt) {
			sql.append(" and RState!='0'");
		}
		sql.append(" order by p.RowIndex asc");
		System.out.println("是否启动基本信息授权："+isWlt);
		System.out.println("SQL语句:"+sql);
		return sql.toString();
	}

	// 显示到页面
	private void showData(ArrayList<Ptype> list) {
		// Rendering starts from the list field, so callers assign list before calling.
		viewGroup.removeAllViews();
		showPtype(true);
	}

	// 按SQL查询商品列表
	private ArrayList<Ptype> getPtypeBySql(String sq,boolean isMore){
		ArrayList<Ptype> alp = new ArrayList<Ptype>();
		Cursor cursor = SDatabase.getDatabase().rawQuery(sq, null);
		// User config is read again on each query, which refreshes sameHint for later checkbox
		// clicks.
		userconfig = Functional.getUserConfig(null);
		sameHint = "true".equals(userconfig.get(UserConfig.Billing_KEY[28], "false")) ;
		boolean isBillCount= "true".equals(userconfig.get(UserConfig.Billing_KEY[20], "false"));
		String p_count = "";
		// When Billing_KEY[20] is on, every loaded product starts with a count of "1"; otherwise
		// the count is empty.
		if(isBillCount){
			p_count = "1";
		}
		while (cursor.moveToNext()) {//生成对象装入返回集合
			Ptype p = new Ptype(cursor.getString(0), cursor.getString(1),
							cursor.getString(2), cursor.getString(3),
							cursor.getString(4), cursor.getString(5),
							cursor.getString(6), cursor.getString(7),
							cursor.getString(8), cursor.getString(9),
							cursor.getString(10), cursor.getString(11));
			p.setCount(p_count);
			alp.add(p);
		}
		SDatabase.closeMainDB(cursor);
		return alp;
	}

	// 显示到界面的方法
	private void showPtype(boolean isfirst) {
		int i ;
		// A first call starts at row 0; a "load more" call continues from the number of rows
		// already shown.
		if(isfirst){
			i=0;
		}else{
			i = viewGroup.getChildCount();
		}
		int j=0;
		// 显示数据
		for (; i < list.size() && j < pagesize; i++,j++) {
			Ptype p = list.get(i);
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
					R.layout.select_commodity_list, null);
			// Any sonnum other than "0" marks a category with children; its row shows only number,
			// code and name, with no checkbox.
			if (!"0".equals(p.getSonnum())) {// 大类
				((TextView) vg.findViewById(R.id.hang)).setText((i + 1) + ".");
				((TextView) vg.findViewById(R.id.code)).setText(p.getUsercode());
				TextView name = (TextView) vg.findViewById(R.id.name);
				name.setText(p.getFullname());
				vg.findViewById(R.id.isfirst).setVisibility(View.VISIBLE);
				vg.findViewById(R.id.isselected).setVisibility(View.GONE);
				vg.findViewById(R.id.islast).setVisibility(View.GONE);
			} else {// 小类
				String ptypetype;
				if(p.getType() == null ){
					ptypetype = "";
				} else {
					ptypetype = p.getType();
				}
//小类，编码，库存，名称，型号，规格
			((TextView) vg.findViewById(R.id.hang2)).setText((i+1)+".");
			((TextView) vg.findViewById(R.id.code2)).setText(p.getUsercode());
		    TextView kucun =(TextView) vg.findViewById(R.id.kucun2);
			// A null stock total, meaning no GoodsStocks rows, is shown as 0.
			kucun.setText( p.getQty()==null? "库存：0" : "库存：" + p.getQty());
			kucun.setTextColor(getResources().getColor(R.color.brown));//库存颜色
			((TextView) vg.findViewById(R.id.name2)).setText("      "+p.getFullname());
			TextView xinghao = (TextView) vg.findViewById(R.id.xinghao);
			xinghao.setText("      型号：" + ptypetype);
			xinghao.setTextColor(getResources().getColor(R.color.brown));
			TextView guige = (TextView)vg.findViewById(R.id.guige);
			guige.setText("规格："+p.getStandard());
			guige.setTextColor(getResources().getColor(R.color.brown));
				vg.findViewById(R.id.islast).setVisibility(View.VISIBLE);
				vg.findViewById(R.id.isfirst).setVisibility(View.GONE);
				vg.findViewById(R.id.isselected).setVisibility(View.VISIBLE);
			}
			vg.setOnClickListener(new ClickPtype(p));// 点击
			viewGroup.addView(vg);
			// Only the row just added is coloured, because rows before it keep their colour when
			// later rows are appended.
			setNum(viewGroup, viewGroup.getChildCount() - 1);
		}
		if(viewGroup.getChildCount() < list.size()){
			jiazai_more.setVisibility(View.VISIBLE);
		}else{
			jiazai_more.setVisibility(View.GONE);
		}
	}

	private void setNum(ViewGroup viewGroup2, int index) {// 隔行换色
		for (int i = index; i < viewGroup2.getChildCount(); i++) {
			View view = viewGroup2.getChildAt(i);
			// Even rows get light blue and odd rows white, counted from the first row on screen.
			if (i % 2 == 0) {
				view.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				view.setBackgroundResource(R.color.white);
			}
		}
	}

	 class ClickPtype implements View.OnClickListener {
		private Ptype ptype;

		ClickPtype(Ptype p) {
			ptype = p;
		}

		/**
		 * A category click loads that category's children. A leaf click sets up the checkbox
		 * listener and then toggles the box with performClick.
		 */
		public void onClick(View v) {
			if (!"0".equals(ptype.getSonnum())) {// 大类
				sql = setSQL("'" + ptype.getTypeid() + "'", null);
				list = getPtypeBySql(sql,false);
				showData(list);
			} else {// 小类
				final CheckBox cb = (CheckBox) v.findViewById(R.id.isselected);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// When the duplicate-hint setting is off, this prompt is skipped
							// entirely.
							if (!sameHint) {
								return;
							}
							// With no products already on the bill there is nothing to compare, so
							// the check is allowed.
							if(SalesNew.ptypesdata == null||SalesNew.ptypesdata.size() == 0){
								return;
							}
							String[] lao = new String[SalesNew.ptypesdata.size()];
							boolean xiangtong = false;
							for(int i=0;i<SalesNew.ptypesdata.size();i++){
								lao[i] = SalesNew.ptypesdata.get(i).getTypeid();
								// Uses an exact id match, so only the same item counts as
								// already added.
								if(ptype.getTypeid().equals(lao[i])){
									xiangtong =true;
									break;
								}
							}
							if(xiangtong){
								AlertDialog.Builder builder2 = new AlertDialog.Builder(
										Select_Commodity.this);
								builder2.setTitle("提示!")
										.setMessage("已添加过该商品,是否添加")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// The box is already checked here, so this keeps the
														// selection.
														cb.setChecked(true);
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Unchecking fires this listener again with
														// isChecked false, which does nothing.
														cb.setChecked(false);
														return;
													}
												});
								builder2.create().show();
							}

						}
					}
				});
				// When Billing_KEY[15] is on, a dialog edits this product's count and price. The
				// dialog does not block, so the checkbox toggles at once, and the values reach
				// ptype only when the dialog is confirmed.
				if ("true".equals(Functional.getUserConfig(
						getContext()).get(UserConfig.Billing_KEY[15], "false"))) {
					ViewGroup view =(ViewGroup) getLayoutInflater().inflate(R.layout.count_price, null);
					//判断是否启动价格授权
					if(limit.get("ChangePrice") == null){
						view.findViewById(R.id.layoutprice).setVisibility(View.GONE);
					}
					count_edit =(EditText) view.findViewById(R.id.countprice_edit);
					price_edit =(EditText) view.findViewById(R.id.pricecount_edit);
					count_edit.setText(ptype.getCount());
					price_edit.setText(ptype.getPrice());
				new AlertDialog.Builder(Select_Commodity.this).
				setView(view).setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int which) {
						ptype.setCount(count_edit.getText().toString());
						ptype.setPrice(price_edit.getText().toString());
					}
				}).setNegativeButton("取消", null).create().show();
				count_edit.requestFocus();
				}
				// performClick toggles the checkbox, which fires the listener set above.
				cb.performClick();
			}
		}
	}
}
