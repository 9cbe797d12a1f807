package com.brilaren.activity;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Holds the installed and the offered version, both as versionNumber gives them (for example
 * "1.0.0" becomes 1000000), so MainActivity can compare them as integers.
 */
public class MyApplication extends Application {
	public static int localVersion;
	public static int serverVersion;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			localVersion = versionNumber(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			localVersion = 0;
		}
	}

	/**
	 * The edition as a number that orders as editions do: up to three parts of up to three digits,
	 * a missing part counting as 0, so "1.2.3" gives 1002003 and "1.10" gives 1010000. No edition,
	 * or any other form, throws NumberFormatException.
	 */
	public static int versionNumber(String edition) {
		if (edition == null || !edition.matches("\\d{1,3}(\\.\\d{1,3}){0,2}")) {
			throw new NumberFormatException("not an edition: " + edition);
		}
		String[] parts = edition.split("\\.");
		int number = 0;
		for (int i = 0; i < 3; i++) {
			number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
		}
		return number;
	}
}
