/*
 * Help sub page of the about tab, showing a fixed layout whose back label returns the group to the
 * menu. Its static isRunning flag, set on resume and cleared on back, tells AboutUsGroup.onResume
 * whether to keep this page on screen.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class AboutUsHelp extends Activity {
	private TextView back;
	public static boolean isRunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_help);
		
	}
	@Override
	protected void onResume() {
		// Set on each resume so AboutUsGroup keeps showing this page when the tab comes back.
		isRunning=true;
		// The back label is found and its listener set again on every resume.
		back = (TextView) findViewById(R.id.help_back_id);
		//注册返回按钮
		back.setOnClickListener(new Backlistener());
		super.onResume();
	}
	
	class Backlistener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_back_id:
				// Must be cleared here, or the group's next resume would still treat this page as
				// open.
				isRunning=false;
				Intent intent = new Intent(AboutUsHelp.this,AboutUsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The menu is started under the shared "AboutUsActivity" id, the same one the
				// group itself uses.
				Window w = AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsActivity", intent);
				View view = w.getDecorView();
				AboutUsGroup.group.setContentView(view);
				
				break;
			}
			
		}
		
	}

}
