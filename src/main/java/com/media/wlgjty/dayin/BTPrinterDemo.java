/*
 * Activity that prints a sales bill or a sales report to a Bluetooth printer. onCreate runs init,
 * which reads the intent extras, picks the bill or report layout and wires the buttons. Each
 * onStart rebuilds the body text with Dayin at the configured width and either asks for Bluetooth
 * to be enabled or creates the BluetoothService through setupChat. onResume restarts an idle
 * service and loads the optional seal image from the database. Pressing send either connects to
 * the saved printer, with printing deferred to mHandler once it connects, or calls sendMessage.
 * sendMessage encodes the text, writes it with the image, and then raises the bill's print count.
 */
package com.media.wlgjty.dayin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.media.wlgjty.entity.BillType;
import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.MyHashMap;
import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.main.UserConfig;
import com.media.wulianguanjia.R;

import java.io.UnsupportedEncodingException;

public class BTPrinterDemo extends LogicActivity {
	// Intent request codes
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	// Message types sent from the BluetoothService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	// Key names received from the BluetoothService Handler
	public static final String DEVICE_NAME = "device_name";
	public static final String TOAST = "toast";
	// Name of the connected device
	private String mConnectedDeviceName = null;
	// Local Bluetooth adapter
	private BluetoothAdapter mBluetoothAdapter = null;
	// Member object for the chat services
	private BluetoothService mService = null;
	// Debugging
	private static final String TAG = "BTPrinter";
	/**
	 * Gates the lifecycle and state-change logging below.
	 */
	private static final boolean D = true;

	private View mSendButton;
	private View lianjie;
	private TextView leixing;
	private TextView et;
	private TextView edit_text_2;
	private EditText beizhu;
	private EditText gongsi;
	private Bundle bundle;
	private TextView titleprint;
	/**
	 * Taken from the "code" extra: 0 selects the sales-bill layout, 8 the goods sales report, and
	 * any other value the customer sales report.
	 */
	private int printcode;
	/**
	 * Set when the send button starts a connection to the saved printer, so that mHandler prints
	 * once and then clears it when STATE_CONNECTED arrives. A connection made through the device
	 * list leaves it false and does not print.
	 */
	private boolean isDY = false;
	private String zhuti;
	/**
	 * Print width passed to every Dayin builder; onStart sets it from user config (default 32) or
	 * to Dayin.PRINT80.
	 */
	private int width;
	private String PrintBillNumberID;
	Cursor cursor;
	private ImageView cachet;
	/**
	 * Seal image string from onResume. An empty value makes sendMessage print text only, so
	 * onResume resets it whenever image printing is off.
	 */
	String str_cachet = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tag", "onCreate");
		if (D)
			Log.e(TAG, "+++ ON CREATE +++");

