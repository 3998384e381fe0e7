/*
 * Checks that the version, hardware-id and battery commands each build the same "{G…}" text from
 * initReadCommand and initWriteCommand and carry their Chinese names, and that CipherCommand is
 * named 密码.
 */
package com.evrovan.bluetooth.command.item;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.evrovan.bluetooth.device.info.CipherCommand;
import com.evrovan.bluetooth.device.info.HardwareIdCommand;
import com.evrovan.bluetooth.device.info.ReadBatteryCommand;
import com.evrovan.bluetooth.device.info.ReadVersionCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The four device-info commands take their names from the app's gs_ strings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceInfoCommandsTest {

	@Test
	public void deviceInfoCommandsNameAndText() {
		Context app = RuntimeEnvironment.getApplication();
		// The three arrays line up by index, e.g. ReadVersionCommand goes with {G1064} and 读取版本.
		CommandBase[] commands = {new ReadVersionCommand(app), new HardwareIdCommand(app), new ReadBatteryCommand(app)};
		String[] texts = {"{G1064}", "{G1065}", "{G1066}"};
		String[] names = {"读取版本", "硬件编号", "读取电量"};
		for (int i = 0; i < commands.length; i++) {
			commands[i].initReadCommand();
			assertEquals(texts[i], commands[i].command);
			// Clearing command keeps the write check from passing on the text initReadCommand
			// left.
			commands[i].command = null;
			commands[i].initWriteCommand();
			assertEquals(texts[i], commands[i].command);
			assertEquals(names[i], commands[i].name);
		}
		assertEquals("密码", new CipherCommand(app).name);
	}
}
