/*
 * Loads configuration rows through PubDbSelect and copies the values of three known config names
 * into the caller's map, under keys taken from UserConfig.
 */
package com.media.wlgjty.main;

import com.media.wlgjty.entity.SysData;
import com.media.wlgjty.functional.Functional;

import java.util.HashMap;
import java.util.List;

public class Initialize {


	/**
	 * 
	 * 获取系统配置数据，写入传入的配置表
	 * 
	 * @param Config 要写入的配置表
	 * @param LoginID 登录用户ID，为空时读取全部配置
	 * @return 写入后的配置表
	 */
	public static HashMap<String, String> GetSysDataConfig(HashMap<String, String> Config,String LoginID) {
	
		List<SysData> sysDatas =null ;
		sysDatas =	PubDbSelect.getSysDataList(LoginID);
		SysData OnData=new SysData();
	
		System.out.println("sysDatas:"+sysDatas.size());
		if(sysDatas.size()>0){
			// Each row is checked against all three names. If a name occurs in several rows, put
			// replaces the earlier value, so the last matching row wins.
			for (int i = 0; i < sysDatas.size(); i++) {
				OnData=sysDatas.get(i);
				System.out.println(i+"_CfgName:"+OnData.getCfgName().toString());
				if (OnData.getCfgName().equals("PriceTypeID")) {
					Config.put(UserConfig.CK[3], Functional.IsNull(OnData.getCfgValue()));
					System.out.println("CK[3]:"+OnData.getCfgValue());
				}
				if (OnData.getCfgName().equals("DefaultPrice")) {
					System.out.println("Billing_KEY[11]:"+OnData.getCfgValue());
					Config.put(UserConfig.Billing_KEY[11], Functional.IsNull(OnData.getCfgValue()));
				}
				if (OnData.getCfgName().equals("DefPriceDropdown")) {
					Config.put(UserConfig.Billing_KEY[13], Functional.IsNull(OnData.getCfgValue()));
					System.out.println("Billing_KEY[13]:"+OnData.getCfgValue());
				}	
			}
		}
		System.out.println("DefaultPrice:"+Config.get(UserConfig.Billing_KEY[11]));
		// The same map object that was passed in is returned, now updated in place.
		return Config;
	}
	

}
