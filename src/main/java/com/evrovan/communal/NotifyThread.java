/*
 * Runs a connection thread while showing its progress as a status-bar notification. The
 * constructor builds the tap intent and calls the subclass's loadResources. run starts the
 * connection, shows the connecting state, installs a NotifyCallback as listener and waits for the
 * connection to end, then clears the notifications. Both show methods post under connectNotifyId,
 * so each new state replaces the last.
 */
package com.evrovan.communal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evrovan.bluetooth.util.ResourceHelper;
import com.evrovan.usb.connect.ATService;

public abstract class NotifyThread extends Thread {
	/**
	 * Static fields, set by the subclass in loadResources and read by NotifyCallback.
	 */
	protected static int connectNotifyId;
	protected static int errorNotifyId;
	protected NotificationManager notificationManager = null;
	protected Intent intent = null;
	protected PendingIntent pendingIntent = null;
	protected BaseConnectThread connectThread = null;
	protected Context context = null;

	protected int connectingIcon;
	protected int connectedIcon;
	protected String connectingTitle;
	protected String connectedTitle;
	protected String contentText;

	protected abstract void loadResources();

	public NotifyThread(Context context, BaseConnectThread connectThread) {
		this.context = context;
		this.connectThread = connectThread;
		// The intent must exist before loadResources runs. loadResources also runs before any
		// subclass field initializers, so it should touch only inherited fields.
		initIntent();
		loadResources();
	}

	private void initIntent() {
		this.notificationManager = ((NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE));
		this.intent = new Intent(this.context, ATService.class);
		// If anything in this block throws, the intent that targets ATService is kept. Otherwise a
		// view intent for the website resource replaces it.
		try {
			String supportWebsite = ResourceHelper.getString(context, "gs_website");
			this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse(supportWebsite));
			this.intent.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
		} catch (Exception e) {
		}
		this.pendingIntent = PendingIntent.getActivity(this.context, 0,
				this.intent, 0);
	}

	@SuppressWarnings("deprecation")
	protected void showNotification(String title, String content, int icon,boolean canCancel) {
		long when = System.currentTimeMillis();
		Notification notification = new Notification();
		notification.icon = icon;
		notification.when = when;
		notification.setLatestEventInfo(this.context, title, content,this.pendingIntent);
		// Non-cancellable notices get FLAG_NO_CLEAR and FLAG_ONGOING_EVENT so the user cannot
		// dismiss them.
		if(!canCancel){
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		this.notificationManager.notify(connectNotifyId, notification);
	}

	protected abstract void showConnecting();

	protected void showNotificationBuilder(String title, String content,int icon, boolean canCancel){
		long when = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(this.context);
		builder.setSmallIcon(icon);
		builder.setWhen(when);
		builder.setContentIntent(pendingIntent);
		builder.setContentText(content);
		builder.setContentTitle(title);
		Notification notification = builder.build();
		if (!canCancel) {
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
		}
		this.notificationManager.notify(connectNotifyId, notification);

	}

	protected abstract void showConnected();

	public void run() {
		try {
			this.connectThread.start();
			showConnecting();
			this.connectThread.setListener(new NotifyCallback(this));
			// join blocks until the connection thread ends. The finally block then clears both
			// notifications, even after an exception.
			this.connectThread.join();
		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			this.notificationManager.cancel(errorNotifyId);
			this.notificationManager.cancel(connectNotifyId);
		}
	}

}
