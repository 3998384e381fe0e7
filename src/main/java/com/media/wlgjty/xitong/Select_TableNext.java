/*
 * Lets the user browse a tree of records level by level and return the checked ones to the calling
 * screen. bundle1, taken from the intent, is the shared query state: row taps and the up button
 * rewrite its TypeId and call setCS, which shows a progress dialog, loads rows on a new thread
 * through BillSelect.CHAYIHUATABLE and posts them to the handler. The handler closes the dialog,
 * clears the list and builds one row view per record in order, so row i matches listdata entry i.
 */
package com.media.wlgjty.xitong;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Select_TableNext extends LogicActivity{
	private TextView biaoming;
	private Button shangji;
	private List<Map<String, String>> listdata;
	private Bundle bundle1;
	private ViewGroup viewGroup;
	private Handler handler;
	private ProgressDialog pd;
	private CheckBox quanxuan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		Functional.dealSlidingDraw(this, R.layout.select_tablenext);
		init();
		setCS();
	}
	private void init(){
		bundle1=getIntent().getExtras();
		viewGroup=(ViewGroup)findViewById(R.id.body);
		biaoming=(TextView)findViewById(R.id.textView18);
		shangji=(Button)findViewById(R.id.shangji);
		quanxuan=(CheckBox)findViewById(R.id.quanxuan);//全选
		biaoming.setText("【"+bundle1.getString("TableName")+"】");
		pd=new ProgressDialog(this);
		pd.setTitle("请稍等");
		pd.setMessage("正在努力的加载数据");
		// Message 1 carries the row list in obj, possibly null, and 2 signals a load exception; in
		// both cases the dialog is dismissed first.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(pd!=null){
					System.out.println("pd是打开的吗："+pd.isShowing());
					pd.dismiss();
				}
				switch(msg.what){
				case 1:
					viewGroup.removeAllViews();
					listdata=(List<Map<String, String>>)msg.obj;
					setListView(listdata);
					break;
				case 2:
					Functional.SHOWTOAST(Select_TableNext.this, "加载失败，请检查网络后重新加载！");
					break;
				}			
			}			
		};
	}
	/**
	 * Each call starts one loader thread that reads bundle1 as it is then, and registers all click
	 * listeners again, replacing the earlier ones.
	 */
	public void setCS() {
		pd.show();
		new Thread() {
			public void run() {
				try {
					List<Map<String, String>> data=BillSelect.CHAYIHUATABLE(bundle1);
					handler.sendMessage(handler.obtainMessage(1, data));
				} catch (Exception e) {
					handler.sendEmptyMessage(2);
				}
				
			};
		}.start();
		
		setEvent();
	}
	private void setEvent(){
		shangji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String typeid=bundle1.getString("TypeId");
				// An empty TypeId is the top level: the toast shows and the up button stays
				// disabled until a row tap enables it.
				if(typeid.equals("")){
					Functional.SHOWTOAST(Select_TableNext.this, "已经是最上级");
					shangji.setEnabled(false);
				}else{
					// Moves up one level by dropping the last five characters, so 0000100002
					// becomes 00001 and then the empty top level.
					bundle1.putString("TypeId", typeid.substring(0, typeid.length()-5));
					bundle1.putString("Table", bundle1.getString("Table"));	
					setCS();	
				}				
			}
		});
		quanxuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){//选中
					// Rows are reached through their isselected box, so every child of viewGroup
					// must be an inflated select_table_list row.
					for(int i=0;i<viewGroup.getChildCount();i++){
						CheckBox c=(CheckBox)((ViewGroup)viewGroup.getChildAt(i)).findViewById(R.id.isselected);
						c.setChecked(true);
					}
				}else{
					for(int i=0;i<viewGroup.getChildCount();i++){
						CheckBox c=(CheckBox)((ViewGroup)viewGroup.getChildAt(i)).findViewById(R.id.isselected);
						c.setChecked(false);
					}
				}
			}
		});
		findViewById(R.id.button29).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.shuaxin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCS();
			}
		});
		findViewById(R.id.queren).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Each checked row becomes a bundle with its TypeID_, FullName and the current
				 // Table, reading listdata at the same position.
				 boolean not_selected = true;
				 ArrayList<Bundle> bundleList = new ArrayList<Bundle> ();
				  for (int i = 0; i < viewGroup.getChildCount(); i++) {
				   CheckBox c = (CheckBox) ((ViewGroup)viewGroup.getChildAt(i)).findViewById(R.id.isselected);
				   if (c.isChecked()) {
				    Bundle bundle = new Bundle();
				    bundle.putString("TypeId", listdata.get(i).get("TypeID_"));
				    bundle.putString("FullName", listdata.get(i).get("FullName"));
				    bundle.putString("Table", bundle1.getString("Table"));
				    bundleList.add(bundle);
				    not_selected = false;
				   }
				  }
				  if (not_selected) {
				   Functional.SHOWTOAST(Select_TableNext.this, "请至少选择一个商品！");
				  } else {
				   // The bundles go back to the caller under key bb with RESULT_OK; with none
				   // checked the screen stays open.
				   setResult( RESULT_OK, getIntent().putParcelableArrayListExtra("bb", bundleList));
				   finish();
				  }
			}
		});
	}
	 private void setListView(final List<Map<String, String>> listdata){
		 if(listdata==null){
			 Functional.SHOWTOAST(this, "连接失败，请检查网络后重试!");
		 }else{
			 // Fewer than 18 rows brings a toast that all data has loaded; the rows are still
			 // shown.
			 if(listdata.size()<18){
				 Functional.SHOWTOAST(this, "数据全部加载完成！");
			 }
			 for(int i=0;i<listdata.size();i++){
				 Map<String, String> p=listdata.get(i);
				 ViewGroup vg=(ViewGroup)getLayoutInflater().inflate(R.layout.select_table_list, null);	
				 ((TextView)vg.findViewById(R.id.hang)).setText((i+1)+"");//序号
				 vg.findViewById(R.id.isselected).setEnabled(true);//勾选框
				 ((TextView)vg.findViewById(R.id.fullname)).setText(p.get("FullName"));//商品名
				 // Each row keeps its own record so a tap can descend into it.
				 vg.setOnClickListener(new ClickTable(p));
				 viewGroup.addView(vg);
			 }
		 }
	    }
	  
	 class ClickTable implements View.OnClickListener{
			private Map<String, String> p;
			ClickTable(Map<String ,String> p){
				this.p=p;
			}
			@Override
			public void onClick(View v) {
				// A Sonnum of 0 means no children; otherwise TypeId becomes this row's TypeID_ and
				// the list reloads one level down.
				if(p.get("Sonnum").equals("0")){
					Functional.SHOWTOAST(Select_TableNext.this, "无子集数");
				}else{
					shangji.setEnabled(true);
					bundle1.putString("TypeId", p.get("TypeID_"));
					bundle1.putString("Table", bundle1.getString("Table"));	
					setCS();	
				}	
			}
		}
}
