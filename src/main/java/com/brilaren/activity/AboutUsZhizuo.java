/*
 * Sub page of the about tab showing a fixed layout, with a back label that swaps the menu back
 * into the group. Its static isRunning flag is set on resume and cleared on back, and
 * AboutUsGroup.onResume checks it before deciding to restore the menu.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 制作业务厅
 *
 */
public class AboutUsZhizuo extends Activity {
	
	private TextView back;
	public static boolean isRunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_zhizuo);
		
	}
	
	@Override
	protected void onResume() {
		// Set on each resume so the group leaves this page in place when the tab is shown again.
		isRunning=true;
		
		//注册返回按钮
		back = (TextView) findViewById(R.id.zhizuo_back_id);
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
			case R.id.zhizuo_back_id:
				// Cleared before the switch so a later group resume shows the menu.
				isRunning=false;
				Intent intent = new Intent(AboutUsZhizuo.this,AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The menu is started under the same "AboutUsActivity" id used by the group,
				// reusing that entry.
				Window w = AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsActivity", intent);
				View view = w.getDecorView();
				AboutUsGroup.group.setContentView(view);				
				break;
			}
			
		}
		
	}

}
