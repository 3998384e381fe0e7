/*
 * Sends a location sign-in to the web service method "BaiduSign" on a background thread and
 * reports the outcome to the caller's Handler as a message code. The caller must set handler,
 * bundle and bd before calling signin_add, which adds the coordinates, address and accuracy to the
 * bundle. A first result of "true" sends 181, "false" sends 180, any other value sends -3, and a
 * null result sends nothing.
 */
package com.media.wlgjty.xundian;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.media.wlgjty.functional.WebServce;

import java.util.List;

public class Signin_add {
 
	private Context context;
	private Handler handler;
	private Bundle bundle;
	private BDLocation bd;
	public Handler getHandler() {
    		return handler;
    	}

    	public void setHandler(Handler handler) {
    		this.handler = handler;
    	}

    	public Context getContext() {
    		return context;
    	}

    	public void setContext(Context context) {
    		this.context = context;
    	}

		public BDLocation getBd() {
			return bd;
		}
		public void setBd(BDLocation bd2) {
			this.bd = bd2;
		}
		public Bundle getBundle() {
			return bundle;
		}
		public void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}
		public void signin_add(){
			// Numbers are turned into strings by concatenation, with the accuracy taken from the
			// location's radius.
			bundle.putString("latitude",bd.getLatitude()+"");
			bundle.putString("longitude",bd.getLongitude()+"");
			bundle.putString("Address", bd.getAddrStr());
			bundle.putString("Accuracy",bd.getRadius()+"");
			//在后台线程提交签到信息
			new Thread()
			{
				public void run(){
					System.out.println("bbb:"+String.valueOf(bundle));
					// The request blocks, so it runs on this new thread; handler is also passed to
					// the web service call.
					List l =WebServce.SELECT(handler,"BaiduSign", bundle);
					if(l!=null)
					{
						// Only the first element of the returned list decides which code is sent.
						Object res=l.get(0);
						if("true".equals(res))
						{
							//签到成功
							handler.sendEmptyMessage(181);
									
						}
						else if("false".equals(res))
						{	
							//失败
							handler.sendEmptyMessage(180);
						}
						 else{
							 
							 handler.sendEmptyMessage(-3);
						 }
					}
					
				}
			}.start();
			
		}
   
}
