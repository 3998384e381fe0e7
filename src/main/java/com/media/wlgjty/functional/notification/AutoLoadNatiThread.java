/*
 * Runs one background thread that, every hour, asks BillSelect for today's unaudited bills of the
 * logged-in user. When any exist, it sends AUTOSHENHE to MyActivity.ourhandlers. START and STOP
 * share one static instance and its isgo flag.
 */
package com.media.wlgjty.functional.notification;

import android.content.Context;
import android.os.Bundle;

import com.media.wlgjty.entity.Woolinte_User;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.yewuludan.BillSelect;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AutoLoadNatiThread extends Thread {
	
	private int[] yearmonthday1=new int[3];
	private static AutoLoadNatiThread autoLoadThread;
	private volatile boolean isgo=true;

	private AutoLoadNatiThread(){
		
	}
	public static  void START(){
		// A running thread is reused, while a stopped or dead one is replaced, so STOP followed by
		// START gives a fresh thread and the old one ends after its sleep.
		if(autoLoadThread!=null&&autoLoadThread.isgo&&autoLoadThread.isAlive()){
			autoLoadThread.isgo=true;
		}else{
			autoLoadThread=new AutoLoadNatiThread();
			autoLoadThread.start();
		}
	}
	public static void STOP(){
		if(autoLoadThread!=null){
			// The loop sees the flag only after the current one-hour sleep, and the send is
			// skipped if the flag was cleared in the meantime.
			autoLoadThread.isgo=false;
		}
	}
	
	/**每小时查询一次当天是否有未审核的单据，有则发送通知消息*/
	@Override
	public synchronized void run() {
		int time=3600000;
		System.out.println("获取后台审核的时间是："+time+"毫秒");
		while (isgo) {
			try {
				// The first query runs one hour after start; an interrupt is printed and the query
				// still runs.
				Thread.sleep(time);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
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
			
			List<Map<String, String>> listdata;
			if(bundle.get("IfAudit").equals("1")){
				listdata=BillSelect.FINDSHENHE2(bundle);
			}else{
				listdata=BillSelect.FINDSHENHE1(bundle);
			}
			if(listdata!=null&&listdata.size()>0){
				MyActivity.getContext().getSharedPreferences("tongzhishenhe", Context.MODE_APPEND).getString("endtime", "2000-01-01 00:00:00");
				if(isgo){
					MyActivity.ourhandlers.sendEmptyMessage(BackgroundHandler.AUTOSHENHE);
				}else{
					System.out.println("结束了");
				}
			}
			
		}
	}


}
