/*
 * Collects feedback text and optional contact details, then emails them from a background thread
 * while a progress dialog shows. The body is required; phone, email, version and two values from
 * the zhuce preferences are appended only when non-empty. The handler cancels the dialog for every
 * message and, on 181, thanks the user and closes the screen.
 */
package com.media.wlgjty.xitong;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.media.wlgjty.functional.EmailSender;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHandler;
import com.media.wlgjty.main.Zhuce;
import com.media.wulianguanjia.R;

public class UserFeedback extends LogicActivity{
	private TextView body;
	private TextView phone;
	private  TextView email;
	private TextView versions;

	private ProgressDialog pd;
	private MyHandler handler;
	private String jingxiaoshang;
	private String zhuce_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this,R.layout.userfeedback);
		mTitle="用户反馈";
		
		body=(TextView)findViewById(R.id.body);
		phone=(TextView)findViewById(R.id.dianhua);
		email=(TextView)findViewById(R.id.email);
		versions=(TextView)findViewById(R.id.versions);
		pd=new ProgressDialog(this);
		pd.setTitle("正在发送……");
		
		// Missing keys default to the empty string, which the Fasong constructor treats as absent.
		jingxiaoshang=(String)Functional.getAllIF(this, "zhuce").get(Zhuce.KEY[4], "");
		zhuce_phone=(String)Functional.getAllIF(this, "zhuce").get(Zhuce.KEY[0], "");
		
		handler=new MyHandler(this,false){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(pd!=null){
					pd.cancel();
				}
				if(msg.what==181){
					Functional.SHOWTOAST(context, "发送成功，感谢支持！");
					finish();
				}				
			}			
		};
		findViewById(R.id.fasong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String neirong=body.getText().toString().trim();
				// Only the body is checked; a body of spaces is empty after trim.
				if(neirong.isEmpty()){
					Functional.SHOWTOAST(UserFeedback.this, "请输入内容");
				}else{
					String dianhua=phone.getText().toString().trim();
					String emailValue=email.getText().toString().trim();
					String versionValue=versions.getText().toString().trim();
					pd.show();
					new Fasong(neirong,dianhua,emailValue,versionValue).start();
				}
			}
		});
	}
	
	private class Fasong extends Thread{
		StringBuffer neirong;
		
		/**
		 * Builds the mail body on the caller's thread, each part after a dashed label: body slow
		 * with phone 123 gives slow-----电话:123.
		 */
		private Fasong(String nr,String dianhua,String email, String version){
			neirong=new StringBuffer(nr);
			if(!dianhua.isEmpty()){
				neirong.append("-----电话:"+dianhua);
			}
			if(!jingxiaoshang.isEmpty()){
				neirong.append("-----经销商:"+jingxiaoshang);
			}
			if(!email.isEmpty()){
				neirong.append("-----邮箱:"+email);
			}
			
			if(!version.isEmpty()){
				neirong.append("-----版本:"+version);
			}
			
			if(!zhuce_phone.isEmpty()){
				neirong.append("-----注册时的号码:"+zhuce_phone);
			}
			
			
		}
		@Override
		public void run() {
			try{
			EmailSender sender = new EmailSender();
			sender.setProperties("smtp.126.com", "25");
			sender.setMessage("feedback.sender@mail.example", "用户反馈", neirong.toString());
			sender.setReceiver(new String[] { "receiver1@mail.example","receiver2@mail.example" ,"receiver3@mail.example","receiver4@mail.example"});
		    sender.sendEmail("smtp.126.com", "feedback.sender@mail.example", "YOUR_SMTP_PASSWORD");
		    // 181 is the code the handler treats as success; a failed send posts -1, which this
		    // handler answers only by closing the dialog.
		    handler.sendEmptyMessage(181);
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}
		}	
	}

}
