/*
 * Downloads the app's update as a started service. onStartCommand names the target file from the
 * app_name extra, builds an ongoing notification with a custom layout and starts a DownloadThread.
 * That thread streams the fixed APK_URL into the file, moving the notification's percentage and
 * bar as whole percents rise. On success it posts to the main thread to cancel the notification,
 * open the installer and stop the service; on any exception it marks the notification failed and
 * stops. The notification, its views and the file are fields that the main thread and the download
 * thread share.
 */
package com.brilaren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.brilaren.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new edition of the app into the files dir as <app_name>.apk, showing its progress
 * in a notification, then hands the file to the package installer.
 */
@SuppressWarnings("deprecation")
public class UpdateService extends Service {
	/** The version server's app folder. */
	private static final String APK_URL = "http://appdk.example/appadmin/app/accumulation_funds.apk";
	/**
	 * One id, so each showProgress call replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 0;

	private NotificationManager notificationManager;
	private RemoteViews views;
	Notification notification;
	private File apkFile;
	/**
	 * Bound to the main looper so the installer launch and stopSelf run on the main thread, not
	 * the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without the extra, the concatenation below yields the name null.apk.
		String appName = intent.getStringExtra("app_name");
		apkFile = new File(getFilesDir(), appName + ".apk");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setTextViewText(R.id.notificationTitle, appName);
		notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContent(views).setOngoing(true).build();
		showProgress(0);
		new DownloadThread().start();
		// Not sticky: if the process is killed, the download is not restarted.
		return START_NOT_STICKY;
	}

	private void showProgress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				download();
				showProgress(100);
				handler.post(new Runnable() {
					@Override
					public void run() {
						notificationManager.cancel(NOTIFICATION_ID);
						Intent install = new Intent(Intent.ACTION_VIEW);
						install.setDataAndType(Uri.fromFile(apkFile),
								"application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(install);
						stopSelf();
					}
				});
			} catch (Exception e) {
				views.setTextViewText(R.id.notificationPercent, "下载失败");
				notificationManager.notify(NOTIFICATION_ID, notification);
				handler.post(new Runnable() {
					@Override
					public void run() {
						stopSelf();
					}
				});
			}
		}

		private void download() throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(APK_URL).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + conn.getResponseCode());
				}
				// getContentLength gives -1 when the length is unknown; percent then stays 0 until
				// showProgress(100) after the loop.
				long total = conn.getContentLength();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apkFile);
				try {
					byte[] buf = new byte[4096];
					long done = 0;
					int shown = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						int percent = total > 0 ? (int) (done * 100 / total) : 0;
						// Only a rise of a whole percent notifies; for example, a 10000-byte file
						// read in 4096-byte chunks notifies at 40, 81 and 100.
						if (percent > shown) {
							shown = percent;
							showProgress(percent);
						}
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		}
	}
}
