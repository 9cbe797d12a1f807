/*
 * Hosts the about tab's pages as embedded activities and publishes itself through the static group
 * field so those pages can swap its content. On resume it shows the menu unless one of the four
 * sub pages has its static isRunning flag set, so coming back to the tab keeps an open sub page.
 * Back and key presses are handed on to the currently embedded activity.
 */
package com.brilaren.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

@SuppressWarnings("deprecation")
public class AboutUsGroup extends ActivityGroup{
	/**
	 * 记录当前组中的activity
	 */
	public static AboutUsGroup group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Children read this field to reach the group, so it must be set before any of them
		// handles a click.
		group=this;
	}
	
	@Override
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("这是什么键----->AboutUsGroup");
		// The embedded activity decides whether the key is consumed; its return value is passed
		// straight back.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When a sub page is marked running, the empty branch leaves the current content as it is.
		if (AboutUsHangye.isRunning || AboutUsYinsi.isRunning || AboutUsHelp.isRunning || AboutUsZhizuo.isRunning) {
			
		}
		else {
			// The same id "AboutUsActivity" is used by the sub pages' back handlers, so all of
			// them address one menu entry in the manager.
			Intent intent = new Intent(this, AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Window w = group.getLocalActivityManager().startActivity("AboutUsActivity", intent);
			View view = w.getDecorView();
			group.setContentView(view);
		}
		
	}

}
