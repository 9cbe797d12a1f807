/*
 * Shows a grid of ten image buttons and turns each tap into navigation. Nine buttons start a
 * different tool screen inside the shared ToolGroup.group host through its local activity manager,
 * then make that screen's decor view the host's content, so the tool replaces this grid on screen.
 * The tenth button opens the phone dialer instead. onCreate has to look up the buttons and attach
 * the listeners before any tap can be handled, because the listener chooses its target from the
 * tapped view's id alone.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class ToolActivity extends Activity {
	private ImageButton icon_one,icon_two,icon_three,icon_four,icon_five,icon_six,icon_seven,icon_eight,icon_nine,icon_ten;
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		//取消默认的标题栏
		this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		this.setContentView(R.layout.tool);
		icon_one=(ImageButton)findViewById(R.id.icon_one);
		icon_two=(ImageButton)findViewById(R.id.icon_two);
		icon_three=(ImageButton)findViewById(R.id.icon_three);
		icon_four=(ImageButton)findViewById(R.id.icon_four);
		icon_five=(ImageButton)findViewById(R.id.icon_five);
		icon_six=(ImageButton)findViewById(R.id.icon_six);
		icon_seven=(ImageButton)findViewById(R.id.icon_seven);
		icon_eight=(ImageButton)findViewById(R.id.icon_eight);
		icon_nine=(ImageButton)findViewById(R.id.icon_nine);
		icon_ten=(ImageButton)findViewById(R.id.icon_ten);
		
		icon_one.setOnClickListener(new IconOnClickListener());
		icon_two.setOnClickListener(new IconOnClickListener());
		icon_three.setOnClickListener(new IconOnClickListener());
		icon_four.setOnClickListener(new IconOnClickListener());
		icon_five.setOnClickListener(new IconOnClickListener());
		icon_six.setOnClickListener(new IconOnClickListener());
		icon_seven.setOnClickListener(new IconOnClickListener());
		icon_eight.setOnClickListener(new IconOnClickListener());
		icon_nine.setOnClickListener(new IconOnClickListener());
		icon_ten.setOnClickListener(new IconOnClickListener());
	}

	/**
	 * Maps a tapped view's id to a destination, and an id outside the ten cases falls through the
	 * switch and does nothing. The three fields are overwritten on every tap and only carry the
	 * last intent, window and view.
	 */
	class IconOnClickListener implements View.OnClickListener {
		Intent intent = null;
		Window w = null;
		View view = null;
		public void onClick(View v) {
		
			switch(v.getId()) {
			case R.id.icon_one:
			 // The string passed to startActivity is the key the host tracks this embedded
			 // activity under. With FLAG_ACTIVITY_SINGLE_TOP, an instance already running under
			 // the same key is reused and handed the intent rather than recreated, so a tool keeps
			 // its state between visits.
			 intent = new Intent(ToolActivity.this, ToolKaihuActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuActivity",intent);
			 view = w.getDecorView();
			 // Swapping the host's content to the child's decor view is what makes the tool
			 // visible; without it the activity would run while the grid stayed on screen.
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_two:
			 intent = new Intent(ToolActivity.this, ToolJiaocunActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);		
				break;
			case R.id.icon_three:
			 intent = new Intent(ToolActivity.this, ToolDaikuanActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_four:
			 intent = new Intent(ToolActivity.this, ToolTiquActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_five:
			 intent = new Intent(ToolActivity.this, ToolLoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolLoginActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_six:
			 intent = new Intent(ToolActivity.this, ToolServiceWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolServiceWebActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);				
				break;
			case R.id.icon_seven:
			 intent = new Intent(ToolActivity.this, ToolBankServiceWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolBankServiceWebActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_eight:
			 intent = new Intent(ToolActivity.this, ToolTimeActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTimeActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_nine:
			 intent = new Intent(ToolActivity.this, ToolRateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 w = ToolGroup.group.getLocalActivityManager().startActivity("ToolRateActivity",intent);
			 view = w.getDecorView();
			 ToolGroup.group.setContentView(view);
				break;
			case R.id.icon_ten:
				Uri uri = Uri.parse("tel:0516-12329");
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. It is started from this activity directly rather than through the
				// host, because the dialer is a separate app.
				intent = new Intent(Intent.ACTION_DIAL, uri);
				ToolActivity.this.startActivity(intent);
				break;
			}
		}
	}
}
