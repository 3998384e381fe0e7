/*
 * Shows a sales ranking screen with today's and this month's top entries for goods, customers or
 * employees. setCS fills a shared Bundle with the branch, ranking mode and operator, shows a
 * progress dialog and starts a worker thread that fetches both periods through BillSelect and
 * reformats their numbers. The worker hands control back by sending 181 or -1 to the handler,
 * which dismisses the dialog and calls setEvent to rebuild the rows. The three ranking buttons get
 * their listeners only inside setEvent, so they respond only after the first reply arrives.
 */
package com.media.wlgjty.report;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesTopTabActivity extends LogicActivity {

	/**
	 * Hold the inflated ranking rows; setEvent clears and refills both on every handled message.
	 */
	private LinearLayout DayLine,MonthLine;
	private TextView Txttitle;
	private ProgressDialog pd;
	/**
	 * Written by the worker thread started in setCS and read in setEvent on the handler's thread;
	 * each new query replaces both lists.
	 */
	private List<Map<String,String>> dayListdata,monthListdata;
	private Handler handler;
	private ViewGroup dayvg,monthvg;
	/**
	 * One Bundle is reused by every setCS call; its three keys are overwritten each time, so it
	 * always carries the latest request.
	 */
	private Bundle bundle;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_top);
		ActionBar actionbar = getSupportActionBar();
		actionbar.hide();
		init();
		// Loads the goods ranking (mode 0) as soon as the screen opens.
		setCS(0);
	}
	
    private void init() {
    	DayLine=(LinearLayout)findViewById(R.id.day_body);
    	MonthLine=(LinearLayout)findViewById(R.id.month_body);
    	Txttitle=(TextView)findViewById(R.id.Txttitle);
    	pd=new ProgressDialog(this);
    	bundle=new Bundle();
    	pd.setTitle("请稍等");
    	pd.setMessage("正在努力的加载数据");
    	
    	// Created in init, which runs from onCreate, so the handler is bound to the main thread's
    	// looper and may change views.
    	handler=new Handler(){ 
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// The dialog is dismissed for any message, including codes other than 181 and -1,
				// which do nothing else.
				if(SalesTopTabActivity.this.pd!=null)
					SalesTopTabActivity.this.pd.dismiss();
				switch (msg.what) {
				case 181:
					Functional.SHOWTOAST(SalesTopTabActivity.this, "查询成功");
					setEvent();
					break;
				// On a failed fetch the rows are still rebuilt; with null lists each row shows
				// only its default label.
				case -1:
					Functional.SHOWTOAST(SalesTopTabActivity.this, "连接失败，请检查网络");
					setEvent();
					break;
				}
			}
		};
	}
	
	private void setEvent() {
		//当天
		DayLine.removeAllViews();
		MonthLine.removeAllViews();
		Map<String,String> daymap=new HashMap<String,String>();
		// Two rows per period: whenever the day list is non-empty it is read at indices 0 and 1.
		for(int i=0;i<2;i++){
			dayvg=(ViewGroup)this.getLayoutInflater().inflate(R.layout.sales_topday_list, null);
			TextView salebaseview=(TextView)dayvg.findViewById(R.id.saletitle1);
			TextView usernameview=(TextView)dayvg.findViewById(R.id.usename1);
			TextView todayqty=(TextView)dayvg.findViewById(R.id.qty_text1);
			TextView todaytotal=(TextView)dayvg.findViewById(R.id.total_text1);
			if(dayListdata!=null && dayListdata.size()>0){//是否从服务端获取当天数据
	
				daymap=dayListdata.get(i);
				System.out.println("daymap:"+daymap);
				String TodaymAX=daymap.get("TodaymAX");
				System.out.println("TodaymAX:"+TodaymAX);
				// Only "1" selects the first label; any other value, such as "0", selects the
				// second.
				boolean isSaleBest=TodaymAX.equals("1")?true:false;//判读 销量冠军还是 为销额冠军
				salebaseview.setText(isSaleBest?"销售最多":"销额最大");
				usernameview.setText(daymap.get("TodayFullName"));
				todayqty.setText(daymap.get("TodayQty"));
				todaytotal.setText(daymap.get("TodayTotal"));
			}else
				salebaseview.setText((i==0)?"销售最多":"销额最大");
			DayLine.addView(dayvg);	
		}
		//当月
		Map<String,String> daymap2=new HashMap<String,String>();
		for(int i=0;i<2;i++){
			monthvg=(ViewGroup)this.getLayoutInflater().inflate(R.layout.sales_topmonth_list, null);
			TextView salebaseview=(TextView)monthvg.findViewById(R.id.saletitle2);
			TextView usernameview=(TextView)monthvg.findViewById(R.id.usename2);
			TextView monthqty=(TextView)monthvg.findViewById(R.id.qty_text2);
			TextView monthtotal=(TextView)monthvg.findViewById(R.id.total_text2);
			if(monthListdata!=null &&monthListdata.size()>0){//是否从服务端获取当月数据
	
				daymap2=monthListdata.get(i);
				System.out.println("daymap:"+daymap2);
				String MonthmAX=daymap2.get("MonthmAX");
				System.out.println("MonthmAX:"+MonthmAX);
				boolean isSaleBest=MonthmAX.equals("1")?true:false;//判读 销量冠军还是 为销额冠军 
				salebaseview.setText(isSaleBest?"销售最多":"销额最大");
				usernameview.setText(daymap2.get("MonthFullName"));
				monthqty.setText(daymap2.get("MonthQty"));
				monthtotal.setText(daymap2.get("MonthTotal"));
			}else
				salebaseview.setText((i==0)?"销售最多":"销额最大");
			MonthLine.addView(monthvg);	
		}
		
		// Listeners are reattached on every rebuild; each replaces the previous one, so a click
		// still starts a single query.
		findViewById(R.id.btnptype).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCS(0);
			}
		});
		findViewById(R.id.btnbtype).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCS(1);
			}
		});
		findViewById(R.id.btnemp).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setCS(2);

			}
		});
	}
	/**
	 * 0为商品、1位客户、2为职员
	 * @param type
	 */
	public void setCS(final int type){
		
		// StypeId is the first branch value only when Functional reports branch mode; otherwise it
		// is empty.
		bundle.putString("StypeId", Functional.getIsFenzhi()?Functional.getFenzhi()[0]:""); 
		// Maps type to a mode letter: 0 gives "p", 1 gives "b", any other value gives "e".
		// Example: setCS(2) sends "e" and sets the employee ranking title.
		bundle.putString("Cmode", type==0?"p":type==1?"b":"e");
		bundle.putString("Operatorid",Functional.getUser(null).getELoginID());
		pd.show();
		switch (type) {
		case 0:
			Txttitle.setText("商品排行榜");
			break;
		case 1:
			Txttitle.setText("客户排行榜");
			break;
		case 2:
			Txttitle.setText("职员排行榜");
			break;
		}
		System.out.println("bundle:"+bundle);
		// Month data is fetched only after today's data arrives. A null result for either stops
		// the chain and sends -1; a failed day fetch also drops the month list. Both lists are
		// assigned on this thread and read in setEvent after the message is handled.
		new Thread(){
			@Override
			public void run() {
				dayListdata= BillSelect.GetTodaySaleInfo(bundle, true);// 获取当天数据
				if (dayListdata==null){
					monthListdata=null;
					handler.sendEmptyMessage(-1);
				}else{
					dayListdata=guolv(dayListdata,true);
					monthListdata=BillSelect.GetTodaySaleInfo(bundle, false);// 获取当月数据
					System.out.println("bundle:"+bundle);
					if (monthListdata==null)
						handler.sendEmptyMessage(-1);
					else{
						monthListdata=guolv(monthListdata,false);
						handler.sendEmptyMessage(181);
					}
				}
			}
			/**过滤小数点
			 * @param listmap
			 * @param isday
			 */
			private List<Map<String, String>> guolv(List<Map<String, String>> listmap,boolean isday){
				// guolv rewrites the quantity and total of each row in place through
				// Functional.SETDOUBLE, choosing the Today or Month keys by isday, and returns the
				// same list.
				for(int i=0;i<listmap.size();i++){
					Map<String, String> map=listmap.get(i);
					System.out.println("map"+map+"    isday::"+isday);
					System.out.println("today::"+map.get(isday?"TodayQty":"MonthQty"));
					String qty=Functional.SETDOUBLE(map.get(isday?"TodayQty":"MonthQty"));
					String total=Functional.SETDOUBLE(map.get(isday?"TodayTotal":"MonthTotal"));
					map.put(isday?"TodayQty":"MonthQty", qty);
					map.put(isday?"TodayTotal":"MonthTotal", total);
				}
				return listmap;
			}
		}.start();
	}
}
