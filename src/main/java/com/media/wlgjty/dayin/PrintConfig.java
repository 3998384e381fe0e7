/*
 * Settings screen for remote printing, where the user enters a print server host and sets two
 * switches: use the remote printer, and print automatically after submit. onCreate fills the
 * container with the printconfig layout, init binds the views and loads saved values, and only
 * then does setevent attach the listeners. The host is stored as a full service URL in the
 * "printfwq" preferences, while the switches go to the user config as "1" or "0". Auto-print is
 * allowed only while remote printing is on.
 */
package com.media.wlgjty.dayin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyActivity;
import com.media.wulianguanjia.R;

public class PrintConfig extends LogicActivity {

	public final static String[] Submit_Print = { "submit", "print",
		"submitprint" };
    //打印选项在用户配置里面保存的键值
	public final static String[] Print_KEY = new String[] {"isopenprint", "isprintsubmit"};
   
	
	private CheckBox usePrint,submitPrint;//使用远程打印机,提交后自动打印
	private EditText printfwpath;//打印服务器地址
	private Button baocun;
	private Button quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(PrintConfig.this, R.layout.printconfig);
		mTitle = "远程打印配置";
		restoreActionBar();
		FrameLayout flayout = (FrameLayout) findViewById(R.id.container);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.printconfig, null);
		flayout.removeAllViews();
		flayout.addView(view);
		// init runs before setevent, so restoring the checkbox states does not fire the listeners
		// and rewrite the config.
		init();
		setevent();
	}

	
	/** 绑定事件 */
	private void setevent() {
		baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String printpath ="http://"+printfwpath.getText().toString()+"/WebServerPrint.asmx";
				Context context = PrintConfig.this;
				SharedPreferences.Editor editor = context
						.getSharedPreferences("printfwq", Context.MODE_PRIVATE)
						.edit();
				editor.putString("printpath",printpath);
				// commit writes synchronously and returns false on failure, in which case the
				// screen stays open.
				if (editor.commit()) {// 是否添加成功
					Functional.SHOWTOAST(PrintConfig.this, "添加成功");
					PrintConfig.this.finish();
				}else {
					Functional.SHOWTOAST(PrintConfig.this, "添加失败");
				}
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PrintConfig.this.finish();
			}
		});


		usePrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking also clears auto-print, whose listener then stores "0" before this
				// flag is saved.
				if (!usePrint.isChecked()) {
					submitPrint.setChecked(false);
				}
				Functional.setUserConfig(PrintConfig.this, Print_KEY[0], isChecked?"1":"0");
			}
		});
		submitPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Auto-print cannot be turned on while remote printing is off; the revert
				// re-enters this listener with false, which stores "0".
				if (isChecked && !usePrint.isChecked()) {
					submitPrint.setChecked(false);
					return;
				}
				Functional.setUserConfig(PrintConfig.this, Print_KEY[1], isChecked?"1":"0");
			}
		});
		

	}

	/** 初始化数据 */
	private void init() {
		usePrint = (CheckBox) findViewById(R.id.tr2);
		submitPrint = (CheckBox) findViewById(R.id.tr3);
		printfwpath = (EditText) findViewById(R.id.printfwqpath);
		baocun = (Button) findViewById(R.id.queding);
		quxiao = (Button) findViewById(R.id.fanhui);
		  //缓存打印服务器地址
		Context context = MyActivity.getContext();
		SharedPreferences sp = context.getSharedPreferences("printfwq", Context.MODE_PRIVATE);
		String serviceUrl =sp.getString("printpath", null);
		// With no saved URL the field stays empty.
		if(serviceUrl!=null){
		printfwpath.setText(serviceUrl.substring(7,serviceUrl.lastIndexOf("/")));
		}
		
		usePrint.setChecked(Functional.getUserConfig(this).get(Print_KEY[0],"0").equals("1"));
		submitPrint.setChecked(Functional.getUserConfig(this).get(Print_KEY[1],"0").equals("1"));
	}
}
