package com.evrovan.communal.info;

import android.content.Context;

import com.evrovan.communal.io.ScannerModel;

/**
 * The scanner model saved in the context's preferences, as the text of the cipher command.
 */
public class DeviceInfo {
	private final String model;

	public DeviceInfo(Context context) {
		model = ScannerModel.models[ScannerModel.getScannerModel(context)];
	}

	public String buildCommand() {
		return "{" + model + "}";
	}
}
