package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountQueryTest extends AppTest {

	static void login(Activity page, String account, String id) {
		((EditText) page.findViewById(R.id.login_id)).setText(account);
		((EditText) page.findViewById(R.id.password_id)).setText(id);
		page.findViewById(R.id.btn_login_id).performClick();
	}

	@Test
	public void queryAsksForBothFieldsRejectsAnUnknownPairAndListsAKnownOne() throws Exception {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		page(group).findViewById(R.id.icon_five).performClick();
		idle();
		Activity login = page(group);
		assertTrue(login instanceof ToolLoginActivity);

		Dialog before = ShadowDialog.getLatestDialog();
		login(login, "1001001", "");
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowDialog.getLatestDialog());

		login(login, "1001001", "320301198001011235");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(before, progress);
		assertTrue(progress.isShowing());
		idleUntil(() -> "用户名或密码错误1".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertFalse(progress.isShowing());
		assertTrue(page(group) instanceof ToolLoginActivity);

		login(login, "1001002", "320302199205204321");
		idleUntil(() -> page(group) instanceof ToolLoginMsgActivity, 20000);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		Activity msg = page(group);
		ListView lv = (ListView) msg.findViewById(R.id.login_lv_id);
		ListAdapter rows = lv.getAdapter();
		assertEquals(14, rows.getCount());
		String[][] expected = { { "职工姓名", "李娜" }, { "职工账号", "1001002" }, { "所在单位", "市人民医院" },
				{ "本年支取", "20000.00" }, { "本金余额", "24380.00" } };
		int[] at = { 0, 2, 3, 12, 13 };
		for (int i = 0; i < at.length; i++) {
			android.view.View row = rows.getView(at[i], null, lv);
			assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
			assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tv_2)).getText().toString());
		}

		msg.findViewById(R.id.login_msg_back_id).performClick();
		idle();
		assertEquals(0, rows.getCount());
		assertTrue(ToolLoginActivity.loginList.isEmpty());
		assertTrue(page(group) instanceof ToolLoginActivity);
	}
}
