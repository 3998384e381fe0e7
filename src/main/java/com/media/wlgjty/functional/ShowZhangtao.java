/*
 * Builds and immediately shows an alert that the user cannot cancel, reporting a wrong database
 * version; its single confirm button dismisses the dialog and, unless told otherwise, finishes the
 * hosting Activity.
 */
package com.media.wlgjty.functional;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示数据库版本不正确的对话框，确定后可关闭当前Activity
 */
public class ShowZhangtao extends AlertDialog.Builder {
	private Activity activity;
	private boolean isclose = true;

	public ShowZhangtao(Context context) {
		super(context);
		show2(context, true);

	}

	public ShowZhangtao(Context context, boolean isclose) {
		super(context);
		show2(context, isclose);
	}

	/**
	 * 
	 * @param context 必须是Activity
	 * @param isclose 点击确定后是否关闭Activity
	 */
	private void show2(Context context, boolean isclose) {
		// The cast throws ClassCastException for any Context that is not an Activity.
		activity = (Activity) context;
		this.isclose = isclose;
		setTitle("提示");
		setMessage("数据库版本不正确，请升级数据");
		setCancelable(false);

		setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (ShowZhangtao.this.isclose)
					activity.finish();

			}
		});
		// Because show() is called here, constructing the builder is enough to display the dialog.
		this.show();
	}

}
