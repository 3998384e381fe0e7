/*
 * Crash logger. init saves the current default handler and the app's version name.
 * uncaughtException writes a report file, then hands the exception to the saved handler. init does
 * not install this object as the default handler.
 */
package com.media.wlgjty.functional;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获的异常：把异常写入 WOOL/crash/ 下的文件，再交给原来的处理者。
 */
public class SendUncaughtException implements Thread.UncaughtExceptionHandler {
	private static SendUncaughtException instance;
	private Thread.UncaughtExceptionHandler previous;
	private String version = "";

	public static synchronized SendUncaughtException getInstance() {
		if (instance == null) {
			instance = new SendUncaughtException();
		}
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping itself keeps a repeated init after installation from making the handler
		// delegate to itself endlessly.
		if (current != this) {
			previous = current;
		}
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A failed package lookup leaves the version empty instead of failing init.
			version = "";
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			File dir = new File(VersionsParameters.getVersions().getWOOL(), "crash");
			dir.mkdirs();
			Date now = new Date();
			// The name joins the sdf3 date with milliseconds since the epoch, so two crashes get
			// different files.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, Functional.sdf3.format(now)
					+ "-" + now.getTime() + ".txt")));
			pw.println(Functional.sdf4.format(now) + " 版本:" + version + " 设备:" + Build.MODEL
					+ " Android:" + Build.VERSION.RELEASE + " 线程:" + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			// A write failure is caught so the delegation below still runs.
			e.printStackTrace();
		}
		// previous is null when init was never called or there was no default handler; then the
		// crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
