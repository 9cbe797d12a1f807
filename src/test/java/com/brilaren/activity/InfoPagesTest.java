/*
 * Opens the info pages of the tool tab and of the about tab through their buttons and checks three
 * things for each: it is still shown after a switch to the news tab and back, its back button
 * returns to the tab's menu page, and the hotline button starts a dial intent. tap clicks a view
 * on whatever page the group currently shows and answers the page the group shows once the main
 * looper has run.
 */
package com.brilaren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class InfoPagesTest extends AppTest {

	static Activity tap(ActivityGroup group, int id) {
		return ToolListTest.tap(group, page(group), id);
	}

	static void assertDialsHotline() {
		// Takes the next intent the application recorded as started, which the hotline button is
		// expected to have produced.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0516-12329", dial.getDataString());
	}

	@Test
	public void toolInfoPagesOpenGoBackAndSurviveATabSwitch() {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button3);
		int[] icons = { R.id.icon_six, R.id.icon_seven, R.id.icon_eight };
		int[] backs = { R.id.fuwu_back_id, R.id.bankfuwu_back_id, R.id.time_back_id };
		Class<?>[] pages = { ToolServiceWebActivity.class, ToolBankServiceWebActivity.class, ToolTimeActivity.class };
		// Each round visits the news tab before pressing back, so the group must bring back the
		// same info page rather than its menu.
		for (int i = 0; i < 3; i++) {
			assertEquals(pages[i], tap(group, icons[i]).getClass());
			tab(main, R.id.radio_button1);
			assertEquals(pages[i], page(tab(main, R.id.radio_button3)).getClass());
			assertEquals(ToolActivity.class, tap(group, backs[i]).getClass());
		}
		tap(group, R.id.icon_ten);
		assertDialsHotline();
	}

	@Test
	public void aboutPagesOpenGoBackAndSurviveATabSwitch() {
		MainActivity main = launch();
		ActivityGroup group = tab(main, R.id.radio_button4);
		assertEquals(AboutUsActivity.class, page(group).getClass());
		int[] buttons = { R.id.setone_id, R.id.settwo_id, R.id.setthree_id, R.id.setfive_id };
		int[] backs = { R.id.hangye_back_id, R.id.yinsi_back_id, R.id.help_back_id, R.id.zhizuo_back_id };
		Class<?>[] pages = { AboutUsHangye.class, AboutUsYinsi.class, AboutUsHelp.class, AboutUsZhizuo.class };
		for (int i = 0; i < 4; i++) {
			assertEquals(pages[i], tap(group, buttons[i]).getClass());
			tab(main, R.id.radio_button1);
			assertEquals(pages[i], page(tab(main, R.id.radio_button4)).getClass());
			assertEquals(AboutUsActivity.class, tap(group, backs[i]).getClass());
		}
		tap(group, R.id.setfour_id);
		assertDialsHotline();
	}
}
