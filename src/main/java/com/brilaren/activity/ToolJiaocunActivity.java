/*
 * Shows a menu screen inside ToolGroup with a back button and four image buttons. Each click
 * clears this screen's isRunning flag and replaces the group's content with another embedded
 * activity, either ToolActivity or one of ToolJiaocunOne to ToolJiaocunFour. The flag is set again
 * on every resume, which is what ToolGroup.onResume checks.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class ToolJiaocunActivity extends Activity{
	
	private TextView back;
	private ImageButton jiaocun_one_id;
	private ImageButton jiaocun_two_id;
	private ImageButton jiaocun_three_id;
	private ImageButton jiaocun_four_id;
	/**
	 * Static and shared across instances; true from onResume until a listener here switches away.
	 */
	public static boolean isRunning=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_jiaocun);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Views are looked up and listeners attached on every resume rather than once in onCreate,
		// so each return to this screen installs fresh listeners.
		isRunning=true;
		back=(TextView)findViewById(R.id.tool_jiaocun_back_id);
		jiaocun_one_id=(ImageButton)findViewById(R.id.jiaocun_one_id);
		jiaocun_two_id=(ImageButton)findViewById(R.id.jiaocun_two_id);
		jiaocun_three_id=(ImageButton)findViewById(R.id.jiaocun_three_id);
		jiaocun_four_id=(ImageButton)findViewById(R.id.jiaocun_four_id);
		back.setOnClickListener(new Backlistener());
		jiaocun_one_id.setOnClickListener(new ButtonListener());
		jiaocun_two_id.setOnClickListener(new ButtonListener());
		jiaocun_three_id.setOnClickListener(new ButtonListener());
		jiaocun_four_id.setOnClickListener(new ButtonListener());	              
	}
	
	//返回监听类
	class Backlistener implements android.view.View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tool_jiaocun_back_id:
				// Cleared before switching so ToolGroup.onResume does not count this menu as
				// showing.
				isRunning=false;
				Intent intent = new Intent(ToolJiaocunActivity.this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}	
		
	}
	
	//四个按钮的监听类
	class ButtonListener implements android.view.View.OnClickListener{   
		/**
		 * Reused across clicks within one listener instance; each button gets its own instance, so
		 * they share nothing.
		 */
		Intent intent = null;
		Window w =null;
		View view = null;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.jiaocun_one_id:
				// Every case follows the same order: clear the flag, start or reuse the child
				// under an id matching its class name, then show its window in the group.
				isRunning=false;
				intent = new Intent(ToolJiaocunActivity.this, ToolJiaocunOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunOne", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);			
				break;
			case R.id.jiaocun_two_id:
				isRunning=false;
				intent = new Intent(ToolJiaocunActivity.this, ToolJiaocunTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunTwo", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				
				break;
			case R.id.jiaocun_three_id:
				isRunning=false;
				intent = new Intent(ToolJiaocunActivity.this, ToolJiaocunThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunThree", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				
				break;
			case R.id.jiaocun_four_id:
				isRunning=false;
				intent = new Intent(ToolJiaocunActivity.this, ToolJiaocunFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunFour", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				
				break;
			// Clicks from any other view are ignored.
			default:
				break;
		}
	}
		
	}
	
}
