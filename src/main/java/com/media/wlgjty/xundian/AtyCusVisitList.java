/*
 * Shows a query form for customer visit records and, after a search, a numbered list of results
 * that open a detail screen when tapped. onCreate runs init, SetData and setEvent in that order:
 * views must be found before defaults and listeners touch them. The query button copies the form
 * into the shared Bundle query, fetches rows through BillSelect.GetCusVisitList, rebuilds the rows
 * and swaps the two panels. The employee picker returns through onActivityResult with request code
 * 11, which fills ETypeID and the name field.
 */
package com.media.wlgjty.xundian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyListView;
import com.media.wlgjty.main.SelectType;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtyCusVisitList extends LogicActivity {
	/* 客户拜访界面跳转 */
	private View viewquery; // 查询
	private View viewlist; // 查询结果

	/**
	 * Rows from the last query, each keyed by BillID, VisitName, ETypeID, EmpName, BillDate and
	 * Comment; it stays null until the first query runs.
	 */
	private List<Map<String, String>> CusVisitList; // 已查询记录的数据

	private ViewGroup viewGroup;
	private MyListView ListViewVisit;

	/**
	 * Holds the picked employee's typeid, or an empty string when none is chosen or the choice was
	 * cleared.
	 */
	private String ETypeID; // 拜访人
	/**
	 * Holds year, zero-based month and day, so a January date is stored with month 0; both arrays
	 * are handed to Functional.GETDATE by the date buttons.
	 */
	private int ymdbegin[];//制单日期起
	private int ymdend[];//制单日期止
	private Button btnquery; // 查询按钮
	private EditText edtbegindate; // 制单日期起
	private EditText edtenddate; // 制单日期止
	private EditText edtempname; // 拜访人名称
	private EditText edtcomment; // 备注

	/**
	 * Built once in SetData and overwritten key by key on every query, so it always carries the
	 * latest form values.
	 */
	private Bundle query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*----------------------------------------------------------------------------*/
		/* 界面调用滑动界面 */
		Functional.dealSlidingDraw(this, R.layout.cusvisit_list_main);
		/* mTitle用于顶部显示标题的变量 */
		mTitle = "客户拜访";
		/*----------------------------------------------------------------------------*/
		init();
		SetData();
		setEvent();

	}

	private void init() {
		viewquery = (View) findViewById(R.id.query);
		viewlist = (View) findViewById(R.id.CusVisitlist);

		// Starts on the query panel; queryList and the TvBack button switch between the two
		// panels.
		viewquery.setVisibility(View.VISIBLE);
		viewlist.setVisibility(View.GONE);

		viewGroup = (ViewGroup) findViewById(R.id.body);

		btnquery = (Button) findViewById(R.id.btnquery);
		edtbegindate = (EditText) findViewById(R.id.edtbegindate);
		edtenddate = (EditText) findViewById(R.id.edtenddate);
		edtcomment = (EditText) findViewById(R.id.comment);
		edtempname = (EditText) findViewById(R.id.edtempname);

		ListViewVisit = (MyListView) findViewById(R.id.lstvCusvisit);
	}

	private void SetData() {

		ETypeID = "";
		ymdbegin=new int[3];
		ymdend=new int[3];
		// Both date arrays start at today's date taken from one Calendar instance.
		Calendar c= Calendar.getInstance(); 
        ymdbegin[0]=c.get(Calendar.YEAR);
        ymdbegin[1]=c.get(Calendar.MONTH);
        ymdbegin[2]=c.get(Calendar.DAY_OF_MONTH);
        ymdend[0]=c.get(Calendar.YEAR);
        ymdend[1]=c.get(Calendar.MONTH);
        ymdend[2]=c.get(Calendar.DAY_OF_MONTH);
		
		query = new Bundle();
		query.putString("beginDate", "");
		query.putString("endDate", "");
		query.putString("ETypeID", "");
		query.putString("Comment", "");
	}

	private void setEvent() {
		findViewById(R.id.btncancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnquery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				queryList();
			}
		});

		findViewById(R.id.btnbeginDate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Functional.GETDATE(AtyCusVisitList.this, edtbegindate,ymdbegin);
					}
				});

		findViewById(R.id.btnendDate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Functional.GETDATE(AtyCusVisitList.this, edtenddate,ymdend);
			}
		});

		findViewById(R.id.btnemp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 11 must match the case in onActivityResult, and the typed name is
				// passed as "guolv" to the picker.
				startActivityForResult(new Intent(AtyCusVisitList.this,
						SelectType.class).putExtra("table", "Woolinte_user")
						.putExtra("guolv", edtempname.getText().toString()), 11);
			}
		});

		findViewById(R.id.btndelemp).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the id as well as the text, so the next query is not filtered by the
				// previous employee.
				ETypeID = "";
				edtempname.setText("");
			}
		});

		findViewById(R.id.TvBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewquery.setVisibility(View.VISIBLE);
				viewlist.setVisibility(View.GONE);
			}
		});

		// The position indexes CusVisitList; the empty map is used only if the position is -1.
		ListViewVisit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> Mp = new HashMap<String, String>();
				ListToVisitContent(position,Mp);
			}
		});
	}

	/**
	 * 跳转到拜访内容页面(position=-1 时使用传入的数据,否则取列表中对应的记录)
	 */
	private void ListToVisitContent(int position,Map<String, String> OneMap) {
		Map<String, String> m = new HashMap<String, String>();
		Bundle b = new Bundle();
		// Position -1 means the caller passes the record itself, as ClickDistribute does; any
		// other value reads the stored list, so the list must already be loaded. A missing key
		// puts null into the Bundle.
		if (position == -1) {
			m = OneMap;
		} else {
			m = CusVisitList.get(position);
		}
		b.putString("BillID", m.get("BillID"));
		b.putString("VisitName", m.get("VisitName"));
		b.putString("ETypeID", m.get("ETypeID"));
		b.putString("EmpName", m.get("EmpName"));
		b.putString("BillDate", m.get("BillDate"));
		b.putString("Comment", m.get("Comment"));

		Intent intent = new Intent(this, AtyCusVisit.class);
		intent.putExtras(b);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers or results without extras leave the field and ETypeID unchanged.
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			if (b != null) {
				String fullname = b.getString("fullname");
				String typeid = b.getString("typeid");
				switch (requestCode) {
				case 11:
					edtempname.setText(fullname);
					ETypeID = typeid;
					break;
				}
			}

		}
	}

	/**
	 * 根据查询条件获取数据
	 */
	private void queryList() {
		query.putString("beginDate", edtbegindate.getText().toString());
		query.putString("endDate", edtenddate.getText().toString());
		query.putString("ETypeID", ETypeID);
		query.putString("Comment", edtcomment.getText().toString());

		// The query Bundle is read here after all four keys are refreshed from the form.
		CusVisitList = BillSelect.GetCusVisitList(query);
		System.out.println("CusVisitList:"+CusVisitList);
		// Old rows are removed first, so a repeated query replaces the list and numbering restarts
		// at 1 instead of appending.
		viewGroup.removeAllViews();
		ShowListData();

		viewquery.setVisibility(View.GONE);
		viewlist.setVisibility(View.VISIBLE);
	}

	/**
	 * 动态加载数据并进行序号标记
	 */
	@SuppressWarnings("unused")
	private void ShowListData() {
		int j = 0;
		for (int i = 0; i < CusVisitList.size(); i++) {
			Map<String, String> OneMap = CusVisitList.get(i);
			// Each record inflates its own row layout and is added to body in list order.
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(
					R.layout.cusvisit_list_data, null);

			// 标记显示
			((TextView) vg.findViewById(R.id.txtnum)).setText((i + 1) + ".");
			// 客户名称
			((TextView) vg.findViewById(R.id.txtfullname)).setText(OneMap.get("VisitName"));
			// 拜访人
			TextView txtemp = (TextView) vg.findViewById(R.id.txtemp);
			txtemp.setText("    拜访人:"+ OneMap.get("EmpName"));
			// 制单日期
			TextView txtbegdate = (TextView) vg.findViewById(R.id.txtdate);
			txtbegdate.setText("日期:" + OneMap.get("BillDate"));
			// 备注
			TextView txtcomment = (TextView) vg.findViewById(R.id.txtcomment);
			txtcomment.setText("    备注:" + OneMap.get("Comment"));
            txtcomment.setTextColor(getResources().getColor(R.color.brown));

			// The row keeps its own map, so a tap opens that exact record without looking up an
			// index.
			vg.setOnClickListener(new ClickDistribute(OneMap));
			viewGroup.addView(vg);
			// Passes the index of the row just added, so only that row is colored.
			setNum(viewGroup, (viewGroup.getChildCount() - 1));
			j++;
		}
	}

	/*
	 * 设置背景颜色
	 */
	private void setNum(ViewGroup group, int index) {
		// With index equal to the last child, the loop runs once. For example, the third row has
		// index 2 and gets the light blue background, while the fourth, index 3, gets white.
		for (int i = index; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (i % 2 == 0) {
				child.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				child.setBackgroundResource(R.color.white);
			}
		}
	}

	 /**
	  * Listener for a dynamically built row; it holds the row's record until the row is tapped.
	  */
	 class ClickDistribute implements View.OnClickListener{

		private Map<String, String> OneMap;
		ClickDistribute(Map<String, String> Mp){
			OneMap=Mp;
		}
		@Override
		public void onClick(View v) {
			// Uses -1 so ListToVisitContent takes this map directly rather than indexing
			// CusVisitList.
			ListToVisitContent(-1,OneMap);
		}
		
	}
}
