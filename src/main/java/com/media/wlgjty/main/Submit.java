/*
 * Calls a web service through WebServce.SELECT and returns true only when the reply reads "SUC".
 * That value is the "ReturnValues" field of the first row map, or the first element itself when it
 * is a plain string.
 */
package com.media.wlgjty.main;

import android.os.Bundle;
import android.util.Log;

import com.media.wlgjty.functional.WebServce;

import java.util.List;
import java.util.Map;

public class Submit {
	public static Boolean TIJIAO(final String jiekouStr, Bundle propertyMap) {
		boolean result = true;
		String billresult;
		List list = WebServce.SELECT(jiekouStr, propertyMap);
		if (list == null) {
			result = false;
			Log.e("tag", "****");
		} else {
			try {
				 billresult = (String) ((Map<?, ?>) list.get(0))
				 .get("ReturnValues");
			} catch (Exception e) {
				 // Reached when the first element is not a Map, or when get(0) fails on an empty
				 // list; in that case billresult is null and the method returns false.
				 billresult = list.isEmpty() ? null : (String) list.get(0);
			}
			result = "SUC".equals(billresult);
		}
		return result;
	}
}
