/*
 * Lets the user browse a tree-shaped table (goods, trading units, stock, accounts or whatever
 * table the intent action names) one level at a time and hand the chosen row back to the caller.
 * onCreate resolves the table in init, checks rights with setIsAllQuanxian, which fills the static
 * Quanxian1 and Quanxian2 fragments that setSQL splices into each query, then loads the first
 * level. Item clicks go through setBundle. It either drills into the children by rebuilding sql,
 * or, for a leaf or while suoding is active, packs the row into the result intent and finishes.
 * The search and up buttons rebuild sql through setSQL and redraw through setListView.
 */
package com.media.wlgjty.yewuludan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.fragment.NavigationDrawerFragment;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.TestArrayAdapter;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SalesSelect extends LogicActivity 
{
	/**
	 * Static result of the last rights lookup, also read by setSQL's ptype branch; null means the
	 * user may not query the table.
	 */
	private static Boolean isWlt;
	/**
	 * Static SQL fragments written by setIsAllQuanxian: Quanxian1 is the FROM part with the target
	 * table aliased as p, and Quanxian2 is a WHERE prefix ending in "and " or an empty string.
	 */
	public static String Quanxian1,Quanxian2;
     /**
      * The same list is passed to MySimpleAdapter, so list rows hide the same columns as the
      * header.
      */
     private ArrayList<Integer> gone = new ArrayList<Integer>();// 需要被隐藏的栏位
	/**
	 * Column key taken from guolvlist when the spinner reports a selection; while it is null,
	 * setSQL filters by parid instead of searching.
	 */
	private String row;// 过滤框 过滤条件
	private ListView listView; // 列表栏
	private Button suoding; //锁定类别
     private List<Map<String, String>> list; // 当前显示的数据
	private EditText guolve; // 过滤条件
	private Spinner guolvtiaojian; // 过滤条件
	private String sql; // 查询语句
	private String cangkuid; // 仓库ID
	private String loginid; // 登录着ID
	private String[][] guolvlist; // 过滤条件的类别与内容
	/**
	 * When this equals 118, setBundle returns non-goods rows as a short Ptype instead of string
	 * extras.
	 */
	private int flags; // 调用该activity的Intent的flags属性
     private String table;
     private String action;
     
     /**
      * Toggled by the suoding button, and set by setBundle itself; while true, a clicked row is
      * returned even if it has children.
      */
     private boolean issuoding;
     private boolean isAddBtype=false;
     private boolean IsPTypeClass = false;
     

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this,R.layout.salesselect);
		
		/* 侧滑栏的创建或隐藏设置   开始  */
		String fenzhi=getIntent().getStringExtra("fenzhi");
		// A fenzhi extra of "true" hides the action bar and locks the drawer closed (lock mode 1).
		if (fenzhi!=null&&fenzhi.equals("true")) 
		{
			//不显示ActionBar
			 getSupportActionBar().hide();
			//隐藏滑动菜单（锁定为关闭状态）
		     NavigationDrawerFragment.mDrawerLayout.setDrawerLockMode(1);	
		}
	    /* 侧滑栏的创建或隐藏设置   结束  */
		
	  flags = getIntent().getFlags();
	  action = this.getIntent().getAction();// 取得传递过来的表类型
	     // SalesNew.TABLENAME is static and init reads it, so it must be set before init runs.
	     if(action!=null)SalesNew.TABLENAME = action;	
		init(); //加载视图以及获得视图变量
		// On null the activity stays open with no list and no listeners, because setEvent and the
		// first query are skipped.
		if(setIsAllQuanxian(table,loginid) == null)
		{
			Functional.SHOWTOAST(this, "您没有查询该表的权限");
		}
		else
		{
			setGuolv();
	         setEvent();
	         String gl = getIntent().getStringExtra("guolv");
	         String baobiao=getIntent().getStringExtra("baobiao");
	         if ("danweilei".equals(baobiao))
			{
				isAddBtype=true;			
			}
	         if ("PTypeClass".equals(baobiao))
	         {
				IsPTypeClass = true;			
			}
	         if ("baobiao".equals(baobiao)||isAddBtype ||IsPTypeClass)	
	         {
				suoding.setVisibility(View.VISIBLE);
			}
	           // A guolve extra starts a global search over leaf rows (sonnum='0') matching the
	           // text in any searchable column; without it the first level, parid '00000', is
	           // listed.
	           if (gl != null && !gl.isEmpty())  // 有传入的过滤内容时按全局过滤
	           {	
	        	   guolve.setText(gl);
	        	   sql = setSQL(null, "all");	        		//根据table初始化sql字段
	           }else	{
		            sql = setSQL("'00000'", null);	        		//根据table初始化sql字段
	        		   }
               list = BillSelect.FINDLISTBYSQL(sql);		// 把查询到全部的一级目录遍历出来
	           // A single row is handled at once: setBundle either returns it or opens its
	           // children. SType is left out, so a lone branch is not picked by itself.
	           if (list.size() == 1 && !"SType".equals(table))	// 如果就一个元素，则不会启动ListView的点击事件
			setBundle(list.get(0), 0);
	           setListView(list);
		}
		
		
	}

    /*
     * 设置权限（　）
     */
    public static Boolean setIsAllQuanxian(String table,String loginid) {
    	
    	 Log.e("tag", "table" + table);
    	  // The buffer is handed to BillSelect.isAllQuanxian, and whatever it holds afterwards
    	  // becomes the w table in Quanxian1.
    	  StringBuffer table_Quanxian = new StringBuffer(table);
		 isWlt = BillSelect
				.isAllQuanxian(table_Quanxian, loginid);

		// For goods the fragments are left untouched, because BillSelect.getPtypeSql builds that
		// query from isWlt.
		if ("ptype".equalsIgnoreCase(table)) {
			return isWlt;
		}
		// With per-user rights, p is joined to rows of w whose RightID matches p.TypeID_, limited
		// to the current user and excluding RightID '00000'. For example, loginid E1 gives "
		// w.Etypeid=u.LoginID and w.RightID!='00000' and w.Etypeid='E1' and ".
		if (isWlt != null && isWlt == true) 
		{
			Quanxian1 = table_Quanxian
					+ " w LEFT JOIN "
					+ table
					+ " p on w.RightID=p.TypeID_, Woolinte_User u";
			Quanxian2 = " w.Etypeid=u.LoginID and w.RightID!='00000' and w.Etypeid='"
					+ loginid + "' and ";
		} 
		else 
		{
			// Without per-user rights the condition starts directly with setSQL's whereLastSql.
			Quanxian1 = table + " p ";// 防止重复生成权限字段
			Quanxian2 = "";
		}
		return  isWlt  ;
	}
     
     
     /* 初始化视图属性  */
	private void init() 
	{
		// Must run before setIsAllQuanxian, which needs loginid and table from here.
		loginid = Functional.getUser(this).getELoginID();
		cangkuid =getIntent().getStringExtra("ktypeid");;
		guolvtiaojian = (Spinner) findViewById(R.id.guolvtiaojian);
		guolve =(EditText) findViewById(R.id.editText4);
		listView = (ListView) findViewById(R.id.listView5);
		suoding=(Button) findViewById(R.id.suoding);
		issuoding=false;
		guolvlist = new String[][] 
		{{ "all", "全局" }, { "namepy", "拼音" },{"fullname", "名称" },{ "usercode", "编码" }};		
		// PType and BType get extra search columns; danwei maps to btype, feiyong to AType, and
		// any other name is used as it stands.
		if ("PType".equalsIgnoreCase(SalesNew.TABLENAME))
		{
			table = "ptype";
			guolvlist = new String[][] 
			{{ "all", "全局" }, { "namepy", "拼音" },
			{"fullname", "名称" },{ "usercode", "编码" },{ "Standard", "规格" },{ "Type", "型号" },{ "Area", "产地" }};
		}
		else if ("BType".equalsIgnoreCase(SalesNew.TABLENAME)||"danwei".equalsIgnoreCase(SalesNew.TABLENAME)) // 往来单位
		{
			
			table = "btype";
			guolvlist = new String[][] 
			{{ "all", "全局" }, { "namepy", "拼音" },{ "fullname", "名称" }, { "usercode", "编码" },{ "Tel", "电话" }, { "MoPhone", "手机" }};
		}
		else
			if ("stock".equalsIgnoreCase(SalesNew.TABLENAME)) // 仓库
			{
				table = "stock";
			}
		
		else
			if ("feiyong".equalsIgnoreCase(SalesNew.TABLENAME)) // 费用
			{
				table = "AType";
			}
			else
		 table = SalesNew.TABLENAME;
		
		ViewGroup vg = (ViewGroup) findViewById(R.id.be_address);
		vg.setBackgroundColor(Color.rgb(115, 227, 255));
		
		// Header child 3 is shown only for btype.
		if(!"btype".equalsIgnoreCase(table))
			gone.add(3);
		
		for (int i = 0; i < gone.size(); i++) 
		{
			vg.getChildAt(gone.get(i)).setVisibility(View.GONE);
			// 隐藏需要被隐藏的栏位
		}
	}

    /* 设置过滤条件器的按扭的过滤条件数据和事件响应  */
	public void setGuolv() 
	{
		// The spinner shows only the labels, in guolvlist order, so a spinner position indexes the
		// matching column key in guolvlist.
		String[] guolvdata = new String[guolvlist.length];
		for (int i = 0; i < guolvlist.length; i++)
			guolvdata[i] = guolvlist[i][1];
		ArrayAdapter<String> adapter = new TestArrayAdapter(this,guolvdata);
		guolvtiaojian.setAdapter(adapter);
	}

    /* 按钮的事件响应  */
	private void setEvent()
	{
		
		// The returned title is discarded.
		getTitleString();

		findViewById(R.id.shangji).setOnClickListener(
			new View.OnClickListener() 
			{

					@Override
					public void onClick(View v) 
					{
						// The list counts as top level when it is empty or its first row has
						// leveal "1".
						if (list.size() == 0|| "1".equals(list.get(0).get("leveal")))
						{
							Functional.SHOWTOAST(SalesSelect.this, "已是最上级");
						}
						else 
						{
							// Rows with different parids (search results) send the user back to
							// the first level. Otherwise the subquery finds the parent's own
							// parid: rows under parent A are replaced by the rows that sit beside
							// A.
							if (!list.get(0).get("parid").equals(list.get(list.size() - 1).get("parid")))
							{
								sql = setSQL("'00000'", null);
							} 
							else 
							{
								String pa = "(select parid from " + table + " where typeid_=" + "'" + list.get(0).get("parid")+ "'" + ")";
								sql = setSQL(pa, null);
							}
							list = BillSelect.FINDLISTBYSQL(sql);
							setListView(list);
						}
					}
		});
		
		suoding.setOnClickListener(new View.OnClickListener() 
		{
					@Override
					public void onClick(View v) 
					{
						if (issuoding!=true) 
						{
							suoding.setText("解除锁定");
							issuoding=true;
						}
						else
						{
							suoding.setText("锁定类别");
							issuoding=false;
						}
					}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{
						setBundle(list.get(position), position);
					}

				});
		guolvtiaojian.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{					
					@Override
					public void onNothingSelected(AdapterView<?> parent) 									{}
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,int position, long id) 
					{
						// The text is cleared each time the filter column changes.
						guolve.setText("");
					   row = guolvlist[position][0];
				}
		});
		findViewById(R.id.imgbtnsearch).setOnClickListener(new View.OnClickListener() 
		{
					@Override
					public void onClick(View v) 
					{
						// The empty parID is ignored because row is set, so only leaf rows
						// matching the text are listed; a single match is picked at once.
						list =BillSelect.FINDLISTBYSQL(setSQL("", row));
						if (list.size()==1)
						{
							setBundle(list.get(0), 0);
						}
						setListView(list);
					}
		});
	
	}

	
	
    /*
     * itemclick后打包，如果其子节点为0，或点击了锁定按扭，则打包数据跳出activity。
     * 否则查找其子节点数据集
     */
	private void setBundle(Map<String, String> item, int position)
	{
		// A sonnum of "0" marks a row with no children.
		if ("0".equals(item.get("sonnum")) || issuoding==true)// 子节点为0或已锁定时返回数据
		{
			Bundle bundle = new Bundle();

			/*
			 * 商品返回Ptype对象，否则用字符串的形式打包
			 */
			if ("ptype".equalsIgnoreCase(table))
			{
				Ptype ptype = new Ptype(item.get("usercode"),
						item.get("fullname"), item.get("typeid"),item.get("sonnum"),
						item.get("parid"), item.get("leveal"),
						item.get("unit1"), item.get("standard"),
						item.get("qty"), item.get("barcode"),
						item.get("type"), item.get("area"));// ptype
				bundle.putParcelable("ptype", ptype);

			} else 
				{
				if (flags == 118) 
					{
						Ptype ptype = new Ptype(item.get("usercode"), item.get("fullname"), item.get("typeid"), item.get("sonnum"), 
								item.get("parid"), item.get("leveal"));// ptype
						bundle.putParcelable("ptype", ptype);
					} 
					else {
					// Otherwise every column goes back as a string extra under its own key.
					for (String s : item.keySet())
						bundle.putString(s, item.get(s));
				}

			}
			// The bundle is added to the launching intent, which is returned as the result when
			// finish runs below.
			setResult(RESULT_OK, this.getIntent().putExtras(bundle));
			
			
			// 如果是公司，且数据库里子节点为0，那么跳到Index
			if ("SType".equals(table)&&"0".equals(item.get("sonnum")))
			{
				SharedPreferences  sharedPreferences= this.getSharedPreferences("fenzhi", Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("fullname", item.get("fullname"));
				editor.putString("typeid", item.get("typeid"));
				editor.commit();
				Intent   i  = new  Intent (SalesSelect.this, IndexActivity. class );  
				startActivity(i);
			}
			
			finish();
		} 
		else // 子节点不为0
		{
			// Children are the rows whose parid equals the clicked row's typeid.
			sql = setSQL("'" + item.get("typeid").toString() + "'", null);// 查找下级的SQL
		
    		// The old list is kept so that, if no children come back, the clicked row can still be
    		// found by position.
    		List<Map<String, String>> Basiclist=list;
    		list =BillSelect.FINDLISTBYSQL(sql);
    		if (list.size() == 0) 
    		{
					// In danweilei and PTypeClass modes the query adds sonnum != 0, so a class
					// whose children are all leaves returns nothing. The class itself is then
					// returned by setting issuoding and calling setBundle again, which takes the
					// return branch.
					if (isAddBtype==true) 
						{
						issuoding=true;
						setBundle(Basiclist.get(position),position);	
						}
					else 
					if (IsPTypeClass==true) 
					{
					issuoding=true;
					setBundle(Basiclist.get(position),position);	
					}
					else
					{
						setListView(list);
					}
				}
				else
				{
					setListView(list);
				}
				
			}
	}

    /*
     * 设置标题内容。
     */
	public String getTitleString() 
	{
		// Stays null for any table not listed; PType, AType, SType and the others are matched
		// case-sensitively.
		String title = null;
		 if ("Employee".equals(table)) 
		{
			title = "【经手人】";
		} 
		else if ("stock".equalsIgnoreCase(table)) 
		{
			title = "【仓库】";
		} 
		else if ("PType".equals(table)) 
		{
			title = "【商品】";
		} 
		else if ("AType".equals(table)) 
		{
			title = "【收款账户】";
			// For the feiyong action the same AType table gets the expense title.
			if ("feiyong".equals(action))
			{
				table = "AType";
				title = "【费用】";
				System.out.println("feiyong" + action);
			}
		} 
		else if ("btype".equalsIgnoreCase(table)) 
		{
			title = "【往来单位】";
		} 
		else if ("Woolinte_BillName".equals(table)) 
		{
			title = "【单据类型】";
		}
		else if ("SType".equals(table)) 
		{
			title = "【分支机构】";
		} 
		else if ("Department".equals(table)) 
		{
			title = "【部门】";
		} 
		return title;
	}

	/*
	 * 确定SQL语句，如果row不为空的话，则将根据过滤条件进行模糊过滤  row是过滤条件
	 */
	public String setSQL(String parID, String row) 
	{

		// When browsing, rows are matched on parid; when searching (row set), only leaf rows are
		// kept and parID is ignored.
		String whereLastSql = (row == null ? (" p.parid=" + parID): " p.sonnum='0' ");
		// 在仓库跟商品是不同的
		if ("ptype".equals(table))// 查询字段串
		{			
			// In PTypeClass mode only rows with children are listed, so the user moves through
			// classes rather than goods.
			sql = BillSelect.getPtypeSql(isWlt, cangkuid, whereLastSql + (IsPTypeClass ? " and p.sonnum != 0" : ""));
		}
		else if ("btype".equalsIgnoreCase(table)) 
	   {// 往来单位
		   String string = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal "
				   +",area,tel,fax,person,MoPhone,email,Comment,BankName,BankAccount,TaxNumber,ARTotal,APTotal,pricetype from "
           	+ Quanxian1 + " where " + Quanxian2 + whereLastSql+ (isAddBtype == true ? " and p.sonnum != 0" : "");

           sql = string;	
			}
		
		
	   else if ("stock".equals(table)) 
		{// 仓库
			String fenzhi="";
			// In fenzhi mode stock is limited to the current branch, the first entry of
			// Functional.getFenzhi().
			if (Functional.getIsFenzhi()) 
			{

				 fenzhi =" and p.stypeid_='"+Functional.getFenzhi()[0]+"' ";
			}
			
        	String string = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal ,area from "
           					+ Quanxian1 + " where " + Quanxian2 + whereLastSql+fenzhi;
			sql = string;	
        	}else if ("AType".equalsIgnoreCase(table))
			{// 收款账户或费用
        	String string;
        	// 费用
			if ("feiyong".equals(action)) 
			{
				 string = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal  from "
					    	+ Quanxian1+ " where " + Quanxian2 + " sonnum='0' and parid like '00002%' ";
			}
			else
			{// 收款账户
				string = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal  from "	
			    	+ Quanxian1+ " where " + Quanxian2 + " sonnum='0' and parid like '00001%' ";		
			}
				System.out.println("sqll:" + string);
				sql = string;
			}else 
				{
        		String string = "select p.usercode,p.fullname,p.typeid_,p.sonnum,p.parid,p.leveal  from "
        							+ Quanxian1+ " where " + Quanxian2 + whereLastSql;	
        		sql = string;
       }

		if (row != null) 
		{
			// The text is trimmed and single quotes are doubled so it fits inside the quoted like
			// pattern, for example O'Neil becomes O''Neil.
			String val = guolve.getText().toString().trim().replaceAll("'","''");

			// 根据过滤条件拼接模糊查询
			if ("all".equals(row))
			{
				if ("ptype".equals(table))
				{
					sql += " and ( namepy like '%" + val + "%' or " + "fullname like '%"+ val + "%'" + " or usercode like '%" + val + "%'"+ " or Standard like '%" + val + "%'" + " or Type like '%" + val + "%'"+ " or Area like '%" + val + "%'"+ " )";
				}
				else if ("btype".equals(table))
				{// 往来单位
					sql += " and ( namepy like '%" + val + "%' or " + "fullname like '%"+ val + "%'" + " or usercode like '%" + val + "%'"+ " or usercode like '%" + val + "%'"+ " or Tel like '%" + val + "%'"+ " or MoPhone like '%" + val + "%'"+ " )";
				}
				else 
				{
					sql += " and ( namepy like '%" + val + "%' or " + "fullname like '%" + val + "%' or "+ "usercode like '%" + val + "%' )";
				}
			}
			else
			{
				// A single column is searched, for example row usercode and text A1 add " and
				// usercode like '%A1%'".
				sql += " and " + row + " like '%" + val + "%'";
			}
		}
		// Goods and trading units keep their stored row order; every other table is sorted by type
		// id.
		if ("ptype".equals(table) || "btype".equals(table))
			sql += " order by p.RowIndex asc";
		else
			sql += " order by p.typeid_";
			
		System.out.println("sql:ql:" + sql);

		return sql;
	}

    /*
     * 显示list_items.xml中设置的视图。
     * 显示list中的列表内容。
     */
	public void setListView(List<Map<String, String>> list) 
	{	
		// The gone list goes to the adapter so hidden columns match the header.
		MySimpleAdapter listItemAdapter = new MySimpleAdapter(this, list,R.layout.list_items, new String[] { "hang", "usercode","fullname", "area" }, 			// 初始化
				new int[]
		          { R.id.hang, R.id.usercode, R.id.fullname, R.id.area },gone);
		  
		  listView.setAdapter(listItemAdapter);
	}

    /**
     * Left empty, so this screen adds no floating menu.
     */
    @Override
	protected void setFudong_Menu() 
	{
		
	}


}
