/*
 * Privacy sub page of the about tab: a fixed layout with a back label that restores the menu
 * inside the group. The static isRunning flag is raised on resume and lowered on back;
 * AboutUsGroup.onResume reads it to choose between keeping this page and showing the menu.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 隐私声明
 *
 */
public class AboutUsYinsi extends Activity {
	
	private TextView back;
	public static boolean isRunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_yinsi);
		
	}
	
	@Override
	protected void onResume() {
		// Raised on every resume so a return to the tab keeps this page.
		isRunning=true;
		
		//注册返回按钮
		back = (TextView) findViewById(R.id.yinsi_back_id);
		back.setOnClickListener(new Backlistener());
		
		super.onResume();
	}
	
	/**
	 * 监听
	 *
	 */
	class Backlistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yinsi_back_id:
				// Lowered first so the next group resume falls back to the menu.
				isRunning=false;
				Intent intent = new Intent(AboutUsYinsi.this,AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Shares the "AboutUsActivity" id with the group and the other pages, so only one
				// menu entry is kept.
				Window w = AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsActivity", intent);
				View view = w.getDecorView();
				AboutUsGroup.group.setContentView(view);				
				break;
			}
			
		}
		
	}

}
