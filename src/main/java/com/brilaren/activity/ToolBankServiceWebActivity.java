/*
 * Screen shown inside ToolGroup.group whose only control is a back label. Tapping it clears the
 * static isRunning flag and swaps the host's content back to ToolActivity's grid, started or
 * reused under the "ToolActivity" key.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ToolBankServiceWebActivity extends Activity {
	private TextView back;
	public static boolean isRunning;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tool_bankservice_web);	
	}

	/**
	 * The label is looked up and its listener attached on every resume, and the flag is set here,
	 * so it reads true while this screen is in front.
	 */
	protected void onResume()  {
	  super.onResume();
	  isRunning = true;
	  back = (TextView)findViewById(R.id.bankfuwu_back_id);
	  
	  back.setOnClickListener(new BackOnClickListener());
	}
	
	
	class BackOnClickListener implements View.OnClickListener {
		Intent intent = null;
		public void onClick(View v) {
			  switch(v.getId()) {
			  case R.id.bankfuwu_back_id:
					isRunning = false;
					intent = new Intent(ToolBankServiceWebActivity.this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity",intent);
					View view = w.getDecorView();
					ToolGroup.group.setContentView(view);
			 	  break;
			  }
		}
	}
}
