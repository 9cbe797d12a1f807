/*
 * Shows an article page in a WebView, picking its header image, title lines and back destination
 * from a one-letter code at the front of the static NewsAdapter.ID. onResume reads that code
 * together with NewsAdapter's TITLE, TIME, FROMWHERE and EDITOR statics, styles the header, sets
 * up the WebView and loads the rest of the ID as the URL, then clears ID. The letter is kept in
 * firstChar so Backlistener can later ask NewsGroup, ManagerGroup or ToolGroup to start the
 * matching screen and show its window. NewsAdapter.ID must be set before this activity resumes, or
 * no page is chosen.
 */
package com.brilaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilaren.adapter.NewsAdapter;

/**
 * All per-page input arrives through NewsAdapter's static fields rather than the intent, so
 * whoever opens this screen must fill those fields first.
 */
public class WebPageActivity extends Activity {
	private WebView webView;
	private TextView back;
	
	/**
	 * Set true only when a page with prefix "a" is shown; this class never sets it back to false,
	 * so once set it stays true unless code elsewhere resets it.
	 */
	public static boolean isRunning = false;
	/**
	 * Same as isRunning but for prefix "b"; also never cleared here.
	 */
	public static boolean isRunningManager = false;
	
	/**
	 * Indexes 0 to 18 are compared against the first letter of the ID, once in onResume to style
	 * the header and once in Backlistener to pick the return screen. For example, an ID of "d"
	 * followed by a URL matches prefixes[3].
	 */
	String[] prefixes = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t"};    
	/**
	 * Kept after onResume so the back button knows which screen to return to. It is only assigned
	 * when a resume finds a non-null NewsAdapter.ID; until then back does nothing.
	 */
	String firstChar;
	/**
	 * Header container whose background drawable changes with the prefix.
	 */
	private RelativeLayout web_layout_id;
	private TextView webTitle;
	private TextView webcontent;
	
