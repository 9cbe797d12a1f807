/*
 * Menu screen with four image buttons and a back label, shown inside the ToolGroup.group host.
 * Each button clears isRunning, starts its target activity in the host's LocalActivityManager
 * under an id equal to the class name, and puts that activity's decor view in as the host's
 * content. The back label returns to ToolActivity in the same way. Navigation never leaves the
 * host; the host's content view is replaced each time.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 提取管理
 *
 */
public class ToolTiquActivity extends Activity{
	/**
	 * This is true from each onResume until a listener hands the screen to another activity.
	 */
	public static boolean isRunning = false;
	private TextView back;
	private ImageButton tiqu_one_id,tiqu_two_id,tiqu_three_id,tiqu_four_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_tiqu);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		
		// Views are looked up and listeners attached on every resume, not once in onCreate, so
		// they are set again whenever the host brings this screen back.
		back = (TextView) findViewById(R.id.tool_tiqu_back_id);
		tiqu_one_id = (ImageButton) findViewById(R.id.tiqu_one_id);
		tiqu_two_id = (ImageButton) findViewById(R.id.tiqu_two_id);
		tiqu_three_id = (ImageButton) findViewById(R.id.tiqu_three_id);
		tiqu_four_id = (ImageButton) findViewById(R.id.tiqu_four_id);
		
		back.setOnClickListener(new Backlistener());
		// Each button gets its own listener instance. All of them dispatch on the clicked view's
		// id.
		tiqu_one_id.setOnClickListener(new ButtonListener());
		tiqu_two_id.setOnClickListener(new ButtonListener());
		tiqu_three_id.setOnClickListener(new ButtonListener());
		tiqu_four_id.setOnClickListener(new ButtonListener());
	}

	class Backlistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tool_tiqu_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolTiquActivity.this,ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The manager keys activities by this id. With SINGLE_TOP set, a ToolActivity
				// already running under it can be reused rather than recreated.
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
	
	class ButtonListener implements View.OnClickListener{
		/**
		 * These fields are shared across clicks, and every case overwrites all three before using
		 * them.
		 */
		Intent intent = null;
		Window w = null;
		View view = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tiqu_one_id:
				isRunning = false;
				// Every case follows one pattern: build the intent for the target, start it under
				// its class-name id, then show its window's decor view in the host.
				intent = new Intent(ToolTiquActivity.this,ToolTiquOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquOne", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.tiqu_two_id:
				isRunning = false;
				intent = new Intent(ToolTiquActivity.this,ToolTiquTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquTwo", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.tiqu_three_id:
				isRunning = false;
				intent = new Intent(ToolTiquActivity.this,ToolTiquThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquThree", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.tiqu_four_id:
				isRunning = false;
				intent = new Intent(ToolTiquActivity.this,ToolTiquFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquFour", intent);
				view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
}
