/*
 * Click listener that finishes the activity given to its constructor, whichever view was clicked.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.view.View;

public class CloseActivity implements View.OnClickListener {

	private Activity activity;

	public CloseActivity(Activity a) {

		activity = a;

	}

	public void onClick(View v) {
		activity.finish();
	}
}
