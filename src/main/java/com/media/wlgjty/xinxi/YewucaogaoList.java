/*
 * Shows one bill's header and line items fetched from the server, using arguments taken either
 * from a clicked push notification or from the launching intent. onCreate resolves the bill type
 * id, init picks the layout and builds the Handler, and setCS loads the header and the first page
 * of lines on a background thread. The Handler then applies results to the views on the UI thread.
 * Each message carries a group in arg1 (11 bill data, 22 serials, 33 errors) and a status in what.
 * In "Woolorder" mode OrderCopy fills billbundle and ptypeList for the quote button that opens
 * SalesNew, and the print button gathers the visible header and the lines for BTPrinterDemo.
 */
package com.media.wlgjty.xinxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.media.wlgjty.dayin.BTPrinterDemo;
import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.entity.Ptype;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.MySimpleAdapter;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.MainActivity;
import com.media.wlgjty.main.MyApplication;
import com.media.wlgjty.main.UserConfig;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wlgjty.yewuludan.SalesNew;
import com.media.wulianguanjia.R;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class YewucaogaoList extends LogicActivity {

	private BillType bill ;
	private EditText billcode,bType,salesman,nowstate,zongshul,zongjine,comment,comment2;
	private EditText billname;
	Bundle bundleArgs;
	String billTypeId ="";
	private MySimpleAdapter listItemAdapter ;
	private int lastVisibleIndex;
	private Handler handler;
	private ProgressDialog pd;
	/**
	 * Indexes of head children to hide, also passed to the list adapter: 4 and 5 for draft and
	 * process modes, 11 for order mode, and 12 and 13 added from user config.
	 */
	private ArrayList<Integer> gone = new ArrayList<Integer>();
	/**
	 * Page number sent as "CountNub"; setCS resets it to 1 and every later fetch increments it
	 * before requesting.
	 */
	private int page ;
	private List<Map<String,String>> pageList;
	private ArrayList<Ptype> ptypeList;
	private List<Map<String,String>> listdata;
	/**
	 * Keys written into billbundle by OrderCopy; the entry at index i is filled from the header
	 * field named by BillDetails[i].
	 */
	public static final String[] orderBillCopy = { "billnumberid", "billdate",
			"btypename", "btypeid", "etypename", "etypeid", "dtypename",
			"dtypeid", "comment", "ktypename", "ktypeid" };
	/**
	 * Random id created only in "Woolorder" mode and stored as the new bill's billnumberid.
	 */
	private String billnumberid;
	/**
	 * True for type ids 17 and 18; it switches XiaoPiaoPrint to the shorter per-line layout.
	 */
	private boolean isSameMove;
	private EditText billdate;
	private ViewGroup head;
	private ListView listview;
	private ListView serial_listView;
	private Button Btndetail;
	private View dibu;
	private BillType Printbill;
	private Button btnPrint;
	private ViewGroup TbRowbillname;
	String isBusiness;
	private Button MoreOrderbill;
	/**
	 * These three values equal the arg1 groups the handler switches on.
	 */
	private final int FindBill = 11;
	private final int FindSerial = 22;
	private final int Error = 33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a user name in MyApplication, the activity finishes and MainActivity is started.
		if (((MyApplication) this.getApplication()).name == null) {
			this.finish();
			Intent inoutIntent4 = new Intent(YewucaogaoList.this,
					MainActivity.class);
			YewucaogaoList.this.startActivity(inoutIntent4);
		}
		/**
		 * 信鸽消息推送的自定义跳转处理
		 * */
		XGPushClickedResult  click = XGPushManager.onActivityStarted(this);
		if(click != null){
			String string = click.getCustomContent();
			if(string != null && string.length() != 0){
				try {
					JSONObject obj = JSONObject.parseObject(string); 
					bundleArgs = new Bundle();
					String BillTypeID = obj.getString("BillTypeID");
					String BillNumberID = obj.getString("BillNumberID");
					String BillType = obj.getString("BillType");
					String IsBusiness = obj.getString("IsBusiness");
					bundleArgs.putString("BillTypeID",BillTypeID);
					bundleArgs.putString("BillNumberID",BillNumberID);
					bundleArgs.putString("BillType",BillType);
					bundleArgs.putString("IsBusiness",IsBusiness);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}else {
			this.bundleArgs = getIntent().getExtras();
		}
		// When the push content was empty or failed to parse, the intent extras are used, or an
		// empty Bundle so later getString calls have a bundle to read.
		if (this.bundleArgs == null) {
			this.bundleArgs = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
		}

		isBusiness = bundleArgs.getString("IsBusiness");
		billTypeId = bundleArgs.getString("BillTypeID");//BillTypeID 为 158 时按 35 处理
		if ("158".equals(billTypeId)) {
			billTypeId = "35";
		}

		if ( "17".equals(billTypeId)||"18".equals(billTypeId)) {
			isSameMove = true;
		}

		Printbill = BillSelect.FindBillByID(billTypeId);//查当前单据的类
		if (Printbill == null) {
			Printbill = BillType.BillAll;
		}
		
		// init must run before setCS, which relies on listview, pd, dibu and handler.
		init();
		setCS();
	}

	private void init() {

		if (billTypeId == null) {
			Functional.dealSlidingDraw(this, R.layout.xinxichax);
		} else {
			// Type ids 4, 66, 36 and 35 use their own list layout; null or any other id uses
			// xinxichax.
			if (billTypeId.equals("4") || billTypeId.equals("66") || billTypeId.equals("36") || billTypeId.equals("35")) {
				Functional.dealSlidingDraw(this,R.layout.yewucaogaoshoukuandanlist);
			} else {
				Functional.dealSlidingDraw(this,R.layout.xinxichax);
			}
		}
		MoreOrderbill = (Button) findViewById(R.id.OrderBillQuote);
		// The IsBusiness mode sets the title and the hidden columns; any other value keeps the
		// defaults and leaves the quote button alone.
		if ("Wooldraft".equals(isBusiness)) {
			setTitle("业务草稿");
			gone.add(4);
			gone.add(5);
		} else if ("Woolprocess".equals(isBusiness)) {
			setTitle("经营历程");
			gone.add(4);
			gone.add(5);
		} else if ("Woolorder".equals(isBusiness)) {
			setTitle("订单查询");
			gone.add(11);
			billnumberid = UUID.randomUUID().toString();
			MoreOrderbill.setVisibility(View.VISIBLE);
		}
		isPTypePStandard();
		head = (ViewGroup) findViewById(R.id.head);
		head.setBackgroundColor(Color.rgb(115, 227, 255));

		listview = (ListView) this.findViewById(R.id.listview_);
		btnPrint = (Button) this.findViewById(R.id.btnPrint);

		TbRowbillname = (ViewGroup) findViewById(R.id.TbRowbillname);
		billname = (EditText) findViewById(R.id.billname);
		billcode = (EditText) findViewById(R.id.billcode);
		billdate = (EditText) findViewById(R.id.billdate);
		bType = (EditText) findViewById(R.id.bType);
		salesman = (EditText) findViewById(R.id.salesman);
		nowstate = (EditText) findViewById(R.id.nowstate);
		zongshul = (EditText) findViewById(R.id.zongshul);
		zongjine = (EditText) findViewById(R.id.zongjine);

		comment = (EditText) findViewById(R.id.comment);
		comment2 = (EditText) findViewById(R.id.comment2);
		Btndetail = (Button) findViewById(R.id.Btndetail);

		// Footer view shown under the list while more pages may exist.
		dibu = this.getLayoutInflater().inflate(R.layout.xiala, null);
		ptypeList = new ArrayList<Ptype>();
		pd = new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// Created on the UI thread, so worker threads post results here; every message dismisses
		// the progress dialog first.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (pd != null)
					pd.dismiss();
				switch (msg.arg1) {
				case 11:
					switch (msg.what) {

					case -1:
						Functional.SHOWTOAST(YewucaogaoList.this, "加载失败!");
						break;

					// A page of lines from paging. Fewer than 20 rows marks the last page, so
					// scrolling and the footer are removed. Prices are masked before the rows are
					// appended, and OrderCopy(null) rebuilds ptypeList from all loaded rows.
					case 2:
						List<Map<String, String>> pageList = (List<Map<String, String>>) msg.obj;
						if (pageList == null) {
							Functional.SHOWTOAST(YewucaogaoList.this, "加载失败");
						} else {

							if (pageList.size() < 20) {
								Functional.SHOWTOAST(YewucaogaoList.this,
										"数据全部加载完成，已没有更多数据！");
								listview.setOnScrollListener(null);
								listview.removeFooterView(dibu);
							}
							setTotal(pageList);
							listdata.addAll(pageList);
							OrderCopy(null);
							listItemAdapter.notifyDataSetChanged();
						}

						break;
					case 180:
						Functional.SHOWTOAST(YewucaogaoList.this, "查询失败!");
						break;
					// Header loaded; setListView builds the views and adapter first, because
					// OrderCopy reads btypename, which setListView sets.
					case 181:
						setListView((Map<String, String>)msg.obj);
						OrderCopy((Map<String, String>)msg.obj);
						break;
					}
					break;
				case 22:
					switch (msg.what) {
					case 181:
						// Serial numbers of the clicked item, shown in a dialog.
						ArrayList<String> serialList = (ArrayList<String>) msg.obj;
						new Builder_Xuliehao_List(YewucaogaoList.this,serialList);
						break;
					case 180:
						Functional.SHOWTOAST(YewucaogaoList.this, "该商品无序列号");
						break;
					}
					break;
				case 33:// ----------------------------------错误反馈
					switch (msg.what) {
					case 21:
						Functional.SHOWTOAST(YewucaogaoList.this,
								"没有未完成订单!");
						break;
					case 180:
						Functional.SHOWTOAST(YewucaogaoList.this,
								"错误，请重试！");
						break;
					}
					break;
				}
			}
		};

	}

	private void isPTypePStandard() {
		// An unset config key counts as "false", which hides that column.
		if(Functional.getUserConfig(MyActivity.getContext()).get(UserConfig.LIST_KEY[0],"false").equals("false")){
			gone.add(12);
		}
		if(Functional.getUserConfig(MyActivity.getContext()).get(UserConfig.LIST_KEY[1],"false").equals("false")){
			gone.add(13);
		}

	}

	public void setCS(){
		// Restarts from page 1; the footer is removed so setListView does not add it twice.
		page = 1;
		bundleArgs.putString("CountNub", page + "");
		listview.removeFooterView(dibu);
		pd.show();
		System.out.println("bundle3"+bundleArgs);
		new Thread() {

			@Override
			public void run() {
				// obtainMessage(what, arg1, arg2) puts the status in what and the group 11 in
				// arg1: -1 for no header, 180 for an empty header.
				Map<String, String> m = BillSelect.FINDYEWUCAOGAO2(bundleArgs);
				if (m == null) {
					handler.sendMessage(handler.obtainMessage(-1, 11, 0));
				} else {
					if (m.size() == 0) {
						handler.sendMessage(handler.obtainMessage(180, 11, 0));
					} else {
						// The body is loaded into listdata before message 181 is sent, so
						// setListView sees it.
						listdata = BillSelect.FINDYEWUCAOGAO3(bundleArgs);//查表体
						Message msg = new Message();
						msg.arg1 = 11;
						msg.what = 181;
						msg.obj = m;
						handler.sendMessage(msg);
					}

				}
			}

		}.start();	
		// Listeners are registered again on each reload; each set call replaces the earlier
		// listener.
		setEvent();		
	}

	private String btypename="";
	private void setEvent() {
		if (MoreOrderbill!=null) {
			MoreOrderbill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pd.show();
					new Thread() {
						@Override
						public void run() {
							// The bill type name maps to "Buy" or "Sale"; any other name leaves an
							// empty string for the lookup.
							String BillType = "";
							if (bundleArgs.getString("BillType").equals("进货订单")){
									BillType = "Buy";
							} else if (bundleArgs.getString("BillType").equals("销售订单")){
									BillType = "Sale";
							}

							bill = BillSelect.FindBillByType(BillType);
							Message msg = new Message();
							if (bill == null) {
								msg.arg1 = 33;
								msg.what = 180;
								handler.sendMessage(msg);
								finish();
							} else {
								// The order can only be copied once OrderCopy has built a
								// non-empty ptypeList; otherwise group 33 status 21 shows the
								// no-open-order toast.
								if (ptypeList != null && ptypeList.size() != 0) {
									System.out.println("PTypeList:"+String.valueOf(ptypeList));
									startActivity(new Intent(YewucaogaoList.this,
											SalesNew.class)
											.putExtra("ordercopy", ptypeList)
											.putExtras(billbundle).putExtra(
													"bill", bill));
									Log.e("tag", "billbundle"+String.valueOf(billbundle));
									YewucaogaoList.this.finish();
								} else {
									msg.arg1 = 33;
									msg.what = 21;
									handler.sendMessage(msg);
								}
							}
						}
					}.start();
				}
			});
		}

		this.findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		this.findViewById(R.id.shuaxin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCS();
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Positions at or past listdata's size are the footer row, which has no item.
				if (position >= listdata.size()) {
					return;
				}
				listItemAdapter.setSelected(position);
				Map<String, String> m = listdata.get(position);
				final Bundle b = new Bundle();
				b.putString("IsBusiness", isBusiness);
				b.putString("BillType", billTypeId);
				b.putString("BillNumberId", bundleArgs.get("BillNumberID") + "");
				b.putString("PtypeId", m.get("PTypeId"));

				pd.show();
				new Thread() {

					@Override
					public void run() {
						List<String> serial_list = WebServce.SELECT(
								"GetSerialBill", b);
						if (serial_list != null) {
							Message msg = new Message();
							msg.arg1 = 22;
							if (serial_list.size() == 0) {
								msg.what = 180;
							} else {
								// Quotes are removed, then one character is cut from each end and
								// the rest is split on "я". For example "xAяBx" gives A and B.
								String serial = serial_list.get(0).toString().replace("\"", "");
								if (serial.isEmpty()) {
									msg.what = 180;
								} else {
									msg.what = 181;
									ArrayList<String> serialList = new ArrayList<String>();
									String[] serials = serial
											.substring(1, serial.length() - 1)
											.split("я");
									Collections.addAll(serialList, serials);
									msg.obj = serialList;
								}
							}
							handler.sendMessage(msg);
						} else {
							// A null service reply goes to the error group and shows the retry
							// toast.
							handler.sendMessage(handler.obtainMessage(180, 33, 0));
						}
					}
				}.start();
			}
		});

		Btndetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the biaotimingxi and aa sections and keeps the button text in
				// step.
				if (YewucaogaoList.this.findViewById(R.id.biaotimingxi).getVisibility() == View.GONE) {
					Btndetail.setText("隐藏明细");
					findViewById(R.id.biaotimingxi).setVisibility(View.VISIBLE);
					findViewById(R.id.aa).setVisibility(View.GONE);
					serial_listView = new ListView(YewucaogaoList.this);
					serial_listView.setBackgroundResource(R.color.skyblue);
					serial_listView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					Btndetail.setText("显示明细");
					findViewById(R.id.biaotimingxi).setVisibility(View.GONE);
					findViewById(R.id.aa).setVisibility(View.VISIBLE);
				}
			}
		});
		
		btnPrint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XiaoPiaoPrint();
			}
		});
	}

	private void setListView(Map<String, String> bt_map) {
		// The four special type ids keep every column; other types hide each head child indexed in
		// gone.
		if ("4".equals(billTypeId) || "66".equals(billTypeId) || "36".equals(billTypeId) || "35".equals(billTypeId)) {
		} else {
			for (int i = 0; i < gone.size(); i++) {
				head.getChildAt(gone.get(i)).setVisibility(View.GONE);
			}
		}
		// A null listdata means the body request in setCS failed.
		if (listdata == null) {
			Functional.SHOWTOAST(YewucaogaoList.this, "连接失败，请检查网络后重试!");
			listview.setAdapter(null);
		} else {
			// With 18 or more rows, the remaining pages are fetched in the background and the
			// footer is shown.
			if (listdata.size() < 18) {
				Functional.SHOWTOAST(YewucaogaoList.this, "数据全部加载完成！");
			} else {
				setListViewScroll();
				listview.addFooterView(dibu);
			}
			// The quote button stays visible only for the two order bill names and the four
			// special type ids.
			if (bundleArgs.getString("BillType").equals("进货订单")||bundleArgs.getString("BillType").equals("销售订单")||"4".equals(billTypeId)||"66".equals(billTypeId)||"36".equals(billTypeId)||"35".equals(billTypeId)) {

			} else {
				MoreOrderbill.setVisibility(View.GONE);
			}

			billname.setText(bundleArgs.getString("BillType"));
			billcode.setText(bt_map.get("BillCode"));
			billdate.setText(bt_map.get("BillDate"));
			
			bType.setText(bt_map.get("BTypeName"));
			btypename =  bt_map.get("BTypeName");
			salesman.setText(bt_map.get("ETypeName"));
			nowstate.setText(bt_map.get("KTypeName"));

			zongshul.setText(bt_map.get("SumQty"));
			// When setTotal masks prices, the sum is shown as "*" as well.
			zongjine.setText(setTotal(listdata)?"*":bt_map
					.get("SumTotal"));

			comment.setText(bt_map.get("Commnet"));
			comment2.setText(bt_map.get("Explain"));
			
				// Each adapter pairs its key array with its view-id array by position; the first
				// and last also receive gone to hide columns.
				if (billTypeId == null) {
					listItemAdapter = new MySimpleAdapter(YewucaogaoList.this,
							listdata,
							R.layout.list_yewucaogaolist,
							new String[] { "PTypeCode", "PTypeName", "Unit", "UnitQty",  "Price", "Total", "Discount", "DiscountPrice", "DiscountTotal","Retailprice", "Remark", "BarCode" },
							new int[] { R.id.ptypecode, R.id.ptypename, R.id.unit, R.id.unitqty, R.id.price,  R.id.total, R.id.discount, R.id.discountprice, R.id.discounttotal,R.id.barcode }, gone);
					listview.setAdapter(listItemAdapter);	
				} else if (billTypeId.equals("4") || billTypeId.equals("66") || billTypeId.equals("36") || billTypeId.equals("35")) {
					listItemAdapter = new MySimpleAdapter(YewucaogaoList.this,
							listdata,
							R.layout.list_yewucaogao_,
							new String[] { "PTypeCode", "PTypeName", "Total", "Remark"	},
							new int[] { R.id.zhanghubianhao, R.id.zhanghumingc, R.id.jine, R.id.beizhu });
					listview.setAdapter(listItemAdapter);						
				} else {
					listItemAdapter = new MySimpleAdapter(YewucaogaoList.this,
							listdata,
							R.layout.list_yewucaogaolist,
							new String[] { "PTypeCode", "PTypeName", "Unit", "UnitQty", "Remark", "BarCode", "Price", "Total", "Discount", "DiscountPrice", "DiscountTotal", "Retailprice", "Remark", "PStandard", "PType"},
							new int[] { R.id.ptypecode, R.id.ptypename,  R.id.unit, R.id.unitqty, R.id.remark, R.id.barcode,  R.id.price, R.id.total, R.id.discount, R.id.discountprice, R.id.discounttotal, R.id.retailprice, R.id.disremark, R.id.dispstandard, R.id.disptype}, gone);
					listview.setAdapter(listItemAdapter);	
				}
		}
	}
	
	
	/**
	 * Fetches pages in a loop until one has fewer than 20 rows or the request fails. Pages of 20,
	 * 20 and 7 rows after page 1 give three status-2 messages for pages 2, 3 and 4. An empty page
	 * sends status 180 and also ends the loop.
	 */
	public void setListViewScroll() {
		pd.show();
		new Thread() {

			@Override
			public void run() {
				List<Map<String, String>> pageList = null;
				while (pageList == null || pageList.size() >= 20) {
					bundleArgs.putString("CountNub", (++page) + "");
					pageList = BillSelect.FINDYEWUCAOGAO3(bundleArgs);
					Message msg = new Message();
					msg.arg1 = 11;
					msg.obj = pageList;
					if (pageList == null) {
						msg.what = -1;
						handler.sendMessage(msg);
						break;
					} else {
						if (pageList.size() == 0) {
							msg.what = 180;
							handler.sendMessage(msg);
						} else {
							msg.what = 2;
							handler.sendMessage(msg);
						}
					}
				}
			}

		}.start();
	}
	
	/**
	 * Loads one more page into the pageList field and reports it with the same status codes as
	 * setListViewScroll.
	 */
	public void jiazai() {
		pd.show();
		new Thread() {

			@Override
			public void run() {
				bundleArgs.putString("CountNub", (++page) + "");
				pageList = BillSelect.FINDYEWUCAOGAO3(bundleArgs);
				Message msg = new Message();
				msg.arg1 = 11;
				msg.obj = pageList;
				if (pageList == null) {
					msg.what = -1;
					handler.sendMessage(msg);
				} else {
					if (pageList.size() == 0) {
						msg.what = 180;
						handler.sendMessage(msg);
					} else {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	
	private boolean setTotal(List<Map<String, String>> data) {
		// Any non-null "Cost" argument masks the price fields of every row in place with "*". The
		// return value tells the caller whether masking happened.
		boolean b = bundleArgs.getString("Cost") != null;
		if ( b ) {
			for (Map<String, String> m : data) {
				m.put("Price", "*");
				m.put("Total", "*");
				m.put("DiscountPrice", "*");
				m.put("DiscountTotal", "*");
				m.put("Retailprice", "*");
			}
		}
		return b;
	}
	
	private Bundle billbundle = new Bundle();
	private String[] BillDetails = { "billnumberid", "BillDate", "BTypeName",
			"bTypeID_", "ETypeName", "eTypeID_", "DTypeName", "dTypeID_","Commnet", "KTypeName", "kTypeID_" };
	// 将表头数据复制到一个捆绑里
	private void OrderCopy(Map<String, String> ordermap) 
	{
		System.out.println("ordermap"+ ordermap);
		// Only order mode copies anything; other modes leave billbundle unchanged.
		if ("Woolorder".equals(isBusiness)) 
		{
			
			billbundle.putString(orderBillCopy[0], billnumberid);
			// The new bill gets the generated id and today's date formatted by Functional.sdf5.
			billbundle.putString(orderBillCopy[1], Functional.sdf5.format(new Date()));

			if (ordermap != null)
			{
				// For indexes 2 to 10, header fields are copied under the new key names, for
				// example orderBillCopy[2] "btypename" from BillDetails[2] "BTypeName".
				for (int i = 2; i < orderBillCopy.length; i++) 
				{
				billbundle.putString(orderBillCopy[i], ordermap.get(BillDetails[i]));

				}
			}
			if (listdata != null && listdata.size() != 0) 
			{
				System.out.println("listdata:"+listdata);
				// Rebuilt from every row in listdata, so after each appended page it covers all
				// pages loaded so far.
				ptypeList = BillSelect.orderCopyTbody(listdata);
			} else
				for (int i = 11; i < orderBillCopy.length; i++) 
				{
					billbundle.putString(orderBillCopy[i], "");
				}
			// Without a header map or its bTypeID_, the id is looked up locally by the btypename
			// captured in setListView.
			billbundle.putString(orderBillCopy[3], ordermap == null || ordermap.get("bTypeID_")==null?getBtypeid(btypename):ordermap.get("bTypeID_"));
		
			
			// Fixed defaults for the new bill; orderCode holds the source bill's number id.
			billbundle.putString("payatypename", "");
			billbundle.putString("payatypeid", "");
			billbundle.putString("state", "0");
			billbundle.putString("IsSerial", "0");
			billbundle.putString("orderCode", bundleArgs.getString("BillNumberID"));
			
		}
	}
	
	private String getBtypeid(String fullname){
		String btypeid = "";
		// String.valueOf turns a null name into the text "null". If several rows match, the last
		// one wins, and "" is returned when none match.
		Cursor c = SDatabase.getDatabase().rawQuery("select typeid_ from btype where fullname=?", new String[] { String.valueOf(fullname) });
		while (c.moveToNext()) {
			btypeid = c.getString(0);
		}
		SDatabase.closeMainDB(c);
		return btypeid;
	}
	
	//部分用蓝牙打印的参数
	private void XiaoPiaoPrint() {
		Bundle dayin_bundle = new Bundle();
		//设置表头的数据
		ArrayList<String> biaotidy_list = new ArrayList<String>();		
		// Each row of biaotoushuj is read as a label and a value TextView. Visible ones are added
		// with spaces removed and a ":" after the label, the bill-name row is skipped, and the
		// walk stops after the row whose value is comment2.
		ViewGroup table = (ViewGroup) findViewById(R.id.biaotoushuj);
		ViewGroup vg;
		TextView tv = null;
		for (int i = 0; i < table.getChildCount(); i++) {
			vg = (ViewGroup) table.getChildAt(i);
			for (int j = 0; j < 2; j++) {
				tv = (TextView) vg.getChildAt(j);
				if (tv.getVisibility() == View.VISIBLE & vg != TbRowbillname) {
					if (j == 0) {
						biaotidy_list.add(tv.getText().toString().replace(" ", "") + ":");
					} else {
						biaotidy_list.add(tv.getText().toString().replace(" ", ""));							
					}
					
				}
			}
			if (tv == comment2) {
				break;
			}
		}
		// The bill code is always added last, followed by "\n\r".
		biaotidy_list.add("单据编号:" + billcode.getText().toString() + "\n\r");
		
		dayin_bundle.putStringArrayList("biaotou", biaotidy_list);
		dayin_bundle.putParcelable("bill", Printbill);
		
		ArrayList<String> biaoti_list = new ArrayList<String>();
		Map<String, String> mp;
		// Each line starts with an empty entry. Types 17 and 18 then add name, barcode, spec and
		// quantity. Other types add name with barcode, spec, quantity, price, discount and
		// discounted total. The spec is looked up per line through BillSelect.
		for (int i = 0; i < listdata.size(); i++) {
			mp = listdata.get(i);
			biaoti_list.add("");
			
			if (isSameMove) {
				biaoti_list.add(mp.get("PTypeName"));//名称
				biaoti_list.add(mp.get("BarCode"));//条码
				biaoti_list.add(BillSelect.findGuiGeByTypeid(mp.get("PTypeId")));//规格
				biaoti_list.add(mp.get("UnitQty") + mp.get("Unit"));//数量
			} else {
				biaoti_list.add(mp.get("PTypeName") + "Bar:" + mp.get("BarCode"));//名称//条码
				biaoti_list.add(BillSelect.findGuiGeByTypeid(mp.get("PTypeId")));//规格
				biaoti_list.add(mp.get("UnitQty") + mp.get("Unit"));//数量
				biaoti_list.add(mp.get("Price"));//价格	
				biaoti_list.add(mp.get("Discount"));//折扣
				biaoti_list.add(mp.get("DiscountTotal"));//总计				
			}
		}
		dayin_bundle.putStringArrayList("billlist", biaoti_list);
		dayin_bundle.putString("count_all", zongshul.getText().toString());
		// The total text goes through Functional.baoliu with 2.
		dayin_bundle.putString("price_all", Functional.baoliu(zongjine.getText(), 2));
		
		startActivity(new Intent(this, BTPrinterDemo.class).putExtras(dayin_bundle));
	}
	
	/**
	 * Builds and shows the dialog in its constructor, so creating it is enough. Serials are
	 * numbered from 1 as "1、", "2、". The width is set after show() to density × 200 + 42 pixels,
	 * for example 442 at density 2.
	 */
	private class Builder_Xuliehao_List extends AlertDialog.Builder {

		private AlertDialog alertDialog;

		public Builder_Xuliehao_List(Activity context, ArrayList<String> serialList) {
			super(context);
			
			View scview = YewucaogaoList.this.getLayoutInflater()
					.inflate(R.layout.xinxi_xuliehao, null);
			ViewGroup tl = (ViewGroup) scview.findViewById(R.id.xuliehao_list);
			ViewGroup tr ;
			for(int i = 0 ; i < serialList.size() ; i++){
				tr = (ViewGroup)YewucaogaoList.this.getLayoutInflater().inflate(
						R.layout.xinxi_xuliehao_list, null);
				((TextView)tr.findViewById(R.id.xuliehao_num)).setText((i+1)+"、");
				((TextView)tr.findViewById(R.id.xuliehao_name)).setText(serialList.get(i));
				tl.addView(tr);
			}

			setView(scview);
			this.setPositiveButton("返回", null);
			alertDialog = this.create();
			alertDialog.show();
			alertDialog.getWindow().setLayout((int)(MyActivity.getDensity(context)*200)+42, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}
	
	/**
	 * List adapter that shows one TextView per string and reuses convertView when one is given;
	 * getItem returns null and getItemId returns 0 for every position.
	 */
	private class ShowSerial extends BaseAdapter {

		private ArrayList<String> data;

		private ShowSerial(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView item = (TextView) convertView;
			if (item == null) {
				item = new TextView(YewucaogaoList.this);
				item.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.WRAP_CONTENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT));
			}
			item.setText(data.get(position));
			return item;
		}

	}
	
	
}
