package com.evrovan.bluetooth.transport.command.dialog;

import android.content.DialogInterface;

/**
 * Closes the command dialog without sending.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final CommandDialog dialog;

	CancelClickListener(CommandDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
