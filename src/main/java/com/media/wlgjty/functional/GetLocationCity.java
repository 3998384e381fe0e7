/*
 * Extracts a city name from an address string.
 */
package com.media.wlgjty.functional;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class GetLocationCity {
	  public String curcity;
	  public BDLocation currentAddress;
	  public LocationClient mLocationClient;
	    
	    /**
	     * Takes the text between the first 省 and the first 市, or the text before the first 市 when
	     * no 省 comes before it: "广东省深圳市" gives "深圳", "北京市" gives "北京", and text without 市 gives
	     * null.
	     */
	    public String getcity(String n){//"北京市北京市"
	    	String s=null;
	    	if (n.contains("省")&&n.contains("市")&&(n.indexOf("省")<n.indexOf("市"))) {
	    		s=n.substring(n.indexOf("省")+1, n.indexOf("市"));
	    	}else if ((n.contains("市")&&!n.contains("省")) || (n.contains("省")&&n.contains("市")&&(n.indexOf("省")>n.indexOf("市")))) {
	    		s=n.substring(0, n.indexOf("市"));
	    	}
	    	
	    	return s;
	    	
	    }
}
