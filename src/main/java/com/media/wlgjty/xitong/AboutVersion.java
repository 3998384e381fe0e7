/*
 * Shows the installed version and checks for, downloads and installs an updated APK. The button
 * runs getVersion, which stores the backend version in PubGlobals.GetVersion and starts
 * getNewVersion. getNewVersion fetches the latest release on a worker thread and reports to
 * handler1, which uses isNew to pick the update or up-to-date dialog. Accepting compares the
 * release and backend versions, then downFile streams the APK to external storage while the shared
 * status flag allows cancelling. On completion, handler runs update, which checks the package name
 * and signatures before launching the installer.
 */
package com.media.wlgjty.xitong;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.wlgjty.functional.Functional;
import com.media.wlgjty.functional.LogicActivity;
import com.media.wlgjty.functional.PubGlobals;
import com.media.wlgjty.yewuludan.BillSelect;
import com.media.wulianguanjia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AboutVersion extends LogicActivity {
	private AlertDialog dialog;
	private String xinvercode; // 新的版本号
	private String xinvercontent; // 新版本更新内容
	private String nowvercode; // 当前版本号
	/**
	 * Set by getNewVersion from the release's VersionPackageName and used by downFile.
	 */
	private String Path; // 取得新版本路径
	/**
	 * Result of the latest-release query; only its first row is read.
	 */
	private List<Map<String, String>> listdata;
	ImageView imageview;
	private ImageView logos; // 图标
	private TextView nowVersion; // 当前版本名称
	private TextView newTime; // 最新版本时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Functional.dealSlidingDraw(this, R.layout.about_version);
		mTitle = "关于";
		nowVersion = (TextView) findViewById(R.id.nowversion);
		newTime = (TextView) findViewById(R.id.versiontime);
		newTime.setText("2015-08-28");

		init();
	}

	private void init() {
		PackageManager packageManager = this.getPackageManager();
		try {
				PackageInfo packInfo = packageManager.getPackageInfo(
						this.getPackageName(), 0);
				// The installed versionName, which isNew uses as the current side of the
				// comparison.
				nowvercode = packInfo.versionName;

				nowVersion.setText(nowvercode + "  " + "通用版");

		} catch (PackageManager.NameNotFoundException e) {
			// On this failure nowvercode stays null.
			e.printStackTrace();
		}

		// 初始化图标
		logos = (ImageView) findViewById(R.id.logos);

		if ("通用版".equals("通用版")) {
			Bitmap bt = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.wltty);
			logos.setImageBitmap(bt);// Logos
		} else if ("通用版".equals("行业版")) {
			Bitmap bt = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.wlthy);
			logos.setImageBitmap(bt);// Logos
		}

		// The click only starts the check; results arrive at handler1 as -99 from getVersion, or
		// as -1 or 181 from getNewVersion.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() { // 检测新版本

					@Override
					public void onClick(View v) {
						pd2 = new ProgressDialog(AboutVersion.this);
						pd2.setTitle("提示框");
						pd2.setMessage("正在检测新版本\n请稍后...");
						pd2.setProgressStyle(ProgressDialog.STYLE_SPINNER);

						pd2.show();
						// 检测服务器版本
						getVersion();
					}
				});

		logos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Functional.showShare(AboutVersion.this, logos, "管家婆物联通");
			}
		});

	}

	private void getNewVersion() {
		new Thread() {
			public void run() {

				Bundle b = new Bundle();
				b.putString("VersionType", "wulianguanjia");
				b.putString("CodeWord", "WltWord");
				// Runs on the worker thread; results are stored in fields before the message is
				// sent, and handler1 reads them on the main thread.
				listdata = BillSelect.XINBANBENTEST(b);

				if ((listdata != null) && (!listdata.isEmpty())) {

					xinvercode = listdata.get(0).get("VersionNew");
					PubGlobals.NewVersion = xinvercode; // 回传给全局变量

					xinvercontent = listdata.get(0).get(
							"VersionRemark");

					Path = "http://update.example/wlgjsj/APK/"
							+ listdata.get(0).get(
									"VersionPackageName");
					handler1.sendEmptyMessage(181);

				} else {
					// 联网失败
					handler1.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	private void getVersion() {
		Bundle bundle = new Bundle();
		bundle.putString("GetVersion", "Version");
		// Runs on the main thread from the click listener; handler1 is also passed into the query.
		List ss = BillSelect.HOUTAIBANBEN(handler1, bundle);
		if ((ss != null) && (ss.size() != 0)) {

			String GetVersion = ss.get(0).toString();
			Boolean IsExistVersion = true;
			String[] Versions = GetVersion.split(",");
			// Only a reply that contains a comma updates PubGlobals.GetVersion, e.g. "3.1.0,x"
			// stores "3.1.0"; otherwise the earlier value stays and the check still goes on.
			if (Versions.length >= 2) {
				PubGlobals.GetVersion = Versions[0]; // 赋值给全局变量
			}
			getNewVersion();
		} else {
			handler1.sendEmptyMessage(-99);
		}
	}

	// 已是最新版本的提示
	private void notNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(nowvercode);
		sb.append("\n已是最新版本，无需更新");
		Dialog dialog = new AlertDialog.Builder(AboutVersion.this)
				.setTitle("软件更新").setMessage(sb.toString())
				// 设置内容
				.setPositiveButton("确定", null).create();// 创建
		// 显示对话框
		dialog.show();

	}

	public void doNewVersionUpdate() {
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本：");
		sb.append(xinvercode + ",是否更新?\n");
		sb.append("版本更新内容：" + "\n");
		sb.append(xinvercontent);

		dialog = new AlertDialog.Builder(AboutVersion.this).setTitle("软件更新")
				.setMessage(sb.toString())// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// 判断当前服务器版本跟后台版本是否一致
								int index1 = Functional.strlookindex(
										PubGlobals.NewVersion, ".", 1);
								int index2 = Functional.strlookindex(
										PubGlobals.GetVersion, ".", 1);

								// If either index is -1, the comparison is skipped and the
								// download goes ahead.
								if (index1 > -1 && index2 > -1) {
									try {
										// Ver is the text before the index and Version the single
										// character after it; e.g. index 1 in "3.2.5" gives "3"
										// and "2".
										String Ver1 = PubGlobals.NewVersion
												.substring(0, index1);
										String Version1 = PubGlobals.NewVersion
												.substring(index1 + 1,
														index1 + 2);

										String Ver2 = PubGlobals.GetVersion
												.substring(0, index2);
										String Version2 = PubGlobals.GetVersion
												.substring(index2 + 1,
														index2 + 2);

										if (!Ver1.equals(Ver2) // 判断大版本，小版本不一致不进行版本更新
												|| !Version1.equals(Version2)) {
											new AlertDialog.Builder(
													AboutVersion.this)
													.setTitle("提示")
													.setMessage(
															"当前服务器后台版本为"
																	+ PubGlobals.GetVersion
																	+ ",请先更新后台版本")
													.create().show();
											return;
										}
									} catch (Exception ex) {

									}
								}

								pd1 = new ProgressDialog(AboutVersion.this);
								pd1.setTitle("下载提示");
								pd1.setMessage("正在下载新版本,请稍后...");
								pd1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd1.setIcon(android.R.drawable.ic_dialog_alert);
								// The back key cannot close it, so the only way out is the 取消
								// button, which asks for confirmation first.
								pd1.setCancelable(false);
								pd1.setButton("取消",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												AlertDialog.Builder ab = new AlertDialog.Builder(
														AboutVersion.this)
														.setTitle("取消提醒框")
														.setMessage(
																"正在下载新版物联管家,确定停止下载？")
														.setCancelable(false)
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		// CANCELLED stops the download loop at its next
																		// chunk and keeps down() from being called.
																		status = CANCELLED;
																		pd1.cancel();
																		Functional
																				.SHOWTOAST(
																						AboutVersion.this,
																						"已取消新版本升级！");
																	}
																})
														.setNegativeButton(
																"取消",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		if (pd1 != null) {
																			// Declining shows pd1 again, since pressing its
																			// button had dismissed it.
																			pd1.show();
																		}
																	}
																});

												ab.create().show();
											}
										});
								// getNewVersion sets Path before sending message 181, so it is
								// filled by the time this button can be pressed.
								downFile(Path);
							}
						}).setNegativeButton("暂不更新", null).create();

		dialog.show();
	}

	public void downFile(final String url) {

		
		// dialog is the update prompt built in doNewVersionUpdate; downFile depends on it and on
		// pd1 already existing.
		dialog.cancel();// 隐藏弹窗
		pd1.show(); // 显示下载提示框

		// 正在下载
		status = DOWNLOADING;
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					InputStream input = entity.getContent();
					int length = (int) entity.getContentLength();
					int count = 0;
					File file = null;
					FileOutputStream fos = null;
					if (input != null) {
						// The APK is written to the external storage root under UPDATE_SERVERAPK,
						// replacing any earlier file of that name.
						file = new File(Environment
								.getExternalStorageDirectory(), UPDATE_SERVERAPK);
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = input.read(buf)) != -1
								&& status == DOWNLOADING) {
							fos.write(buf, 0, ch);
							count += ch;
							// Percent done, e.g. 512000 of 1024000 bytes gives 50.
							int ve1 = count * 100 / length;
							pd1.setProgress(ve1);
						}
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					// Only a download that ran to the end without being cancelled reaches COMPLETE
					// and triggers the install.
					if (status == DOWNLOADING) {
						status = COMPLETE;
						down();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void down() {
		new Thread() {
			public void run() {
				// The message carries nothing; its arrival alone tells handler that the file is
				// ready.
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}.start();
	}

	public void update() {
		File apk = new File(Environment.getExternalStorageDirectory(),
				UPDATE_SERVERAPK);
		// The install intent is sent only after the package name and signatures match the running
		// app.
		if (!isSignedLikeInstalled(apk)) {
			Functional.SHOWTOAST(AboutVersion.this, "安装包校验失败，无法安装");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);// 指定此 Intent 的要执行的动作 查看数据
		intent.setDataAndType(Uri.fromFile(apk),
				"application/vnd.android.package-archive");// 动作直接操作Url所指的数据
		startActivity(intent);
	}

	// 安装包须与当前应用包名及签名一致
	private boolean isSignedLikeInstalled(File apk) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			// Comparing as sets ignores the order of the signatures.
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Both strings are made to contain a dot, and a one-character major part is padded with 0.
	 * They are then compared part by part, the shorter part padded with 0, as text ignoring case.
	 * Server "2.1" against current "1.9" gives true, and so does "1.10" against "1.9".
	 */
	private boolean isNew(String fuwuqi, String dangqian) {
		boolean b = true;
		// 判断服务器版本是否比当前版本新
		StringBuffer[] sbs = { // 第一版本是服务器版本/第二是当前版本 格式如：1.0/11.0等
				new StringBuffer(fuwuqi),
				new StringBuffer(dangqian)
		};
		// 第一步、字符串处理统一
		for (int i = 0; i < 2; i++) { // 判断是否存在，不存在则处理
			StringBuffer sb = sbs[i];
			if (sb.indexOf(".") == -1) { // 不存在.
				sb.append(".");
			}

			// A one-digit major part gets a leading 0, e.g. "2." becomes "02."; longer majors are
			// left as they are.
			if (sb.indexOf(".") == 1) { // sb是1.
				sb.insert(0, "0");
			}

			sbs[i] = sb;
		}
		// split drops trailing empty strings, so "02." yields only ["02"].
		String[] fu = sbs[0].toString().split("\\."), dang = sbs[1].toString().split("\\.");
		int c = 0;
		for (int i = 0; c == 0 && i < Math.max(fu.length, dang.length); i++) { // 逐段比较,短的一段前补0
			// A missing part counts as "" and is padded with zeros, so "2" against "2.0" compares
			// "0" with "0", ends with c = 0 and returns false.
			String f = i < fu.length ? fu[i] : "", d = i < dang.length ? dang[i] : "";
			while (f.length() < d.length()) {
				f = "0" + f;
			}
			while (d.length() < f.length()) {
				d = "0" + d;
			}
			// On digit strings of equal length, this text order matches numeric order, and the
			// loop stops at the first part that differs.
			c = f.compareToIgnoreCase(d);
		}
		if (c <= 0) { // 服务器版本不大于当前版本则不更新
			b = false;
		}
		return b;
	}

	public static final int DOWNLOADING = 0;
	public static final int COMPLETE = 1;
	public static final int CANCELLED = 2;
	private ProgressDialog pd1 = null;
	private ProgressDialog pd2 = null;
	/**
	 * Static and public, so every instance shares it; the download thread reads it and the cancel
	 * confirmation writes it.
	 */
	public static int status;
	private String UPDATE_SERVERAPK = "wlgjty.apk";

	/**
	 * Created when the Activity is constructed, so its messages are handled on the main thread,
	 * where the dialogs can be touched.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1: // 服务器连接失败
				pd2.cancel();
				Functional.SHOWTOAST(AboutVersion.this, "网络连接失败，请检查网络连接！");
				break;
			case 181: // 服务器连接正常
				pd2.cancel();
				// A server version that is not above the installed one only shows the up-to-date
				// dialog.
				if (isNew(xinvercode, nowvercode)) {
					doNewVersionUpdate();
				} else {
					notNewVersionUpdate();
				}
				break;

			case -99: // 检测后台版本版本失败
				pd2.cancel();
				Functional.SHOWTOAST(AboutVersion.this, "检测客户服务器版本失败，无法升级");
				break;
			}
		}
	};
	// 下载完成后安装新版本
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the download dialog before the install check, which may show a toast instead
			// of the installer.
			if (pd1 != null) {
				pd1.cancel();
			}
			update();
		}

	};
}
