/*
 * A menu screen shown inside the about tab's activity group, where each button either swaps the
 * group's content for a sub page or opens the phone dialer. Sub pages are started through the
 * local activity manager of the static AboutUsGroup.group under fixed ids, and their decor view
 * becomes the group's content view. AboutUsGroup must have run its onCreate before any click,
 * since that is where group is set.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

@SuppressWarnings("deprecation")
public class AboutUsActivity extends Activity {
	
	//定义About按钮
	private Button btn_one;
	private Button btn_two;
	private Button btn_three;
	private Button btn_four;
	private Button btn_five;
	private Button btn_six;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 //设置无标题
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.aboutus);
		
		//获取按钮
		btn_one=(Button)findViewById(R.id.setone_id);
		btn_two=(Button)findViewById(R.id.settwo_id);
		btn_three=(Button)findViewById(R.id.setthree_id);
		btn_four=(Button)findViewById(R.id.setfour_id);
		btn_five=(Button)findViewById(R.id.setfive_id);
		btn_six=(Button)findViewById(R.id.setsix_id);
		
		//为按钮设置监听
		btn_one.setOnClickListener(new ButtonOnClickListener());
		btn_two.setOnClickListener(new ButtonOnClickListener());
		btn_three.setOnClickListener(new ButtonOnClickListener());
		btn_four.setOnClickListener(new ButtonOnClickListener());
		btn_five.setOnClickListener(new ButtonOnClickListener());
		btn_six.setOnClickListener(new ButtonOnClickListener());
		
	}
	
	 
	/**
	 * Handles clicks from the menu buttons by switching on the clicked view's id; ids not listed
	 * in the switch do nothing.
	 */
	class  ButtonOnClickListener implements View.OnClickListener{
		Intent intent=null;
		Window w=null;
		View view=null;
	

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setone_id:
				// With FLAG_ACTIVITY_SINGLE_TOP and a fixed id, the local activity manager can
				// reuse an already started page under "AboutUsHangye" instead of building a new
				// one each time.
				intent = new Intent(AboutUsActivity.this, AboutUsHangye.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsHangye", intent);
				view=w.getDecorView();
				// Replacing the group's content view with the page's decor view is what makes the
				// page visible inside the tab.
				AboutUsGroup.group.setContentView(view);
				break;
			case R.id.settwo_id:
				intent = new Intent(AboutUsActivity.this, AboutUsYinsi.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsYinsi", intent);
				view=w.getDecorView();
				AboutUsGroup.group.setContentView(view);
				break;
			case R.id.setthree_id:
				intent = new Intent(AboutUsActivity.this, AboutUsHelp.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				w=AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsHelp", intent);
				view=w.getDecorView();
				AboutUsGroup.group.setContentView(view);
				break;
			case R.id.setfour_id:
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Uri uri=Uri.parse("tel:0516-12329");
				Intent intent=new Intent(Intent.ACTION_DIAL,uri);
				startActivity(intent);
				break;
			case R.id.setfive_id:
				 intent=new Intent(AboutUsActivity.this,AboutUsZhizuo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 w=AboutUsGroup.group.getLocalActivityManager().startActivity("AboutUsZhizuo", intent);
				 view=w.getDecorView();
				 AboutUsGroup.group.setContentView(view);
				break;
			}
			
		}
		
	}
}