		Functional.dealSlidingDraw(this, R.layout.dayin);
		mTitle = "蓝牙打印";
		// 设置输入法键盘模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// init must run before the check below, because it is where mBluetoothAdapter is fetched.
		init();

		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "您的手机没有蓝牙功能！", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Precondition: the launching intent must carry extras. When code is 0 they must also hold
		// a "bill" BillType, or init fails.
		bundle = getIntent().getExtras();
		PrintBillNumberID=bundle.getString("BillNumberID");
		printcode = getIntent().getIntExtra("code", 0);
		cachet = (ImageView) findViewById(R.id.cachet);
		View printer1 = findViewById(R.id.printer1);
		View printer2 = findViewById(R.id.printer2);
		titleprint = (TextView) findViewById(R.id.printtitle);
		edit_text_2 = (TextView) findViewById(R.id.edit_text_out2);
		et = (TextView) findViewById(R.id.edit_text_out);
		beizhu = (EditText) findViewById(R.id.beizhu);
		leixing = (TextView) findViewById(R.id.leixing);
		gongsi = (EditText) findViewById(R.id.gongsi);
		SharedPreferences sp = getSharedPreferences("dayin", MODE_PRIVATE);// 取得上次用户的设置
		// Bill mode restores the company and remark text that sendMessage saved under the same
		// "dayin" keys.
		if (printcode == 0) {// 所有小票

			printer1.setVisibility(View.VISIBLE);
			printer2.setVisibility(View.GONE);
			BillType bill = bundle.getParcelable("bill");// 小票类型
			titleprint.setText("【" + bill.getBillName() + "】");
			gongsi.setText(sp.getString("gongsi", ""));
			beizhu.setText(sp.getString("beizhu", ""));
		} else {// 报表打印

			printer1.setVisibility(View.GONE);
			printer2.setVisibility(View.VISIBLE);
			if (printcode == 8) {// 报表商品
				leixing.setText("商品销售报表");
			} else {// 报表客户
				leixing.setText("客户销售报表");
			}
		}
		// Get local Bluetooth adapter
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mSendButton = findViewById(R.id.button_send);
		lianjie = findViewById(R.id.lianjie);
		lianjie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent serverIntent = new Intent(BTPrinterDemo.this,
						DeviceListActivity.class);
				startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
			}
		});
		findViewById(R.id.duankai).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mService.stop();
			}
		});
		findViewById(R.id.config).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(BTPrinterDemo.this, UserConfig.class));
			}
		});
		findViewById(R.id.fanhui).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("tag", "onstart");
		if (D)
			Log.e(TAG, "++ ON START ++");
		// 配置信息
		MyHashMap<String, String> userconfig = Functional
				.getUserConfig(this);
		// For example, an unset KEY[2] gives a width of 32. If KEY[7] is "true", the width is
		// replaced below by Dayin.PRINT80 whatever KEY[2] holds.
		width = Integer.parseInt(userconfig.get(UserConfig.KEY[2], "32"));// 宽度
		Log.e("tag", "width" + width);
		boolean kuandu = true;
		if ("true".equals(userconfig.get(UserConfig.KEY[7], "false"))) {
			kuandu = false;
		}
		if (kuandu == false) {
			width = Dayin.PRINT80;
		}
		// The body text is rebuilt on every start, so config changes made in UserConfig show up
		// after returning to this screen.
		if (printcode == 0) {
			zhuti = Dayin.SALEZHUTI(bundle, width);
			et.setText(zhuti);
		} else {
			zhuti = Dayin.REPORTZHUTI(bundle, width, printcode);
			edit_text_2.setText(zhuti);
		}
		// If BT is not on, request that it be enabled.
		// setupChat() will then be called during onActivityResult
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			// Otherwise, setup the session
		} else {
			// The null check keeps one service per activity, even though onStart runs again after
			// each return to the foreground.
			if (mService == null)
				setupChat();
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e("tag", "onResume");

		if (D)
			Log.e(TAG, "+ ON RESUME +");

		// Performing this check in onResume() covers the case in which BT was
		// not enabled during onStart(), so we were paused to enable it...
		// onResume() will be called when ACTION_REQUEST_ENABLE activity
		// returns.
		if (mService != null) {
			// Only if the state is STATE_NONE, do we know that we haven't
			// started already
			if (mService.getState() == BluetoothService.STATE_NONE) {
				// Start the Bluetooth services
				mService.start();
			}
		}
		MyHashMap<String, String> userconfig = Functional
				.getUserConfig(this);
		boolean printImage = false;
		
		// Image printing is on only when KEY[8] is exactly "true".
		if ("true".equals(userconfig.get(UserConfig.KEY[8], "false"))) {
			printImage = true;
		}
		if (printImage == true) {
			try {
				String sql = "select image from woolinte_seal";
				cursor = SDatabase.getDatabase().rawQuery(sql, null);
				// Each row overwrites str_cachet, so only the last row's image is kept. A NULL
				// column is stored as empty.
				while (cursor.moveToNext()) {
					str_cachet = cursor.isNull(0) ? "" : cursor.getString(0);

				}
				SDatabase.closeMainDB(cursor);
				// With no stored image, the preview is hidden and the empty string tells
				// sendMessage to skip the image.
				if (str_cachet.equals("")) {
					Functional.SHOWTOAST(
							this,
							"该帐套下未找到图片,请联系后台上传图片并重新下载数据包");
					cachet.setVisibility(View.GONE);
				} else {
					try {
						cachet.setVisibility(View.VISIBLE);
						Functional.getBitmap(str_cachet);
						cachet.setImageBitmap(Functional.getBitmap(str_cachet));
					} catch (Exception e) {
						// A string that Functional.getBitmap cannot turn into a bitmap hides the
						// preview. str_cachet stays non-empty, but sendMessage also needs a
						// BitmapDrawable before it prints an image.
						cachet.setVisibility(View.GONE);
						Functional.SHOWTOAST(this, "图片格式有错");
					}
				}
			} catch (Exception e) {
				// A failed query or database access only shows a toast. The preview visibility is
				// left as it was.
				Functional.SHOWTOAST(this, "该帐套下没有图片,请联系后台上传图片,并重新下载数据包");
			}

		} else {
			str_cachet = "";
			Log.e("tag", "str_cachet" + str_cachet);
			cachet.setVisibility(View.GONE);
		}

	}

	/**
	 * Installs the send handler and creates the BluetoothService that reports back through
	 * mHandler. The click listener only runs after mService has been assigned below.
	 */
	private void setupChat() {
		Log.d(TAG, "setupChat()");

		// Initialize the send button with a listener that for click events
		mSendButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send a message using content of the edit text widget
				if (mService.getState() != BluetoothService.STATE_CONNECTED) {// 未连接事
					SharedPreferences sp = getSharedPreferences("lanya",
							MODE_PRIVATE);
					String dz = sp.getString("address", null);// 获得保存的地址

					// getRemoteDevice throws for a missing (null) or malformed address. The catch
					// then clears the pending print and opens DeviceListActivity so a printer can
					// be picked.
					try {
						BluetoothDevice device = mBluetoothAdapter
								.getRemoteDevice(dz);
						isDY = true;
						mService.connect(device);// 根据历史mac连接打印机

					} catch (Exception e) {
						isDY = false;
						Intent serverIntent = new Intent(BTPrinterDemo.this,
								DeviceListActivity.class);
						startActivityForResult(serverIntent,
								REQUEST_CONNECT_DEVICE);
					}

				} else {
					// Already connected, so the print goes out immediately.
					sendMessage();
				}
			}
		});

		// Initialize the BluetoothService to perform bluetooth connections
		mService = new BluetoothService(this, mHandler);
	}

	/**
	 * Adds one to PrintCount of this bill's index row after a send. It is skipped when the
	 * BillNumberID extra is null or empty.
	 */
	private void BillPrintCount() {
		if (PrintBillNumberID!=null&&!PrintBillNumberID.isEmpty()) {
			System.out.println("PrintBillNumberID:"+PrintBillNumberID);
			// The ID is bound as a parameter rather than concatenated into the SQL.
			String sql="UPDATE woolinte_billindex SET PrintCount=PrintCount+1 WHERE billnumberid=?";
			SDatabase.getDatabase().execSQL(sql, new Object[] { PrintBillNumberID });
			SDatabase.closeMainDB(null);
		}
		
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop() {
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stop the Bluetooth services
		if (mService != null)
			mService.stop();
		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
	}

	@Override
	protected void setFudong_Menu() {
	}

	/**
	 * 设置中文字体浓度
	 * 
	 * @param ucFontGrayscale
	 *            越大字越粗 [1,8]
	 */
	private void fontGrayscaleSet(int ucFontGrayscale) {
		// Levels below 1 become 4 and levels above 8 are capped at 8. For example, 0 gives 4, 12
		// gives 8 and 5 stays 5.
		if (ucFontGrayscale < 1)
			ucFontGrayscale = 4;

		// The third byte carries the level after clamping.
		byte[] send = { 0x1b, 0x6d, (byte) (ucFontGrayscale > 8 ? 8
				: ucFontGrayscale) };

		mService.write(send);
	}

	/**
	 * 发送要打印的数据
	 */
	private void sendMessage() {

		// The company and remark are saved before printing, so init can prefill them next time.
		String gs = gongsi.getText().toString();
		String bz = beizhu.getText().toString();
		SharedPreferences sp = getSharedPreferences("dayin", MODE_PRIVATE);// 保存用户设置
		Editor ed = sp.edit();
		ed.putString("gongsi", gs);
		ed.putString("beizhu", bz);
		ed.commit();
		Log.e("tag", "printcode&&" + printcode);

		String s = null;
		// The heading is the bill title in bill mode and the report type text in report mode. It
		// is followed by the company name.
		s = Dayin.ALL(new String[] { (printcode == 0 ? titleprint
				: leixing).getText().toString(), gs }, zhuti, bz, width,
				printcode);
		String kong = Dayin.KONG(printcode);
		// The level is sent before the body text, so it applies to this whole print.
		fontGrayscaleSet(8);

		if (s.length() > 0) {

			String message = s;

			// Check that there's actually something to send
			if (message.length() > 0) {
				// Get the message bytes and tell the BluetoothService to write
				byte[] send = null;
				byte[] kongs = null;

				try {
					// The charset comes from a saved choice that defaults to R.id.android:
					// R.id.androidios selects UTF-8 and R.id.android selects gb2312.
					int isandr = getSharedPreferences("dayinxitong",
							MODE_PRIVATE).getInt("xitong", R.id.android);// 判断系统
					if (isandr == R.id.androidios) {

						send = message.getBytes("UTF-8");
						kongs = kong.getBytes("UTF-8");
					}
					if (isandr == R.id.android) {

						send = message.getBytes("gb2312");
						kongs = kong.getBytes("gb2312");
					}
				} catch (UnsupportedEncodingException e1) {
					// If the chosen charset is unsupported, the platform default charset is used.
					send = message.getBytes();
					kongs = kong.getBytes();
				}
				Log.e("tag", "2str_cachet" + str_cachet);

				// The image is printed only if a seal string was loaded and the preview actually
				// holds a bitmap.
				if (!(str_cachet.equals("")) && cachet.getDrawable() instanceof BitmapDrawable) {
					Bitmap mBitmap = ((BitmapDrawable) cachet.getDrawable())
							.getBitmap();

					if (mBitmap != null) {

						// The order is body, then the image at 160 dots wide, then the trailing
						// text from Dayin.KONG.
						mService.write(send);
						mService.write(BTPrinterDemo.POS_PrintBWPic(mBitmap,
								160, 0));

						mService.write(kongs);

					}
				} else {

					mService.write(send);
					mService.write(kongs);
				}

			}

		}
		// This runs after every sendMessage call, including when s is empty and nothing was
		// written, so each call adds one to the print count.
		BillPrintCount();

	}

	/**
	 * Turns a bitmap into printer raster bytes. The target width is rounded up to a multiple of 8,
	 * and the height keeps the aspect ratio and is also rounded up to a multiple of 8. For
	 * example, a 320x200 bitmap with nWidth 160 gives width 160, height 200*160/320 = 100, rounded
	 * up to 104. The image is then scaled, made gray, thresholded to black and white, and encoded
	 * row by row with nMode.
	 */
	public static byte[] POS_PrintBWPic(Bitmap mBitmap, int nWidth, int nMode) {
		int width = ((nWidth + 7) / 8) * 8;
		int height = mBitmap.getHeight() * width / mBitmap.getWidth();
		height = ((height + 7) / 8) * 8;

		Bitmap rszBitmap = mBitmap;
		// Scaling happens only when the source width differs from the rounded target width.
		if (mBitmap.getWidth() != width) {
			rszBitmap = Functional.ZOOMBITMAP(mBitmap, width, height);
		}

		Bitmap grayBitmap = Functional.toGrayscale(rszBitmap);

		byte[] dithered = Functional.thresholdToBWPic(grayBitmap);

		return Functional.eachLinePixToCmd(dithered, width, nMode);

	}

	// The Handler that gets information back from the BluetoothService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Only state-change, device-name and toast messages are
			// handled; other what values are ignored.
			switch (msg.what) {
			case MESSAGE_STATE_CHANGE:
				if (D)
					Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
				switch (msg.arg1) {
				case BluetoothService.STATE_CONNECTED:
					mTitle = "已连接: " + mConnectedDeviceName;
					restoreActionBar();
					// This is the deferred print from the send button: it prints once on connect,
					// and then isDY is cleared so later reconnects do not print again.
					if (isDY == true) {
						BTPrinterDemo.this.sendMessage();
						isDY = false;
					}
					break;
				case BluetoothService.STATE_CONNECTING:
					mTitle = "正在连接...";
					restoreActionBar();
					break;
				case BluetoothService.STATE_LISTEN:
				case BluetoothService.STATE_NONE:
					mTitle = "没有连接";
					restoreActionBar();
					break;
				}
				break;
			case MESSAGE_DEVICE_NAME:
				// save the connected device's name
				mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
				break;
			case MESSAGE_TOAST:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString(TOAST),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (D)
			Log.d(TAG, "onActivityResult " + resultCode);
		// Picking a device only connects to it; it does not set isDY, so the user must press send
		// again to print.
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);// 获得设备地址
				// Get the BLuetoothDevice object
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(address);
				// Attempt to connect to the device
				mService.connect(device);
			}
			break;
		// On a successful enable, setupChat creates the service here, because onStart skipped it
		// while Bluetooth was off.
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {

				// Bluetooth is now enabled, so set up a chat session
				setupChat();
			} else {
				// User did not enable Bluetooth or an error occured
				Log.d(TAG, "BT not enabled");
				Toast.makeText(this, "蓝牙没有启动，退出程序", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

}
