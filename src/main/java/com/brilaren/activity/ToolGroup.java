/*
 * Hosts the tool screens as embedded activities: it keeps itself in a static field that children
 * use to swap the shown window, passes back and key presses to the current child, and on resume
 * shows ToolActivity when none of the listed children's static isRunning flags is set.
 */
package com.brilaren.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

/*
 * 公积金工具的通用容器，各子界面通过LocalActivityManager在其中切换显示
 */
public class ToolGroup extends ActivityGroup {
	public static ToolGroup group;

	/**
	 * 保存当前实例，供子界面切换时使用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Children reach the group only through this field, so it must be set before any of them
		// switches screens.
		group = this;    
	}
	
	@Override
	public void onBackPressed() {
		group.getLocalActivityManager().getCurrentActivity().onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("这是什么键----->ToolGroup");
		// The child's return value tells the framework whether the key was handled.
		return getCurrentActivity().onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		//判断是否有子界面在运行，如果都没有则跳转到ToolActivity页
		if(ToolLoginActivity.isRunning || ToolLoginMsgActivity.isRunning || ToolRateActivity.isRunning  || ToolKaihuActivity.isRunning
				|| ToolJiaocunActivity.isRunning || ToolDaikuanActivity.isRunning || ToolTiquActivity.isRunning || ToolKaihuOne.isRunning 
				   || ToolKaihuTwo.isRunning || ToolKaihuThree.isRunning || ToolKaihuFour.isRunning || ToolJiaocunOne.isRunning || ToolJiaocunTwo.isRunning  || ToolJiaocunThree.isRunning  
				       || ToolJiaocunFour.isRunning  || ToolDaikuanOne.isRunning || ToolDaikuanTwo.isRunning  || ToolDaikuanThree.isRunning || ToolDaikuanFour.isRunning || ToolTiquOne.isRunning 
				         || ToolTiquTwo.isRunning || ToolTiquThree.isRunning || ToolTiquFour.isRunning || ToolServiceWebActivity.isRunning || ToolBankServiceWebActivity.isRunning 
				           || ToolTimeActivity.isRunning){
			}else{
			// Reached only when every listed flag is false, such as after a child's back listener
			// cleared its own; otherwise the current child stays showing.
			Intent intent = new Intent(this, ToolActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			Window w = group.getLocalActivityManager().startActivity("ToolActivity", intent);
			View view = w.getDecorView();
			group.setContentView(view);
		}	
	}
}
