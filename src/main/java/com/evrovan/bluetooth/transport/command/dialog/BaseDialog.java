package com.evrovan.bluetooth.transport.command.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An AlertDialog that its subclass fills in buildDialog.
 */
public abstract class BaseDialog {
	protected Context context;

	public BaseDialog(Context context) {
		this.context = context;
	}

	protected abstract void buildDialog(AlertDialog.Builder builder);

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		buildDialog(builder);
		builder.show();
	}
}
