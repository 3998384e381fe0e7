package com.evrovan.bluetooth.command.item;

import android.content.Context;

/**
 * A scanner command: its shown name, set on construction, and its text, set by
 * initReadCommand or initWriteCommand.
 */
public abstract class CommandBase {
	protected Context context;
	protected String name;
	protected String command;

	public CommandBase(Context context) {
		this.context = context;
		initName();
	}

	protected abstract void initName();

	public abstract void initReadCommand();

	public abstract void initWriteCommand();
}
