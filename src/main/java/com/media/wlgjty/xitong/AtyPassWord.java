/*
 * Password-change screen: it shows the logged-in user's login name, checks that the new password
 * and its confirmation are non-empty and equal, then sends the user ID, old password and new
 * password to BillSelect.UpdatePassWord on a worker thread. The worker turns the reply into a
 * message code, and the UI-thread handler maps each code to a toast, an error dialog or the local
 * update. On success the new password is written to the local Woolinte_User table and to the
 * in-memory user before the screen closes.
 */
package com.media.wlgjty.xitong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.util.List;

public class AtyPassWord extends LogicActivity{
	/**
	 * OperatorID, NewPwd and result are set during a submit and read later by the handler and
	 * LocalUpdatePassword, so they hold the values of the most recent submit.
	 */
	private String OldPwd,NewPwd,NewPwd2,OperatorID,result;
	private Button btnsubmit,btnReturn;
	private Bundle bdUpdatePwd;
	private ProgressDialog pd;
	private TextView TxtUserName;
	private EditText edtoldpwd,edtnewpwd,edtnewpwd2;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this,R.layout.atypassword);
		super.mTitle="密码修改";
		init();
		setEvent();
	}
	private void init() {
		btnsubmit=(Button)findViewById(R.id.btnsubmit);
		btnReturn=(Button)findViewById(R.id.btnReturn);
		TxtUserName=(TextView)findViewById(R.id.TxtUserName);
		edtoldpwd=(EditText)findViewById(R.id.edtoldpwd);
		edtnewpwd=(EditText)findViewById(R.id.edtnewpwd);
		edtnewpwd2=(EditText)findViewById(R.id.edtnewpwd2);
		TxtUserName.setText(Functional.getUser(this).getELoginName());
	}
	private void setEvent() {
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnsubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SubmitPassword();
			}
		});
		// Created on the UI thread, so its messages run there even though the worker thread sends
		// them; it is assigned before any click can trigger a submit.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is dismissed first, so every reply code, including failures,
				// closes it.
				if(pd!=null){
					pd.dismiss();
				}
				System.out.println("msg.what:"+msg.what);
				switch(msg.what){
				case -1:
					Functional.SHOWTOAST(AtyPassWord.this, "连接失败");
					break;
				case 49:
					Functional.SHOWTOAST(AtyPassWord.this, "后台提交原密码验证错误！");
					break;
				case 51:
					Functional.SHOWTOAST(AtyPassWord.this, "后台提交更新密码有误！");
					break;
				case 180:
					Functional.SHOWTOAST(AtyPassWord.this, "不好意思，无返回结果！");
					break;
				case 181://成功
					LocalUpdatePassword();
					break;
				// The server's own reply text, with quotes already removed by the worker, is shown
				// as the error message.
				case -3:
					AlertDialog.Builder builder=new AlertDialog.Builder(AtyPassWord.this);
					builder.setTitle("错误提示!")
					 .setMessage(result)
					 .setPositiveButton("确定", null);
					builder.create().show();
					break;
				}
			}
		};
	}
	private void SubmitPassword() {
		OperatorID=Functional.getUser(this).getELoginID().toString();
		OldPwd=edtoldpwd.getText().toString();
		// Single quotes are removed from both new-password fields before comparison, so "a'b" and
		// "ab" count as matching and "ab" is what gets saved.
		NewPwd=edtnewpwd.getText().toString().replace("'", "");
		NewPwd2=edtnewpwd2.getText().toString().replace("'", "");
		if(NewPwd.isEmpty()||NewPwd==""){
			Functional.SHOWTOAST(this, "请输入新密码!");
		}else{
			if(!NewPwd.equals(NewPwd2)){
				Functional.SHOWTOAST(this, "新密码和确认密码不一致!");
			}else{
				bdUpdatePwd=new Bundle();
				bdUpdatePwd.putString("UserID", OperatorID);
				bdUpdatePwd.putString("OldPassWord", OldPwd);
				bdUpdatePwd.putString("NewPassWord", NewPwd);
				bdUpdatePwd.putString("CodeWord", "CODE_WORD_PLACEHOLDER");
				
				pd=new ProgressDialog(this);
				pd.setTitle("请稍等！");
				pd.setMessage("正在提交修改密码！");
				pd.show();
				new Thread(){
					public void run() {
						// A null list is treated as a connection failure (-1), an empty list as no
						// result (180); otherwise only the first element decides the outcome.
						List<String> m=BillSelect.UpdatePassWord(bdUpdatePwd);
						if(m==null){
							handler.sendEmptyMessage(-1);
						}else if(m.size()==0){
							handler.sendEmptyMessage(180);
						}else{
							result=m.get(0);
							// Double quotes are stripped before comparing, so a reply of
							// "\"true\"" becomes true and sends 181.
							result=result.replaceAll("\"", "");
							System.out.println("result:"+result);
							System.out.println("result.length:"+result.length());
							if(result.equals("原密码不正确！")){
								handler.sendEmptyMessage(49);
							}else if(result.equals("true")){//成功
								handler.sendEmptyMessage(181);
							}else{
								handler.sendEmptyMessage(-3);
							}
						}
					};
				}.start();
				
			}
		}
	}
	private void LocalUpdatePassword() {
		// Bound parameters keep the password and login ID out of the SQL text.
		String sql="UPDATE Woolinte_User SET PassWord=? WHERE LoginId=?";
		SDatabase.getDatabase().execSQL(sql, new Object[]{NewPwd, OperatorID});
		SDatabase.closeMainDB(null);
		// The cached user is updated as well, so later reads of the logged-in user see the new
		// password without reloading.
		Functional.getUser(this).setPassWord(NewPwd);
		Functional.SHOWTOAST(this, "密码修改成功！");
		finish();
	}
	
}
