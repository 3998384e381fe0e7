/*
 * Turns the server's flat sign-in rows into a map from person id to that person's rows, then
 * builds both list views' data from that map. getDatas runs on the query thread and fills a map
 * the caller passes in. setAllDatas and setDetailsDatas read such a map and refill a caller's list
 * in place.
 */
package com.media.wlgjty.guanli;

import android.os.Bundle;
import android.os.Handler;

import com.media.wlgjty.functional.MyMapActivity;
import com.media.wlgjty.functional.WebServce;

import java.util.ArrayList;
import java.util.HashMap;

public class SetGuiji
{
	/**
	 * 获取查询结果到本地
	 */
	public static boolean getDatas(Handler handler, Bundle bundle,
			HashMap<String, ArrayList<HashMap<String, String>>> allAddressDataM)
	{
		// 调用服务器
		ArrayList<HashMap<String, String>> al = (ArrayList<HashMap<String, String>>) WebServce.SELECT(handler, "GetBaiduSign", bundle);

		// Cleared before the null check, so a false return also leaves the caller's map empty.
		allAddressDataM.clear(); // 清零
		if (al != null) // 服务器对象不为空，就解析它
		{
			int cou = 0;
			for (int i = 0; i < al.size(); i++)
			{
				HashMap<String, String> hm = al.get(i);
				// 只保留坐标不为空的记录
				if (!hm.get(MyMapActivity.trackValues[6]).trim().isEmpty()
						&& !hm.get(MyMapActivity.trackValues[5]).trim().isEmpty())
				{
					String id = hm.get(MyMapActivity.trackValues[0]); // 签到人id
					/*
					 * trackValues[4]为签到时间，此处是要获取年月日
					 */
					String Date = hm.get(MyMapActivity.trackValues[4]).substring(0, 10);
					String BTypeName = hm.get(MyMapActivity.trackValues[14]);
					System.out.println("Date:" + Date);
					// 构建key=id+_+年月日+_+BTypeName
					String key = id + "_" + Date + "_" + BTypeName;
					// Stores id, date and BTypeName joined by underscores, e.g. id 7 and type A
					// give "7_<date>_A".
					hm.put(MyMapActivity.trackValues[15], key);
					// The count comes from the person's own list, so numbering stays per person
					// even when rows of different people are interleaved.
					if (allAddressDataM.get(id) == null) // 此人还没有记录
					{
						cou = 0;
						allAddressDataM.put(id, new ArrayList<HashMap<String, String>>());
					}

					// The number is the person's list size plus one, as a string. For kept rows A,
					// B, A in that order, A's rows get "1" and "2" and B's row gets "1".
					hm.put(MyMapActivity.trackValues[11], allAddressDataM.get(id).size() + 1 + ""); // trackValues[11]作为签到的次数
					hm.put(MyMapActivity.trackValues[12], hm.get(MyMapActivity.trackValues[4]).substring(0, 10)); // trackValues[12]作为签到时间的年月日

					allAddressDataM.get(id).add(hm); // 构建按人id相关联的Map对象

					cou++;
				}
			}
			// Returns true even when no row was kept; the caller reports that empty map as no
			// records.
			return true;
		}
		return false;
	}

	/**
	 * 服务器有查询结果
	 */
	public static boolean setAllDatas(HashMap<String, ArrayList<HashMap<String, String>>> allAddressDataM, ArrayList<HashMap<String, String>> listviewAllData)
	{
		// Cleared before the null check, so a null map leaves the list empty.
		listviewAllData.clear();
		if (allAddressDataM != null)
		{
			System.out.println("keySet:" + allAddressDataM.keySet());
			for (String k : allAddressDataM.keySet())
			{
				// al里保存的是相同id的人的签到信息
				ArrayList<HashMap<String, String>> al = allAddressDataM.get(k);
				// Takes the last row appended, which has the highest number. Each list has at
				// least one row, since getDatas creates a list only right before adding to it.
				listviewAllData.add(al.get(al.size() - 1)); // 每人取最后一条记录显示到ListView
			}
			return true;
		}
		return false;
	}

	public static boolean setDetailsDatas(HashMap<String, ArrayList<HashMap<String, String>>> allAddressDataM, String id, ArrayList<HashMap<String, String>> listviewDetailsData)
	{
		listviewDetailsData.clear(); // 清零
		System.out.println("ALL:" + allAddressDataM);
		// An id with no entry leaves the detail list empty and returns false.
		ArrayList<HashMap<String, String>> al = allAddressDataM.get(id);
		if (al == null)
		{
			return false;
		}
		else
		{
			listviewDetailsData.addAll(al); // 把这个人的多次数据都加进来
			return true;
		}
	}
}
