/*
 * Handles two app-wide messages on one shared Handler. TONGZHI pauses LoadTongzhi polling and asks
 * the user whether to open the notice page. AUTOSHENHE posts a system notification that opens
 * Shenhecaogao1 with today's unaudited-bill query. The singleton keeps the Context passed last,
 * and both the dialog and the notification use it.
 */
package com.media.wlgjty.functional.notification;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.media.wlgjty.activity.IndexActivity;
import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.gongsi.Gongsi;
import com.media.wlgjty.gongsi.LoadTongzhi;
import com.media.wlgjty.shenhe.Shenhecaogao1;
import com.media.wulianguanjia.R;

import java.util.Calendar;

public class BackgroundHandler extends Handler {

	private Context context;
	private static BackgroundHandler backgroundHandler;
	public final static int TONGZHI = 53;
	public final static int AUTOSHENHE = 55;
	
//	通知的构建器
	NotificationCompat.Builder mBuilder ;
//	通知的id号
	int notifyId=100;
	
	private int[] yearmonthday1=new int[3];
	

	public static BackgroundHandler gethandlertongzhi(Context context){
		// The handler is created once and bound to the Looper of the thread that makes the first
		// call; later calls only swap the Context.
		if(backgroundHandler==null){
			backgroundHandler=new BackgroundHandler(context);
		}else{
			backgroundHandler.context=context;
		}
		return backgroundHandler;
	}
	
	/**
	 * 全局的后台消息处理，收到通知消息时弹出对话框，收到审核消息时发出通知
	 * @param context
	 */
	private BackgroundHandler(Context context) {
		this.context=context;
		System.out.println(this.context);
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case TONGZHI:
			// Polling stays stopped while the dialog is up; the click, the dismiss and a failed
			// show each call START again.
			LoadTongzhi.STOP();
//			点击跳转就打开通知页面；对话框关闭后（跳转、取消或返回键）继续获取通知
			AlertDialog.Builder ab=new AlertDialog.Builder(context).setTitle("提示！").setMessage("有新通知，是否跳转到通知页面")
					.setPositiveButton("跳转", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							LoadTongzhi.START();
							// Inside Gongsi the tab is switched with check(3); elsewhere Gongsi is
							// started with the TONGZHICODE extra.
							if(context instanceof Gongsi){
								((Gongsi)context).check(3);
							}else{
								context.startActivity(new Intent(context,Gongsi.class).putExtra("code", "TONGZHICODE"));
							}
						}
					}).setNegativeButton("取消", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							LoadTongzhi.START();
						}
					});
			try {
				ab.show();
			} catch (Exception e) {
//				弹出框出错时只显示一条提示
				Functional.SHOWTOAST(context, "又崩了！！");
				LoadTongzhi.START();
				e.printStackTrace();
			}
			break;
		case AUTOSHENHE:
			// initNotify must run first, because it creates the builder that
			// showIntentActivityNotify then overrides.
			initNotify();  
			showIntentActivityNotify();  
			
			break;
		}
	}

	private void initNotify(){  
        mBuilder = new NotificationCompat.Builder(context);  
        mBuilder.setContentTitle("测试标题")  
                .setContentText("测试内容")  
                .setContentIntent(getDefalutIntent(0))
                .setTicker("测试通知来啦")  
                .setWhen(System.currentTimeMillis())  
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND)  
                .setSmallIcon(R.drawable.logo);
    }
	
	
	   public void showIntentActivityNotify(){  
	          mBuilder.setAutoCancel(true)
	          .setContentTitle("当前登录人有未审核单据")  
	          .setContentText("快乐围观<<")  
	          .setTicker("点我");
	          
	          // The extras match the query in AutoLoadNatiThread, so Shenhecaogao1 opens on
	          // today's unaudited bills for the current operator.
	          Bundle bundle=new Bundle();
				Woolinte_User user=Functional.getUser(null);
				String usertypeid=user.getETypeID_();
				Calendar c=Calendar.getInstance();
				yearmonthday1[0]=c.get(Calendar.YEAR);
				yearmonthday1[1]=c.get(Calendar.MONTH);
				yearmonthday1[2]=c.get(Calendar.DAY_OF_MONTH);
				String nowdate=Functional.SETDATE(yearmonthday1);
				bundle.putString("OperatorId", usertypeid);
				bundle.putString("StartDate", nowdate);
				bundle.putString("EndDate", nowdate);
				bundle.putString("BillTypeID", "");
				bundle.putString("BillCode", "");
				bundle.putString("Comment", "");
				bundle.putString("IfAudit", "0");
				bundle.putString("CountNub", "1");  
	          
	          Intent resultIntent = new Intent(context,Shenhecaogao1.class);//要跳转的页面  
	          resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	          // FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an existing pending
	          // intent, so the date stays current.
	          PendingIntent pendingIntent = PendingIntent.getActivity(context,0, resultIntent.putExtras(bundle), PendingIntent.FLAG_UPDATE_CURRENT);
	          mBuilder.setContentIntent(pendingIntent);  
	          // Because notifyId is fixed, each new notice replaces the previous one instead of
	          // stacking.
	          IndexActivity.mNotificationManager.notify(notifyId, mBuilder.build());  
	      }
	
    /** 
     * 创建一个点击后不跳转任何页面的PendingIntent
     * @param flags PendingIntent的标志
     * @return 
     */  
    public PendingIntent getDefalutIntent(int flags){  
        // Request code 1 keeps this intent apart from the code-0 intent built in
        // showIntentActivityNotify.
        return PendingIntent.getActivity(context, 1, new Intent(),flags);
    }
	
}
