/*
 * Polls company notices in the background and posts message 53 to MyActivity.ourhandlers when the
 * newest polled notice is later than the endtime Gongsi stored.
 */
package com.media.wlgjty.gongsi;

import android.content.Context;
import android.os.Bundle;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.MyActivity;
import com.media.wlgjty.functional.WebServce;
import com.media.wlgjty.main.UserConfig;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

/**
 * Only one poll thread runs. START sets isgo back to true on a running one, and starts a new one
 * when none runs yet or STOP has let the last one end.
 */
public class LoadTongzhi extends Thread
{
	/**
	 * Volatile because START and STOP set it from other threads while run reads it.
	 */
	private volatile boolean isgo = true;

	private static LoadTongzhi loadTongzhi;
	private LoadTongzhi()
	{

	}

	public static synchronized void START()
	{
		if (loadTongzhi != null && loadTongzhi.isAlive())
		{
			loadTongzhi.isgo = true;
		} else
		{
			loadTongzhi = new LoadTongzhi();
			loadTongzhi.start();
		}
	}
	public static synchronized void STOP()
	{
		if (loadTongzhi != null)
		{
			loadTongzhi.isgo = false;
		}
	}

	@Override
	public synchronized void run()
	{
		// Interval in minutes from the user config, defaulting to "5", so 5 gives 300000 ms; a
		// value that is not a number makes parseInt throw and the thread end.
		String jiange = "5";
		try
		{
			jiange = Functional.getUserConfig(null).get(
					UserConfig.KEY[1], "5");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		int j = Integer.parseInt(jiange) * 60000;
		System.out.println("获取后台通知的时间是：" + j + "毫秒");
		// The sleep comes first, so the first fetch happens one interval after start.
		while (keepGoing())
		{
			try
			{
				Thread.sleep(j);
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			}

			Bundle params = new Bundle();
			params.putString("CodeWord", "WltWord");
			List dla = WebServce.SELECT("GetComNotice",
					params);
			if (dla != null && dla.size() > 0)
			{
				String ok = MyActivity.getContext()
						.getSharedPreferences("tongzhi",
								Context.MODE_APPEND)
						.getString("endtime", "2000-01-01 00:00:00");
				// Only the first row's Time is compared, and the poller never writes endtime, so
				// the message repeats each interval until Gongsi stores a newer one.
				HashMap<String, Object> getem = (HashMap<String, Object>) dla.get(0);
				String time = getem.get("Time") + "";
				try
				{
					if (Functional.sdf4.parse(time).getTime() > Functional.sdf4
							.parse(ok).getTime())
					{
						// A STOP during the sleep suppresses the message; the loop then ends at
						// keepGoing.
						if (isgo)
						{
							MyActivity.ourhandlers.sendEmptyMessage(53);
						}
						else{
							System.out.println("结束了");
						}
					}
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Holds the class lock that START also takes, and clears the singleton once this stopped
	 * thread is about to exit, so a later START creates a new thread instead of reviving one that
	 * is ending.
	 */
	private boolean keepGoing()
	{
		synchronized (LoadTongzhi.class)
		{
			if (!isgo && loadTongzhi == this)
			{
				loadTongzhi = null;
			}
			return isgo;
		}
	}

}
