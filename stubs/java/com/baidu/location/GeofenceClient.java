// Stand-in for the Baidu location SDK's GeofenceClient: plain, no fences are set.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {
	public GeofenceClient(Context context) {
	}
}
