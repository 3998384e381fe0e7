/*
 * Submit button handler that sends the dialog's request with the entered values and then closes
 * the dialog.
 */
package com.evrovan.bluetooth.transport.command.dialog;

import android.content.DialogInterface;

class SubmitClickListener implements DialogInterface.OnClickListener {
	final CommandDialog dialog;

	SubmitClickListener(CommandDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		// submit runs first, and only afterwards is the dialog dismissed.
		this.dialog.submit(this.dialog.request);
		dialog.cancel();
	}

}
