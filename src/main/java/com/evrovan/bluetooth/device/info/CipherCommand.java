/*
 * Command item whose name comes from a string resource. Its read and write commands are the same
 * string, built by DeviceInfo from the context.
 */
package com.evrovan.bluetooth.device.info;

import android.content.Context;

import com.evrovan.bluetooth.command.item.CommandBase;
import com.evrovan.bluetooth.util.ResourceHelper;
import com.evrovan.communal.info.DeviceInfo;

public class CipherCommand extends CommandBase {

	public CipherCommand(Context context) {
		super(context);
	}

	@Override
	protected void initName() {
		name = ResourceHelper.getString(context, "gs_cipher");
	}

	@Override
	public void initReadCommand() {
		command = new DeviceInfo(context).buildCommand();
	}

	@Override
	public void initWriteCommand() {
		command = new DeviceInfo(context).buildCommand();
	}

}
