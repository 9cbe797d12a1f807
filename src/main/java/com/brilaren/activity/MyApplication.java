package com.brilaren.activity;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Holds the installed and the offered version, both as the edition with its dots removed (for
 * example "1.0.0" becomes 100), so MainActivity can compare them as integers.
 */
public class MyApplication extends Application {
	public static int localVersion;
	public static int serverVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			localVersion = Integer.parseInt(versionName.replace(".", ""));
		} catch (PackageManager.NameNotFoundException e) {
			localVersion = 0;
		}
	}
}
