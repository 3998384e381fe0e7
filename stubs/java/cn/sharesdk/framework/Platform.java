// Stand-in for ShareSDK's Platform (sharing through the maker's per-network servers): one
// platform, Android's own ACTION_SEND chooser, which lets the user pick the app to share with.
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Platform {
	private final Context context;

	public Platform(Context context) {
		this.context = context;
	}

	/** Opens the chooser holding the title and text of the params. */
	public void share(ShareParams params) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (params.title != null)
			send.putExtra(Intent.EXTRA_SUBJECT, params.title);
		if (params.text != null)
			send.putExtra(Intent.EXTRA_TEXT, params.text);
		Intent chooser = Intent.createChooser(send, params.title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	public static class ShareParams {
		String title;
		String text;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}
	}
}
