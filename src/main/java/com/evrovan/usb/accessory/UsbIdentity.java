/*
 * Substrings that connectToAccessory requires in an accessory's string form before it will open or
 * request that accessory.
 */
package com.evrovan.usb.accessory;

public class UsbIdentity {
	public static String manufacturerTag = "mManufacturer=ExampleVendor";
	public static String modelTag = "mModel=ExampleVendor Scanner";
	public static String versionTag = "mVersion=1.0";
}
