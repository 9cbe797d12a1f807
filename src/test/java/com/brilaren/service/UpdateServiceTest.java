package com.brilaren.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilaren.activity.AppTest;
import com.brilaren.activity.R;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateServiceTest extends AppTest {

	static UpdateService run() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
				.putExtra("app_name", "住房公积金");
		return Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
	}

	static String percent(Notification notification) {
		Context app = RuntimeEnvironment.getApplication();
		View shown = notification.contentView.apply(app, null);
		return ((TextView) shown.findViewById(R.id.notificationPercent)).getText().toString();
	}

	@Test
	public void downloadsThePackageAndStartsTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		UpdateService update = run();
		idleUntil(() -> shadowOf(update).isStoppedBySelf(), 10000);

		File apk = new File(app.getFilesDir(), "住房公积金.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/accumulation_funds.apk")),
				Files.readAllBytes(apk.toPath()));
		assertEquals("100%", percent(update.notification));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
		assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void saysTheDownloadFailedWhenTheServerIsDown() throws Exception {
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		UpdateService update = run();
		idleUntil(() -> shadowOf(update).isStoppedBySelf(), 10000);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("下载失败", percent(shadowOf(nm).getAllNotifications().get(0)));
	}
}
