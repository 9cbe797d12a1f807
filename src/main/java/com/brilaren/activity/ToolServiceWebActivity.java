/*
 * Shows a fixed layout with a back label inside the ToolGroup.group host. Tapping back clears
 * isRunning, starts ToolActivity in the host's LocalActivityManager under the id "ToolActivity",
 * and installs that activity's decor view as the host's content.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class ToolServiceWebActivity extends Activity {
	
	public static boolean isRunning = false;
	private TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_service_web);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This is set in onResume rather than onCreate, so the flag becomes true again each time
		// the host shows this screen.
		isRunning = true;
		
		back = (TextView) findViewById(R.id.fuwu_back_id);
		back.setOnClickListener(new BackOnClickListener());
	}

	class BackOnClickListener implements View.OnClickListener {
		Intent intent = null;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fuwu_back_id:
				isRunning = false;
				// Because SINGLE_TOP is set, a ToolActivity already held under the same id can be
				// kept rather than rebuilt.
				intent = new Intent(ToolServiceWebActivity.this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolActivity", intent);
				View view = w.getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
}
