/*
 * Shows one distribution agreement whose header fields arrive as intent extras, across four panels
 * that buttons switch between: the header, the agreement's products, products already distributed
 * and products not yet distributed. Each list panel is rebuilt from a BillSelect query keyed by
 * BillID whenever its button is pressed. On the not-yet-distributed panel the user ticks rows, and
 * the select button turns them into Ptype objects through a local SQLite lookup, with parallel
 * count and price lists. With a non-empty FromBill extra those lists go back to the caller as the
 * result; otherwise the user picks a sales bill type and SalesNew is started with them.
 */
package com.media.wlgjty.xundian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AtyDistribute extends LogicActivity {
	/**
	 * True only when the FromBill extra is non-empty; it decides whether selected products are
	 * returned to the caller or used to open a new bill.
	 */
	private boolean FromBill=false;
	private EditText edtdistname, edtBillDate, edtArriveDate, edtcomment;
	private EditText edtempname, edtcusname;
	private View viewcontent, viewlist, viewalready, viewnot;
	private ViewGroup viewGroupdetail, viewGroupAlready, viewGroupnot;
	/**
	 * The three lists keep the last query result for their panel; NotDistributeList's order must
	 * match the row order in viewGroupnot, because the select button pairs them by index.
	 */
	private List<Map<String, String>> DibePTypeList;
	private List<Bundle> NotDistributeList;
	private List<Map<String, String>> AlreadyList;
	/**
	 * BillID keys every BillSelect query; BTypeID and CusName come from the CusID and CusName
	 * extras and are forwarded to SalesNew.
	 */
	private String BillID, BTypeID,CusName;
	private Intent intent;
	private TableLayout NotView;
	private Bundle PTypeBundle;
	private ArrayList<Ptype> PTypeList = new ArrayList<Ptype>();
	/**
	 * Parallel to PTypeList: entry k of counts and prices belongs to PTypeList entry k.
	 */
	private ArrayList<String> counts, prices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this,R.layout.distribute_mian);
		this.mTitle="协议查看";
		// Order matters: SetData sets FromBill, which setEvent reads to decide whether to open
		// directly on the not-yet-distributed panel.
		init();
		SetData();
		setEvent();
	}
	private void init()
	{
		BillID="";
		 intent=this.getIntent();
		 // getStringExtra returns null when the extra is absent, so the empty default is replaced
		 // by null in that case.
		 BillID=intent.getStringExtra("BillID");
		 viewcontent=(View)this.findViewById(R.id.distribute);
		 viewlist=(View)this.findViewById(R.id.distributeptype);
		 viewalready=(View)this.findViewById(R.id.distributealready);
		 viewnot=(View)this.findViewById(R.id.distributenot);
		 // The screen starts on the header panel with the three list panels hidden.
		 viewcontent.setVisibility(View.VISIBLE);
		 viewlist.setVisibility(View.GONE);
		 viewalready.setVisibility(View.GONE);
		 viewnot.setVisibility(View.GONE);
		 viewGroupdetail=(ViewGroup)this.findViewById(R.id.detailbody);
		 viewGroupAlready=(ViewGroup)this.findViewById(R.id.Alreadybody);
		 viewGroupnot=(ViewGroup)this.findViewById(R.id.Notbody);
		 edtdistname=(EditText)this.findViewById(R.id.edtname);
		 edtBillDate=(EditText)this.findViewById(R.id.edtBillDate);
		 edtArriveDate=(EditText)this.findViewById(R.id.edtArriveDate);
		 edtcomment=(EditText)this.findViewById(R.id.edtComment);
		 edtempname=(EditText)this.findViewById(R.id.edtempname);
		 edtcusname=(EditText)this.findViewById(R.id.edtcusname);
		 this.findViewById(R.id.Lstviewnot).setBackgroundColor(Color.rgb(115, 227, 255));
		 NotView=(TableLayout)this.findViewById(R.id.NotView);
	}
	private void SetData()
	{
		edtdistname.setText(intent.getStringExtra("DibeName"));
		BTypeID=intent.getStringExtra("CusID");
		CusName=intent.getStringExtra("CusName");
		edtcusname.setText(CusName);
		edtempname.setText(intent.getStringExtra("EmpName"));
		edtBillDate.setText(intent.getStringExtra("BeginDate"));
		edtArriveDate.setText(intent.getStringExtra("EndDate"));
		edtcomment.setText(intent.getStringExtra("Comment"));
		String Fb= intent.getStringExtra("FromBill");
		// Any non-empty value switches on FromBill; its content is not inspected.
		if (Fb!=null&&!Fb.equals("")) {
			FromBill=true;
		}
		System.out.println("DibeName:"+intent.getStringExtra("DibeName"));
		System.out.println("CusName:"+intent.getStringExtra("CusName"));
		System.out.println("EmpName:"+intent.getStringExtra("EmpName"));
		System.out.println("BeginDate:"+intent.getStringExtra("BeginDate"));
		System.out.println("EndDate:"+intent.getStringExtra("EndDate"));
		System.out.println("Comment:"+intent.getStringExtra("Comment"));
	}
	private void setEvent()
	{
		// Each of the four tab buttons makes exactly one panel visible; the three list tabs
		// re-query on every press, so they reflect the database at that moment.
		this.findViewById(R.id.btndistribute).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewcontent.setVisibility(View.VISIBLE);
				viewlist.setVisibility(View.GONE);
				viewalready.setVisibility(View.GONE);
				viewnot.setVisibility(View.GONE);
			}
		});
		this.findViewById(R.id.btndistributeptype).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewcontent.setVisibility(View.GONE);
				viewlist.setVisibility(View.VISIBLE);
				viewalready.setVisibility(View.GONE);
				viewnot.setVisibility(View.GONE);
			    queryList();
			}
		});
		this.findViewById(R.id.btnalready).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewcontent.setVisibility(View.GONE);
				viewlist.setVisibility(View.GONE);
				viewalready.setVisibility(View.VISIBLE);
				viewnot.setVisibility(View.GONE);
				queryAlreadyList();
			}
		});
		this.findViewById(R.id.btnnotdistribute).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewcontent.setVisibility(View.GONE);
				viewlist.setVisibility(View.GONE);
				viewalready.setVisibility(View.GONE);
				viewnot.setVisibility(View.VISIBLE);
				queryNotList();
			}
		});
		this.findViewById(R.id.btnSelect).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fresh lists on every press, so earlier selections never accumulate.
				PTypeList=new ArrayList<Ptype>();
				counts=new ArrayList<String>();
				prices=new ArrayList<String>();
				Ptype OneP=new Ptype();
				// Row i of viewGroupnot is read against bundle i of NotDistributeList; this holds
				// because queryNotList adds exactly one row per bundle, in list order.
				for (int i = 0; i < NotDistributeList.size(); i++) {
					ViewGroup viewGroup = (ViewGroup) viewGroupnot.getChildAt(i);
					CheckBox c=(CheckBox)viewGroup.findViewById(R.id.IsCheck);
					if (c.isChecked()) {
						Bundle bundle = NotDistributeList.get(i);
						OneP=new Ptype();
						 // The bundle's Qty becomes the Ptype count, and the bundle's Price then
						 // replaces whatever price the product record carried.
						 OneP=getPtypeByTypeID(bundle.get("PTypeID").toString(), bundle.get("Qty").toString());
						 OneP.setPrice(bundle.get("Price").toString());
						counts.add(OneP.getCount());
						prices.add(OneP.getPrice());
						System.out.println("OneP:"+OneP);
						PTypeList.add(OneP);
					}
				}
				// With nothing ticked only a toast is shown; no result is set and no bill is
				// opened.
				if (PTypeList.size()<=0) {
					Functional.SHOWTOAST(AtyDistribute.this, "没有选中的商品");
				}
				else {
					System.out.println("PTypeList"+PTypeList);
					if (FromBill==true) {
						// The selections are attached to the launching intent itself and sent back
						// with RESULT_OK before closing.
						AtyDistribute.this.setResult(RESULT_OK,getIntent().putExtra("ptypes", PTypeList).putExtra("counts", counts).putExtra("prices", prices));
						AtyDistribute.this.finish();
					} else {
						// Item 0 maps to the "SaleOrder" bill type and item 1 to "Sale"; the
						// positive button has no listener and only dismisses.
						new AlertDialog.Builder(AtyDistribute.this).setTitle("单据类型")
						.setPositiveButton("确定", null)
						.setItems(new String[] { "销售订单", "销售出库单" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									DistributeToNewBill("SaleOrder");
									break;
								case 1:
									DistributeToNewBill("Sale");
									break;
								}
							}
						}).show();
					}

				}
			}
		});

		// When launched from a bill, the screen skips the header and opens straight on the
		// not-yet-distributed list so items can be picked at once.
		if (FromBill==true) {
			viewcontent.setVisibility(View.GONE);
			viewlist.setVisibility(View.GONE);
			viewalready.setVisibility(View.GONE);
			viewnot.setVisibility(View.VISIBLE);
			queryNotList();
		}
		
	}
	/**
	 * Resolves the bill type by its name; if none is found a toast is shown and nothing starts,
	 * otherwise SalesNew gets the customer and the current selection under the same ptypes, counts
	 * and prices keys used for the returned result, plus a FromDistribute marker.
	 */
	private void DistributeToNewBill(String Type) {
		BillType Bill = BillSelect.FindBillByType(Type);
		if (Bill == null) {
			Functional.SHOWTOAST(AtyDistribute.this, "获取单据类型异常");
		} else {
			System.out.println("Type"+Type);
			System.out.println("BillType"+Bill);
			Intent intent = new Intent(AtyDistribute.this, SalesNew.class);
			intent.putExtra("bill", Bill);
			intent.putExtra("BTypeID", BTypeID);
			intent.putExtra("CusName", CusName);
			intent.putExtra("FromDistribute", "FromDistribute");
			intent.putExtra("ptypes", PTypeList);
			intent.putExtra("counts", counts);
			intent.putExtra("prices", prices);
			AtyDistribute.this.startActivity(intent);
		}
	}
	/**
	 * Rebuilds the agreement's product list, one inflated row per map, numbered from 1.
	 */
	private void queryList() {
		DibePTypeList = BillSelect.GetDistributedetail(BillID);
		System.out.println("DibePTypeList:" + DibePTypeList);
		// Clearing first keeps repeated taps on the tab from stacking duplicate rows.
		viewGroupdetail.removeAllViews();
		
		for (int i = 0,j=0; i < DibePTypeList.size(); i++,j++) {
			Map<String, String> OneMap = DibePTypeList.get(i);
			ViewGroup vg = (ViewGroup) this.getLayoutInflater().inflate(R.layout.distribute_ptypedetail_data, null);
			((TextView) vg.findViewById(R.id.txtnum)).setText((i + 1) + ".");
			((TextView) vg.findViewById(R.id.txtusercode)).setText(OneMap.get("UserCode"));
			TextView txtprice = (TextView) vg.findViewById(R.id.txtprice);
			txtprice.setText("单价:" + OneMap.get("Price"));
			txtprice.setTextColor(getResources().getColor(R.color.brown));
			TextView txtqty = (TextView) vg.findViewById(R.id.txtqty);
			txtqty.setText("数量:" + OneMap.get("Qty"));
			txtqty.setTextColor(getResources().getColor(R.color.brown));
			((TextView) vg.findViewById(R.id.txtfullname)).setText("    " + OneMap.get("PTypeName"));
			TextView txtStandard = (TextView) vg.findViewById(R.id.txtStandard);
			txtStandard.setText("    规格:" + OneMap.get("Standard"));
			txtStandard.setTextColor(getResources().getColor(R.color.brown));
			TextView txtType = (TextView) vg.findViewById(R.id.txtType);
			txtType.setText("型号:" + OneMap.get("Type"));
			txtType.setTextColor(getResources().getColor(R.color.brown));
			viewGroupdetail.addView(vg);
			// Passing the index of the row just added colours only that row, so the stripes
			// alternate as rows are appended: index 0 light blue, index 1 white, and so on.
			ViewsetNum(viewGroupdetail, viewGroupdetail.getChildCount() - 1);
		}
	}
	/**
	 * Same row layout as queryList, but 数量 shows HttpQty while the extra 已配 column shows Qty.
	 */
	private void queryAlreadyList() {
		AlreadyList = BillSelect.GetDistributeAlready(BillID);
		System.out.println("AlreadyList:" + AlreadyList);
		viewGroupAlready.removeAllViews();

		for (int i = 0,j=0; i < AlreadyList.size(); i++,j++) {
			Map<String, String> OneMap = AlreadyList.get(i);
			ViewGroup vg = (ViewGroup) this.getLayoutInflater().inflate(R.layout.distribute_ptypedetail_data, null);
			((TextView) vg.findViewById(R.id.txtnum)).setText((i + 1) + ".");
			((TextView) vg.findViewById(R.id.txtusercode)).setText(OneMap.get("UserCode"));
			TextView txtprice = (TextView) vg.findViewById(R.id.txtprice);
			txtprice.setText("单价:" + OneMap.get("Price"));
			txtprice.setTextColor(getResources().getColor(R.color.brown));
			TextView txtqty = (TextView) vg.findViewById(R.id.txtqty);
			txtqty.setText("数量:" + OneMap.get("HttpQty"));
			txtqty.setTextColor(getResources().getColor(R.color.brown));
			((TextView) vg.findViewById(R.id.txtfullname)).setText("    " + OneMap.get("PTypeName"));
			TextView txtStandard = (TextView) vg.findViewById(R.id.txtStandard);
			txtStandard.setText("    规格:" + OneMap.get("Standard"));
			txtStandard.setTextColor(getResources().getColor(R.color.brown));
			TextView txtType = (TextView) vg.findViewById(R.id.txtType);
			txtType.setText("型号:" + OneMap.get("Type"));
			txtType.setTextColor(getResources().getColor(R.color.brown));
			// Narrower type column leaves room for the extra 已配 column made visible below.
			txtType.setWidth(150);
			TextView txtqty2 = (TextView) vg.findViewById(R.id.txtqty2);
			txtqty2.setText("已配:" + OneMap.get("Qty"));
			txtqty2.setTextColor(getResources().getColor(R.color.brown));
			txtqty2.setVisibility(View.VISIBLE);
			viewGroupAlready.addView(vg);
			ViewsetNum(viewGroupAlready, viewGroupAlready.getChildCount() - 1);
		}
	}
	/**
	 * Every bundle must carry UserCode, Price, Qty, Standard and Type with non-null values, since
	 * toString is called on each; PTypeName is only concatenated.
	 */
	private void queryNotList() {
		NotDistributeList = BillSelect.GetDistributeNot(BillID);
		System.out.println("NotDistributeList:" + NotDistributeList);
		viewGroupnot.removeAllViews();

		for (int i = 0,j=0; i < NotDistributeList.size(); i++,j++) {
			Bundle bdle = NotDistributeList.get(i);
			ViewGroup vg = (ViewGroup) this.getLayoutInflater().inflate(R.layout.distribute_ptypedetail_data, null);
			((TextView) vg.findViewById(R.id.txtnum)).setText((i + 1) + ".");
			((TextView) vg.findViewById(R.id.txtusercode)).setText(bdle.get("UserCode").toString());
			TextView txtprice = (TextView) vg.findViewById(R.id.txtprice);
			txtprice.setText("单价:" + bdle.get("Price").toString());
			txtprice.setTextColor(getResources().getColor(R.color.brown));
			TextView txtqty = (TextView) vg.findViewById(R.id.txtqty);
			txtqty.setText("数量:" + bdle.get("Qty").toString());
			txtqty.setTextColor(getResources().getColor(R.color.brown));
			((TextView) vg.findViewById(R.id.txtfullname)).setText("    " + bdle.get("PTypeName"));
			TextView txtStandard = (TextView) vg.findViewById(R.id.txtStandard);
			txtStandard.setText("    规格:" + bdle.get("Standard").toString());
			txtStandard.setTextColor(getResources().getColor(R.color.brown));
			TextView txtType = (TextView) vg.findViewById(R.id.txtType);
			txtType.setText("型号:" + bdle.get("Type").toString());
			txtType.setTextColor(getResources().getColor(R.color.brown));
			// Wider type column here, and the row's check box is shown so the select button can
			// read it.
			txtType.setWidth(230);
			((CheckBox) vg.findViewById(R.id.IsCheck)).setVisibility(View.VISIBLE);
			viewGroupnot.addView(vg);
			ViewsetNum(viewGroupnot, viewGroupnot.getChildCount() - 1);
		}
	}


	/**
	 * 根据商品TypeID得到对应商品数据,将本商品之前选择的数量传入
	 * 
	 * @param TypeID
	 *            商品TypeID
	 * @param Qty
	 *            该商品之前选择的数量
	 * @return ptype 该商品数据
	 */
	private Ptype getPtypeByTypeID(String TypeID, String Qty) {
		// If no product matches TypeID, this empty Ptype is returned and its count is never set.
		Ptype OneP = new Ptype();
		// limit 1 means the cursor loop below runs at most once.
		String other = " on p.typeid_=g.ptypeid_ where P.typeid_=? limit 1;";
		// 加上当前商品的库存量信息，通过子查询汇总
		String Sql = " select p.usercode usercode,p.fullname fullname,p.typeid_ typeid,p.sonnum sonnum, p.parid parid,p.leveal leveal,p.unit1 unit1,p.standard standard,g.q qty, p.barcode barcode,p.type type,p.area area,p.coloridlist colors,p.sizeidlist sizes from ptype p  left join (select sum(qty) q,PTypeID_ from GoodsStocks  GROUP BY PTypeID_ ) g "
				+ other;
		// The select yields 14 columns, but only indexes 0 to 11 (usercode through area) go into
		// the Ptype constructor, in that order; colors and sizes are not read here.
		Cursor cursor = SDatabase.getDatabase().rawQuery(Sql, new String[] { String.valueOf(TypeID) });
		while (cursor.moveToNext()) {
			OneP = new Ptype(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7),
					cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11));
			OneP.setCount(Qty);
		}
		// The cursor is handed back through SDatabase once the single row has been read.
		SDatabase.closeMainDB(cursor);
		return OneP;
	}

	/**
	 * Colours every child from index i to the end by parity: even indexes light blue, odd white;
	 * e.g. called with i = 3 on five children, index 3 becomes white and index 4 light blue.
	 */
	private void ViewsetNum(ViewGroup viewGroup, int i) {
		View vg;
		for (; i < viewGroup.getChildCount(); i++) {
			vg = viewGroup.getChildAt(i);
			if (i % 2 == 0) {
				vg.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				vg.setBackgroundResource(R.color.white);
			}
		}
	}
}
