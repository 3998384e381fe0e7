package com.media.wlgjty.dayin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.media.wulianguanjia.R;

/**
 * 选择蓝牙打印机：列出已配对的设备，“扫描”再加上搜到的设备；点一项返回它的地址
 * （extra EXTRA_DEVICE_ADDRESS）。
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	private ArrayAdapter<String> devices;
	private TextView title;

	// 搜到一台设备就加进列表；搜索结束时改回标题
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String item = device.getName() + "\n" + device.getAddress();
				if (device.getBondState() != BluetoothDevice.BOND_BONDED
						&& devices.getPosition(item) < 0) {
					devices.add(item);
				}
			} else {
				title.setText("选择打印机");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		setResult(RESULT_CANCELED);
		title = (TextView) findViewById(R.id.title_paired_devices);
		devices = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.paired_devices);
		list.setAdapter(devices);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				adapter.cancelDiscovery();
				String item = devices.getItem(position);
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS,
						item.substring(item.lastIndexOf('\n') + 1)));
				finish();
			}
		});
		adapter = BluetoothAdapter.getDefaultAdapter();
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			devices.add(device.getName() + "\n" + device.getAddress());
		}
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
		findViewById(R.id.button_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title.setText("正在搜索设备……");
				if (adapter.isDiscovering()) {
					adapter.cancelDiscovery();
				}
				adapter.startDiscovery();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		unregisterReceiver(receiver);
	}
}
