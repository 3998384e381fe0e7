/*
 * Lets the signed-in user write a notice with date, time, author, title, body and recipients, then
 * posts it to the "AppSendNotice" web-service call on a background thread. init wires the views
 * and pre-fills a shared Bundle with the sender fields. onActivityResult appends each picked
 * recipient to UserList and to the recipient text box. onClick fills the rest of the Bundle when
 * the user submits. The handler closes the progress dialog, turns result codes into toasts and
 * finishes the screen on success.
 */
package com.media.wlgjty.gongsi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.functional.MyOnClickListener;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.SelectType;
import com.media.wulianguanjia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MessageManager extends LogicActivity implements View.OnClickListener{
	
	private EditText et_date, et_time, et_author, et_title, et_content;
	protected AlertDialog.Builder builder;
	private AlertDialog dg;
	private MyHandler handler;
	Woolinte_User user;
	private ArrayList<Map<String,String>> data=new ArrayList<Map<String,String>>();
	private EditText edtrecipient;
	
	/**
	 * Recipient type IDs in the order they were picked, kept in step with the comma-separated
	 * names in edtrecipient; the delete button resets both together.
	 */
	private ArrayList<String> UserList;
	
	private Bundle bundle;
	//发送通知的参数名
	public static final String[] param={
		"EmplyeeID","EmplyeeName","NoticeTitle","Content","Time","obligate","obligate1","CodeWord"};
	private Button btn_submit;
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.gongsi_sendmessage);
		mTitle ="发送通知";
		restoreActionBar();
		init();
	}
	private void init() {
		UserList=new ArrayList<String>();
		btn_submit=FindViewById(R.id.sub);
		btn_submit.setOnClickListener(this);
		btn_cancel=FindViewById(R.id.close);
		btn_cancel.setOnClickListener(new MyOnClickListener(this));
		
		Date datetime=new Date();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
		String strdatetime=dateFormat.format(datetime);
		et_date=FindViewById(R.id.etDate);
		et_date.setText(strdatetime);
		et_date.setOnClickListener(this);
		
        SimpleDateFormat timeFormat = new   SimpleDateFormat("HH:mm");
        strdatetime = timeFormat.format(datetime);
		et_time=FindViewById(R.id.etTime);
		et_time.setText(strdatetime);
		et_time.setOnClickListener(this);
		
		et_author=FindViewById(R.id.etAuthor);
		user=Functional.getUser(this);
		et_author.setText(user.getEFullName());
		
		et_title=FindViewById(R.id.title);
		et_content=FindViewById(R.id.body);
		edtrecipient=(EditText) findViewById(R.id.edtrecipient);
		
		// Sender fields are set once here; at submit onClick overwrites param[1] with the author
		// box text, so an edited author wins over the stored full name.
		bundle=new Bundle();
		user=Functional.getUser(this);
		bundle.putString(param[0], user.getETypeID_());
		bundle.putString(param[1], user.getEFullName());
		bundle.putString(param[5], "");
		bundle.putString(param[6], "");
		bundle.putString(param[7], "WltWord");
		
		findViewById(R.id.edtrecipient).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 11 is the only one onActivityResult acts on.
				startActivityForResult(new Intent(MessageManager.this,SelectType.class).putExtra("table", "Woolinte_user"), 11);
			}
		});
		
		findViewById(R.id.btndelemp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the list instead of clearing it, and empties the visible names so the
				// two stay in step.
				UserList=new ArrayList<String>();
				edtrecipient.setText("");
			}
		});
		
		//准备上传的AlertDialog
		builder = new AlertDialog.Builder(this);
		builder.setMessage("正在提交，请稍等...");
		dg = builder.create();
		
		handler=new MyHandler(this, false) {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message, including the validation code 1001,
				// before the base handler runs.
				if (dg != null)
					dg.dismiss();
				super.handleMessage(msg);
				switch (msg.what) {
					// 180 and 181 come from the worker thread in onClick; -3 matches no case here
					// and is left to the base handler.
					case 180:
						Functional.SHOWTOAST(context, "提交失败");
						break;
					case 181:
						Functional.SHOWTOAST(context, "提交成功");
						finish();
						break;
					case 1001:
						Functional.SHOWTOAST(context, "请输入标题和作者");
						break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored; the type ID is trimmed so the duplicate check below
		// compares like with like.
		if (resultCode==Activity.RESULT_OK) {
			Bundle b=data.getExtras();
			if (b!=null) {
				Boolean repeat=false;
				String fullname=b.getString("fullname");
				String typeid=b.getString("typeid").trim();
				switch (requestCode) {
					case 11:
						// Linear scan for a repeat: picking the same person twice shows a toast
						// and leaves both the list and the text box unchanged.
						for(int i=0; i< UserList.size();i++){
							if(UserList.get(i).toString().equals(typeid)){
								Functional.SHOWTOAST(this, fullname + "：已经选择!");
								repeat=true;
								break;
							}
						}
						if(!repeat) {
							UserList.add(typeid);
							// Each name is followed by a comma, giving "A,B,"; the submit step
							// strips that last character.
							edtrecipient.setText(edtrecipient.getText()+fullname+",");
						}
						break;
				}
			}
		}
	}
	
	/**
	 * Unchecked cast whose type is inferred from the assignment target, so a view of the wrong
	 * type fails with ClassCastException at the assignment.
	 */
	private <T> T FindViewById(int id){
		return (T) findViewById(id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.etDate:
				Functional.GETDATE(this, et_date);
				break;
			case R.id.etTime:
				Functional.GETTIME(this, et_time);
				break;
			case R.id.sub:
				// Only author and title are required; the content may be empty.
				if(!checkTexedit()){
					handler.sendEmptyMessage(1001);
					break;
				}
				if (bundle!=null) {
					bundle.putString(param[1], et_author.getText().toString().trim() );
					bundle.putString(param[2], et_title.getText().toString().trim() );
					bundle.putString(param[3], et_content.getText().toString().trim() );
					// Time is the date text, one space, then the time text, as the two boxes were
					// filled in init or by the pickers.
					bundle.putString(param[4], et_date.getText().toString().trim()+ " "+et_time.getText().toString().trim());
					String UserString="";
					// Joins IDs with commas but no trailing comma: ["7","9"] gives "7,9", and an
					// empty list gives "".
					for(int i=0;i< UserList.size();i++){
						if(UserList.size()==i+1)
							UserString+= UserList.get(i).toString();
						else
							UserString+= UserList.get(i).toString()+",";
					}

					String ReciveName=edtrecipient.getText().toString().trim();
					// Drops the trailing comma added in onActivityResult, so "A,B," becomes "A,B".
					if (! ReciveName.equals("")) {
						ReciveName= ReciveName.substring(0,  ReciveName.length()-1);
					}

					//发送通知
					bundle.putString("ReciveID",UserString);
					bundle.putString("ReciveName",ReciveName);
					// Shown before the thread starts and closed by the handler when any message
					// arrives.
					dg.show();
					new Thread(){
						public void run() {
							// Runs off the UI thread; only the first element of the result is
							// checked, against the strings "true" and "false". When the call
							// returns null, this thread sends no message.
							List l=WebServce.SELECT(handler, "AppSendNotice", bundle);
							if (l!=null) {
								Object res=l.get(0);
								if ("true".equals(res)) {
									handler.sendEmptyMessage(181);
								} else if ("false".equals(res)) {
									handler.sendEmptyMessage(180);
								} else {
									// Any other first value is reported as -3.
									handler.sendEmptyMessage(-3);
								}
							}
						};
					}.start();
				}
				break;
		}
	}

	private boolean checkTexedit() {
		if (et_author.getText().toString().trim().length()>0 && et_title.getText().toString().trim().length()>0) {
			return true;
		}
		return false;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
}
