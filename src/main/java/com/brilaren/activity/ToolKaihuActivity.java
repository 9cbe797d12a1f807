/*
 * Menu screen of four image buttons, hosted in the group's local activity manager: each button
 * replaces the group's content with the window of one of four activities, and the back label
 * returns to ToolActivity. Views are looked up and listeners attached in onResume, and isRunning
 * is set true there and cleared by any of the five navigation clicks.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class ToolKaihuActivity extends Activity {
	public static boolean isRunning = false;
	private TextView back;
	private ImageButton kaihu_one_id,kaihu_two_id,kaihu_three_id,kaihu_four_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_kaihu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
		back = (TextView) findViewById(R.id.tool_kaihu_back_id);
		kaihu_one_id=(ImageButton) findViewById(R.id.kaihu_one_id);
		kaihu_two_id=(ImageButton) findViewById(R.id.kaihu_two_id);
		kaihu_three_id=(ImageButton) findViewById(R.id.kaihu_three_id);
		kaihu_four_id=(ImageButton) findViewById(R.id.kaihu_four_id);
		back.setOnClickListener(new Backlistener());
		kaihu_one_id.setOnClickListener(new ButtonListener());
		kaihu_two_id.setOnClickListener(new ButtonListener());
		kaihu_three_id.setOnClickListener(new ButtonListener());
		kaihu_four_id.setOnClickListener(new ButtonListener());
	}

	/**
	 * Only handles the back label's id, the single view given this listener.
	 */
	class Backlistener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tool_kaihu_back_id:
				isRunning = false;
				Intent intent = new Intent(ToolKaihuActivity.this,
						ToolActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager()
						.startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
	
	/**
	 * One instance is created per button; intent, w and view are scratch fields overwritten on
	 * each click. Every case follows the same steps: clear isRunning, start the target under an id
	 * equal to its class name, then set its window's decor view as the group's content.
	 */
	class ButtonListener implements View.OnClickListener{
		Intent intent=null;
		Window w=null;
		View view=null;
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.kaihu_one_id:
				isRunning=false;
				intent=new Intent(ToolKaihuActivity.this,ToolKaihuOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuOne",intent);
				view=w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.kaihu_two_id:
				isRunning=false;
				intent=new Intent(ToolKaihuActivity.this,ToolKaihuTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuTwo",intent);
				view=w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.kaihu_three_id:
				isRunning=false;
				intent=new Intent(ToolKaihuActivity.this,ToolKaihuThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuThree",intent);
				view=w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case R.id.kaihu_four_id:
				isRunning=false;
				intent=new Intent(ToolKaihuActivity.this,ToolKaihuFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuFour",intent);
				view=w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
		
	}
}
