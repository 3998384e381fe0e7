/*
 * Bluetooth-side type that takes all its routing behaviour from DataRouter and adds nothing.
 */
package com.evrovan.bluetooth.base;

import com.evrovan.communal.io.DataRouter;

public class BluetoothBase extends DataRouter {
}
