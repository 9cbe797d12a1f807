/*
 * One sub page of the about tab: it shows a fixed layout with a back label that puts the menu back
 * into the group. The static isRunning flag is set on each resume and cleared on back, and
 * AboutUsGroup.onResume reads it to decide whether to restore the menu.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 行业标准
 *
 */
public class AboutUsHangye extends Activity {
	
	private TextView back;
	public static boolean isRunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_hangye);
		
	}
	
	@Override
	protected void onResume() {
		// Marked running on every resume, so the group keeps this page when the tab is shown
		// again.
		isRunning=true;
		
		//注册返回按钮
		back = (TextView) findViewById(R.id.hangye_back_id);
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
			case R.id.hangye_back_id:
				// Cleared before switching so the group's next onResume rebuilds the menu instead
				// of keeping this page.
				isRunning=false;
				Intent intent = new Intent(AboutUsHangye.this,AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Starting under "AboutUsActivity" matches the id used by the group and the other
				// pages, so the menu entry is shared.
				Window w = AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsActivity", intent);
				View view = w.getDecorView();
				AboutUsGroup.group.setContentView(view);				
				break;
			}
			
		}
		
	}
	

}