	   @Override 
	    protected void onCreate(Bundle savedInstanceState) 
	    { 
	        super.onCreate(savedInstanceState); 
	        // Only the layout is set here; the view lookups, listener and WebView setup all happen
	        // in onResume, so they are redone on every resume.
	        setContentView(R.layout.webpage); 
		}
	   @Override
	    protected void onResume() {
	        super.onResume();
		   
		   // Stays null when NewsAdapter.ID is null or its first letter matches none of the
		   // checked prefixes, and is passed to loadUrl as it is.
		   String url = null;
		    back=(TextView)findViewById(R.id.webpage_back_id);
		    web_layout_id = (RelativeLayout)findViewById(R.id.web_layout_id);
		    webView=(WebView)findViewById(R.id.webpage_id);
		    webTitle = (TextView)findViewById(R.id.webpage_title_id);
		    webcontent = (TextView)findViewById(R.id.webpage_time_id);
		    
		    // The first letter of the ID selects the section, the rest is the page URL
		    if(NewsAdapter.ID!=null){
			    // An empty ID would make substring(0, 1) throw StringIndexOutOfBoundsException, so
			    // a non-empty ID is assumed.
			    firstChar= NewsAdapter.ID.substring(0, 1);
			    
			    // The checks are separate ifs rather than else-ifs, but since firstChar is a
			    // single letter at most one of them can match.
			    if(firstChar.equals(prefixes[0])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.newstitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 // Only prefixes "a" and "b" show the time; the remaining branches list just
			    	 // source and editor.
			    	 webcontent.setText("时间："+NewsAdapter.TIME+"     来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    	 // Marks that a prefix "a" page has been shown; no reset happens in this
			    	 // class.
			    	 isRunning = true;
			    }
			    if(firstChar.equals(prefixes[1])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.managertitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("时间："+NewsAdapter.TIME+"     来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    	 // Marks that a prefix "b" page has been shown; no reset happens in this
			    	 // class.
			    	 isRunningManager = true;
			    }
			    if(firstChar.equals(prefixes[2])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.lilv);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    // Prefixes "d" through "g" share the same header image and text; they differ only
			    // in where the back button returns.
			    if(firstChar.equals(prefixes[3])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.kaihutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[4])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.kaihutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[5])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.kaihutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[6])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.kaihutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    // Prefixes "h" through "k" share one header image, "l" through "o" another and "p"
			    // through "s" a third.
			    if(firstChar.equals(prefixes[7])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.jiaocuntitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[8])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.jiaocuntitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[9])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.jiaocuntitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[10])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.jiaocuntitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[11])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.daikuantitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[12])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.daikuantitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[13])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.daikuantitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[14])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.daikuantitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[15])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.tiqutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[16])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.tiqutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[17])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.tiqutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
			    if(firstChar.equals(prefixes[18])){
			    	 url = NewsAdapter.ID.substring(1);
			    	 web_layout_id.setBackgroundResource(R.drawable.tiqutitle);
			    	 webTitle.setText(NewsAdapter.TITLE);
			    	 webcontent.setText("来源："+NewsAdapter.FROMWHERE+"     作者："+NewsAdapter.EDITOR);
			    }
		    }
		    
	        // A new listener is set on every resume, replacing the previous one on the same view.
	        back.setOnClickListener(new Backlistener());  
	        
		    // Text size, JavaScript, zoom and layout settings are applied again on each resume
		    // before the page loads.
		    WebSettings ws = webView.getSettings();
		    ws.setTextSize(WebSettings.TextSize.NORMAL);
		    ws.setJavaScriptEnabled(true);
		    webView.getSettings().setSupportZoom(true);//设置缩放
		    webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);//设置默认大小
		    webView.getSettings().setBuiltInZoomControls(true);//显示放大缩小controller
		    
		    // Single-column layout reflows the page to fit the screen width.
		    ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //网页适应屏幕
		    // Forwards load progress and page title to this activity's window.
		    webView.setWebChromeClient(new MyChromeClient());

		    //载入相应网址内容   
		    webView.loadUrl(url); 
		    
		    // Cleared after loading so the same selection is not applied again. A later resume
		    // without a fresh ID skips the prefix block, so firstChar and the header texts keep
		    // the values from the previous page.
		    NewsAdapter.ID = null;
	    } 
	   
		/**
		 * Sends the user back to the screen the article came from, chosen by the firstChar saved
		 * in onResume.
		 */
		class Backlistener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
			      // Only the back view is handled; any other id goes straight to default.
			      switch (v.getId())
			        { 
			            case R.id.webpage_back_id: 
			            	// Without a selection from an earlier resume there is no screen to return to.
			            	if(firstChar == null){
			            		break;
			            	}
			            	// Each branch builds an intent for its target screen with
			            	// FLAG_ACTIVITY_SINGLE_TOP, starts it through the owning group's
			            	// LocalActivityManager under a fixed id, and makes that screen's decor
			            	// view the group's content. For "a" the target is NewsActivity inside
			            	// NewsGroup.
			            	if(firstChar.equals(prefixes[0])){
				                Intent intent = new Intent(WebPageActivity.this, NewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                // The id string passed here matches the class name, so the same
				                // screen is started under the same id each time this letter is
				                // used.
				                Window w = NewsGroup.group.getLocalActivityManager().startActivity("NewsActivity", intent);     
				                View view = w.getDecorView(); 
				                // Replaces the group's visible content with the returned screen's
				                // window, which is how this page is left.
				                NewsGroup.group.setContentView(view); 		  
			            	}
			            	// Prefix "b" returns to ManagerActivity inside ManagerGroup.
			            	if(firstChar.equals(prefixes[1])){
				                Intent intent = new Intent(WebPageActivity.this, ManagerActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ManagerGroup.group.getLocalActivityManager().startActivity("ManagerActivity", intent);     
				                View view = w.getDecorView(); 
				                ManagerGroup.group.setContentView(view); 		  
			            	}
			            	// From "c" on, every prefix returns through ToolGroup, each to its own
			            	// activity; "c" goes to ToolRateActivity.
			            	if(firstChar.equals(prefixes[2])){
				                Intent intent = new Intent(WebPageActivity.this, ToolRateActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolRateActivity", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	// Prefixes "d" to "g" map in order to ToolKaihuOne through
			            	// ToolKaihuFour.
			            	if(firstChar.equals(prefixes[3])){
				                Intent intent = new Intent(WebPageActivity.this, ToolKaihuOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuOne", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[4])){
				                Intent intent = new Intent(WebPageActivity.this, ToolKaihuTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuTwo", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[5])){
				                Intent intent = new Intent(WebPageActivity.this, ToolKaihuThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuThree", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[6])){
				                Intent intent = new Intent(WebPageActivity.this, ToolKaihuFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolKaihuFour", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	// Prefixes "h" to "k" map in order to ToolJiaocunOne through
			            	// ToolJiaocunFour.
			            	if(firstChar.equals(prefixes[7])){
				                Intent intent = new Intent(WebPageActivity.this, ToolJiaocunOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunOne", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[8])){
				                Intent intent = new Intent(WebPageActivity.this, ToolJiaocunTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunTwo", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[9])){
				                Intent intent = new Intent(WebPageActivity.this, ToolJiaocunThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunThree", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[10])){
				                Intent intent = new Intent(WebPageActivity.this, ToolJiaocunFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolJiaocunFour", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	// Prefixes "l" to "o" map in order to ToolDaikuanOne through
			            	// ToolDaikuanFour.
			            	if(firstChar.equals(prefixes[11])){
				                Intent intent = new Intent(WebPageActivity.this, ToolDaikuanOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanOne", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[12])){
				                Intent intent = new Intent(WebPageActivity.this, ToolDaikuanTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanTwo", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[13])){
				                Intent intent = new Intent(WebPageActivity.this, ToolDaikuanThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanThree", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[14])){
				                Intent intent = new Intent(WebPageActivity.this, ToolDaikuanFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolDaikuanFour", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	// Prefixes "p" to "s" map in order to ToolTiquOne through
			            	// ToolTiquFour.
			            	if(firstChar.equals(prefixes[15])){
				                Intent intent = new Intent(WebPageActivity.this, ToolTiquOne.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquOne", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[16])){
				                Intent intent = new Intent(WebPageActivity.this, ToolTiquTwo.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquTwo", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[17])){
				                Intent intent = new Intent(WebPageActivity.this, ToolTiquThree.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquThree", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
			            	if(firstChar.equals(prefixes[18])){
				                Intent intent = new Intent(WebPageActivity.this, ToolTiquFour.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				                Window w = ToolGroup.group.getLocalActivityManager().startActivity("ToolTiquFour", intent);     
				                View view = w.getDecorView(); 
				                ToolGroup.group.setContentView(view); 		  
			            	}
				            	
				         // A matched back-button case has no break of its own and falls through to
				         // here, which only leaves the switch.
				         default: 
				                break;      
				        }
					}	
		}
		/**
		 * Passes WebView page events on to the enclosing activity's window.
		 */
		class MyChromeClient extends WebChromeClient
		{
		@Override public void onProgressChanged(WebView view, int newProgress) 
		{
		// WebView reports progress from 0 to 100, while the activity's window progress runs from 0
		// to 10000, so for example 45 becomes 4500.
		setProgress(newProgress*100);
		super.onProgressChanged(view, newProgress);
		}
		@Override public void onReceivedTitle(WebView view, String title) 
		{
		// The loaded page's own title replaces the activity title each time one is received.
		setTitle(title);
		super.onReceivedTitle(view, title);
		}
		}
}
