/*
 * Shows the product lines of one bill, whose query parameters arrive as intent extras. onCreate
 * and the refresh button each run BillSelect.FINDYEWUCAOGAO3 on a worker thread, store the result
 * in listdata and post an empty message. The handler, running on the main thread, dismisses the
 * progress dialog and rebuilds the adapter from listdata, or shows a connection toast when the
 * query returned null.
 */
package com.media.wlgjty.shenhe;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;
import java.util.Map;

public class Shenhecaogao2 extends  LogicActivity
{
	/**
	 * Intent extras used as the query parameters and as the source of BillTypeID for row names.
	 */
	private Bundle bundle2;
	private ProgressDialog pd;
	private ListView listview;
	private MySimpleAdapter listItemAdapter;
	private List<Map<String, String>> listdata;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.bundle2=getIntent().getExtras();
		init();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// Shown before the worker starts; the handler dismisses it when the result arrives.
		pd.show();
		new Thread()
		{
			public void run()
			{
				Shenhecaogao2.this.listdata = BillSelect.FINDYEWUCAOGAO3(Shenhecaogao2.this.bundle2);
				Shenhecaogao2.this.handler.sendEmptyMessage(0);
			}
		}
		.start();
		setEvent();
	}
	private void init()
	{
		setContentView(R.layout.yewucaogaolist);
		
		setTitle("审核单据");
		handler = new Handler()
		{
			// msg.what is not checked: any message closes the dialog and rebuilds the list from
			// listdata.
			public void handleMessage(Message msg)
			{
				if (Shenhecaogao2.this.pd != null)
					Shenhecaogao2.this.pd.dismiss();
				Shenhecaogao2.this.setListView();
			}
		};
		this.findViewById(R.id.head).setBackgroundColor(Color.GREEN);
		this.listview = ((ListView)this.findViewById(R.id.listview));
	}
	
	/**
	 * Refresh: repeats the load of onCreate with a new dialog, replacing listdata wholesale rather
	 * than appending.
	 */
	public void setCS()
	{
		// The field is replaced, so the handler dismisses the dialog of the latest refresh.
		this.pd = new ProgressDialog(this);
		this.pd.setTitle("请稍等");
		this.pd.setMessage("正在努力的加载数据");
		this.pd.show();
		new Thread()
		{
			public void run()
			{
				System.out.println("bundle2:"+bundle2);
				Shenhecaogao2.this.listdata = BillSelect.FINDYEWUCAOGAO3(Shenhecaogao2.this.bundle2);
				Shenhecaogao2.this.handler.sendEmptyMessage(0);
			}
		}
		.start();
		setEvent();
	}
	
	private void setEvent()
	{
		this.findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				Shenhecaogao2.this.finish();
			}
		});
		
		findViewById(R.id.shuaxin).setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				Shenhecaogao2.this.setCS();
			}
		});
		
		
		this.listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				// A tap only marks the row as selected; nothing else is opened.
				Shenhecaogao2.this.listItemAdapter.setSelected(position);
			}
		});
	}
	
	private void setListView()
	{
		if (this.listdata == null)
			Functional.SHOWTOAST(this, "连接失败，请检查网络后重试!");
		else{
			if (this.listdata !=null)
			{
			for (Map<String,String> m : this.listdata)
			{
				// The name depends on bundle2's BillTypeID, so every row gets the same
				// BillTypeName; other codes leave rows unchanged.
				if ("11".equals(bundle2.get("BillTypeID")))
					m.put("BillTypeName","销售单");
				else if ("300".equals(bundle2.get("BillTypeID")))
					m.put("BillTypeName","销售订单");
				else if ("36".equals(bundle2.get("BillTypeID")))
					m.put("BillTypeName","一般费用单");
				else if ("158".equals(bundle2.get("BillTypeID")))
					m.put("BillTypeName","现金费用单");
			}
		}
			// The 13 keys map in order to the 13 view ids, for example PTypeCode to ptypecode and
			// BarCode to barcode.
			this.listItemAdapter = new MySimpleAdapter(this, this.listdata, R.layout.list_yewucaogaolist, 
					new String[] {"PTypeCode","PTypeName","KTypeName","Unit"
					,"UnitQty","Price","Total","Discount"
					,"DiscountPrice","DiscountTotal","Retailprice","Remark","BarCode"}, 
					new int[] { R.id.ptypecode,R.id.ptypename,R.id.ktypename,R.id.unit
					,R.id.unitqty,R.id.price,R.id.total,R.id.discount
					,R.id.discountprice,R.id.discounttotal,R.id.retailprice,R.id.remark,R.id.barcode});
			this.listview.setAdapter(this.listItemAdapter);
		}
	}
	

}
