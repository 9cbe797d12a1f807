package com.brilaren.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/**
 * Hosts ManagerActivity, the management tab, as an embedded child. group points at the most
 * recently created instance.
 */
public class ManagerGroup extends ActivityGroup {
	public static ManagerGroup group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("这是什么键----->ManagerGroup");
		// The child's return value decides whether the key counts as handled.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}

	// 按返回键时交给当前内部Activity处理
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}

	public void onResume() {
		super.onResume();
		// While WebPageActivity.isRunningManager is set, the current content is kept.
		if (!WebPageActivity.isRunningManager) {
			Intent intent = new Intent(this, ManagerActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Because the id "ManagerActivity" is reused, the existing child is reused rather than
			// recreated.
			Window w = group.getLocalActivityManager().startActivity(
					"ManagerActivity", intent);
			View view = w.getDecorView();
			// 通过group去setContentView
			group.setContentView(view);
		}
	}
}
