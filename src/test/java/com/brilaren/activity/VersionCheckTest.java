package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.brilaren.service.UpdateService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionCheckTest extends AppTest {

	@Test
	public void aHigherEditionOffersTheUpdateService() throws Exception {
		service.setAppEdition("1.0.1");
		MainActivity main = launch();
		idleUntil(() -> "软件升级".equals(title(ShadowAlertDialog.getLatestAlertDialog())), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals(main.getString(R.string.app_name), started.getStringExtra("app_name"));
	}

	@Test
	public void theSameEditionOffersNothing() throws Exception {
		MyApplication.serverVersion = 0;
		launch();
		idleUntil(() -> MyApplication.serverVersion == 1000000, 10000);
		assertEquals(1000000, MyApplication.localVersion);
		idle();
		assertNotEquals("软件升级", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void editionsCompareByTheirPartsAndNoneOrAMalformedOneOffersNothing() throws Exception {
		for (String edition : new String[] { null, "1.0.1 beta" }) {
			service.setAppEdition(edition);
			launch();
			joinAppThreads();
			idle();
			assertNotEquals("软件升级", title(ShadowAlertDialog.getLatestAlertDialog()));
		}
		service.setAppEdition("1.1");
		launch();
		idleUntil(() -> "软件升级".equals(title(ShadowAlertDialog.getLatestAlertDialog())), 10000);
	}

	static String title(AlertDialog dialog) {
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
	}
}
