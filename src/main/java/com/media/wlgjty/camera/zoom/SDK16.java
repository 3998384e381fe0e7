/*
 * Wraps View.postOnAnimation, an API 16 call, behind a TargetApi(16) class.
 */
package com.media.wlgjty.camera.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
