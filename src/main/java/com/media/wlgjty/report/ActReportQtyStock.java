/*
 * Shows a paged list of stock rows filtered by the KTypeID chosen in a selection screen. onCreate
 * binds the views and calls queryStart, which resets the page, counts the rows, clears the list
 * and loads page 0. Tapping edtStock opens SalesSelect with request 115; a successful result
 * stores the new KTypeID and restarts from page 0. The btngd button loads the next page and
 * appends it. index, count, query and QtyStockList are shared fields, so each load reads the
 * current index and filter.
 */
package com.media.wlgjty.report;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wlgjty.yewuludan.SalesSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class ActReportQtyStock extends LogicActivity {
	private ScrollView mScrollView;
	private EditText edtStock;
	private Button btncancel;
	private RelativeLayout progressbar;
	private ViewGroup viewGroup;
	private ViewGroup vg;
	private Bundle query;
	private Map<String, String> OneMap;
	private String KTypeID = "";
	private List<Map<String, String>> QtyStockList;
	/**
	 * Rows per page, used both for the page count and for the running row number.
	 */
	final int pagesize = 20;
	/**
	 * Zero-based current page, passed to BillSelect.GetQtyStockList.
	 */
	private int index;
	boolean isload;
	int count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.view_report_qtystock);
		mTitle = "有货库存";
		init();
		SetData();
		setEvent();
		// Runs after init, so viewGroup is already bound when the first page is added.
		queryStart();
	}

	private void init() {
		progressbar = (RelativeLayout) this.findViewById(R.id.progressbar);
		edtStock = (EditText) this.findViewById(R.id.edtstock);
		btncancel = (Button) this.findViewById(R.id.btncancel);
		viewGroup = (ViewGroup) this.findViewById(R.id.body);
		mScrollView = (ScrollView) this.findViewById(R.id.loadmore);
	}

	private void SetData() {

	}

	private void setEvent() {
		edtStock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the static SalesNew.TABLENAME before starting SalesSelect; the result comes
				// back to onActivityResult under request code 115.
				SalesNew.TABLENAME="stock";
				startActivityForResult(new Intent(ActReportQtyStock.this,SalesSelect.class),115);
			}
		});
		this.findViewById(R.id.btnReturn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		this.findViewById(R.id.btngd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ceiling division: count 45 gives 2 full pages plus a remainder of 5, so 3 pages;
				// count 40 gives exactly 2.
				int pagecount=0;
				if((count%pagesize)==0){
					pagecount=count/pagesize;
				}else{
					pagecount=count/pagesize+1;
				}	
				// index advances before the bounds check; with 3 pages, taps load index 1 and 2,
				// and later taps only show the last-page toast.
				index++;			
				if(index<=(pagecount-1)){
					queryList();
					// The toast shows the page 1-based, so index 1 reads as page 2.
					Toast.makeText(ActReportQtyStock.this, "第"+(index+1)+"页/共"+pagecount+"页", 1000).show();
				}else{
					Toast.makeText(ActReportQtyStock.this, "最后一页", 1000).show();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with non-null extras changes the filter; a cancelled selection keeps the
		// current list.
		if (resultCode == RESULT_OK) {
			Bundle b = data.getExtras();
			if (b != null) {
				String fullname = b.getString("fullname");
				String typeid = b.getString("typeid");
				switch (requestCode) {
				case 115:
					KTypeID = typeid;
					edtStock.setText(fullname);
					// A new filter restarts from page 0 and recounts the rows.
					queryStart();
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Clearing the views here keeps rows from a previous filter from staying above the new page.
	 */
	private void queryStart(){		
		index=0;
		count=querycount();
		System.out.println("总数量："+count);
		viewGroup.removeAllViews();
		queryList();
	}
	/**
	 * Builds a fresh query holding only KTypeID; the page comes from the current index field.
	 * Always returns true.
	 */
	private boolean queryList(){
		query = new Bundle();
		query.putString("KTypeID", KTypeID);
		QtyStockList = BillSelect.GetQtyStockList(query,index);
		System.out.println("QtyStockList:"+QtyStockList);
		ShowListData();
		return true;
	}
	/**
	 * The total count drives the page bound in the btngd handler.
	 */
	private int querycount(){
		query = new Bundle();
		query.putString("KTypeID", KTypeID);
		return BillSelect.GetQtyStockListnum(query);
	}
	/**
	 * Appends rather than replaces, so pages pile up in viewGroup; the row number is
	 * i+1+index*pagesize, so the first row of index 1 reads 21.
	 */
	private void ShowListData() {
		// isload stays false while rows are being added and turns true once the page is in.
		isload = false;
		for (int i = 0, j = 0; i < QtyStockList.size(); i++, j++) {
			OneMap = QtyStockList.get(i);
			vg = (ViewGroup) getLayoutInflater().inflate(R.layout.item_ptypeinfo, null);
			((TextView) vg.findViewById(R.id.txtnum)).setText(String.valueOf(i + 1+index*pagesize) + ".");
			((TextView) vg.findViewById(R.id.txtusercode)).setText( OneMap.get("UserCode"));
			TextView txtunit = (TextView) vg.findViewById(R.id.txtunit);
			txtunit.setText("单位:"+OneMap.get("Unit1"));	
			txtunit.setTextColor(getResources().getColor(R.color.brown));
			TextView txtqty = (TextView) vg.findViewById(R.id.txtqty);
			txtqty.setText("数量: "+OneMap.get("Qty")+OneMap.get("Unit1"));
			((TextView) vg.findViewById(R.id.txtfullname)).setText("    " + OneMap.get("PTypeName"));
			TextView txtStandard = ((TextView) vg.findViewById(R.id.txtStandard));
			txtStandard.setText("    规格:" + OneMap.get("Standard"));
			txtStandard.setTextColor(getResources().getColor(R.color.brown));
			TextView txtType = ((TextView) vg.findViewById(R.id.txtType));
			txtType.setText("型号:" + OneMap.get("Type"));
			txtType.setTextColor(getResources().getColor(R.color.brown));
			TextView txtarea = ((TextView) vg.findViewById(R.id.txtarea));
			txtarea.setVisibility(View.VISIBLE);
			txtarea.setText("产地:" + OneMap.get("Area"));
			txtarea.setTextColor(getResources().getColor(R.color.brown));
			viewGroup.addView(vg);
			// Passes the index of the row just added, so only that row gets its background.
			setNum(viewGroup,viewGroup.getChildCount()-1);
		}
		isload = true;
	}
	/** 设置条目颜色 */
	private void setNum(ViewGroup group,int index) {
		// Colors from the given position to the end: even positions light blue, odd ones white,
		// which gives alternating stripes across appended pages.
		for (int i = index; i < group.getChildCount(); i++) {
			View parent = group.getChildAt(i);
			if (i % 2 == 0) {
				parent.setBackgroundColor(Color.rgb(224, 244, 255));
			} else {
				parent.setBackgroundResource(R.color.white);
			}
		}
	}
	/**
	 * Reads the scroll position on ACTION_MOVE but acts on nothing; returning false leaves the
	 * touch unconsumed.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollY = v.getScrollY();
                int height = v.getHeight();
                int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
                break;

            default:
                break;
            }
            return false;
		}
	}	
}
