/*
 * Reads the stored scanner model number from the private "ScannerModel" preferences, returning 0
 * when nothing has been saved.
 */
package com.evrovan.communal.io;

import android.content.Context;

public class ScannerModel {
	public static final String[] models = new String[]{"M300", "M500"};
	
	public static final int getScannerModel(Context context) {
		return context.getSharedPreferences("ScannerModel", Context.MODE_PRIVATE).getInt("ScannerModel", 0);
	}
}
