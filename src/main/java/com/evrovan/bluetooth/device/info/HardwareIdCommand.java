/*
 * Command item named from a string resource. Reading and writing send the same fixed command
 * string, so the write path carries no value of its own.
 */
package com.evrovan.bluetooth.device.info;

import android.content.Context;

import com.evrovan.bluetooth.command.item.CommandBase;
import com.evrovan.bluetooth.util.ResourceHelper;

public class HardwareIdCommand extends CommandBase {

	public HardwareIdCommand(Context context) {
		super(context);
	}

	@Override
	protected void initName() {
		name = ResourceHelper.getString(context, "gs_hardware_id");
	}

	@Override
	public void initReadCommand() {
		command = "{G1065}";
	}

	@Override
	public void initWriteCommand() {
		command = "{G1065}";
	}

}
