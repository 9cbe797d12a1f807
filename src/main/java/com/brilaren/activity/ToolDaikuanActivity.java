/*
 * Menu screen shown inside ToolGroup.group with a back label and four image buttons. onResume sets
 * the static isRunning flag and wires the listeners. Each handler clears the flag first and then
 * replaces the host's content with another embedded activity: ToolActivity for the back label, or
 * one of four sub-screens for the buttons. In the handlers shown, the flag therefore stays true
 * from resume until the next navigation away.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class ToolDaikuanActivity extends Activity {
	private ImageButton daikuan_one_id,daikuan_two_id,daikuan_three_id,daikuan_four_id;
	private TextView back;
	public static boolean isRunning;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tool_daikuan);
		
	}
	

	/**
	 * Views are looked up and listeners attached on every resume rather than once in onCreate.
	 * setOnClickListener replaces any earlier listener, so repeated resumes still leave one
	 * listener per view.
	 */
	protected void onResume()  {
		  super.onResume();
		  isRunning = true;
		  back = (TextView)findViewById(R.id.tool_daikuan_back_id);
		  daikuan_one_id = (ImageButton)findViewById(R.id.daikuan_one_id);
		  daikuan_two_id = (ImageButton)findViewById(R.id.daikuan_two_id);
		  daikuan_three_id = (ImageButton)findViewById(R.id.daikuan_three_id);
		  daikuan_four_id = (ImageButton)findViewById(R.id.daikuan_four_id);
		  
		  back.setOnClickListener(new Backlistener());
		  daikuan_one_id.setOnClickListener(new ButtonListener());
		  daikuan_two_id.setOnClickListener(new ButtonListener());
		  daikuan_three_id.setOnClickListener(new ButtonListener());
		  daikuan_four_id.setOnClickListener(new ButtonListener());	  
	}
	
	class Backlistener implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = null;
			switch(v.getId()) {
			case R.id.tool_daikuan_back_id:
			    isRunning = false;
			      intent = new Intent(ToolDaikuanActivity.this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			    Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
			    View view = w.getDecorView();
			    ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
	
	/**
	 * One class serves all four buttons by switching on the view id. An id not among the four
	 * leaves both the flag and the screen unchanged.
	 */
	class ButtonListener implements View.OnClickListener {
		Intent intent = null;
		Window w =null;
		View view = null;
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.daikuan_one_id:
				isRunning = false;
				 // Each sub-screen is started under its own key with FLAG_ACTIVITY_SINGLE_TOP.
				 // Tapping the same button again therefore reuses that embedded instance instead
				 // of creating another.
				 intent = new Intent(ToolDaikuanActivity.this, ToolDaikuanOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanOne", intent);
				 view = w.getDecorView();
				 ToolGroup.group.setContentView(view);
				break;
			case R.id.daikuan_two_id:
				isRunning = false;
				 intent = new Intent(ToolDaikuanActivity.this, ToolDaikuanTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanTwo", intent);
				 view = w.getDecorView();
				 ToolGroup.group.setContentView(view);
				break;
			case R.id.daikuan_three_id:
				isRunning = false;
				 intent = new Intent(ToolDaikuanActivity.this, ToolDaikuanThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanThree", intent);
				 view = w.getDecorView();
				 ToolGroup.group.setContentView(view);
				break;
			case R.id.daikuan_four_id:
				isRunning = false;
				 intent = new Intent(ToolDaikuanActivity.this, ToolDaikuanFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanFour", intent);
				 view = w.getDecorView();
				 ToolGroup.group.setContentView(view);
				break;
			}
		}
	}

}
