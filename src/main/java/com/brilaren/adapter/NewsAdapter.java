/*
 * Shows a list of News items as rows with a title and a details line, and opens WebPageActivity
 * when a row is tapped. The mark given to the constructor picks two things: how the details line
 * is worded, and which activity group hosts the page. A tap copies the chosen item's fields into
 * public static fields, then starts the page inside that group's local activity manager and makes
 * it the group's content. For a mark outside 1–19 the details line is not set, and a tap changes
 * nothing.
 */
package com.brilaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaren.activity.ManagerGroup;
import com.brilaren.activity.NewsGroup;
import com.brilaren.activity.R;
import com.brilaren.activity.ToolGroup;
import com.brilaren.activity.WebPageActivity;
import com.brilaren.entity.News;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<News> list;
	/**
	 * These static fields are shared by every adapter instance, so the most recent tap in any list
	 * overwrites them. They stay null until the first tap.
	 */
	public static String ID = null;
	public static String TITLE = null;
	public static String TIME = null;
	public static String FROMWHERE = null;
	public static String EDITOR = null;
	/**
	 * Selects both the row format in getView and the hosting group in ClickListener. Only the
	 * values 1 through 19 are handled.
	 */
	private int mark;
	/**
	 * Holds the last size reported by getCount. It is recomputed on each call.
	 */
	int count;

	public NewsAdapter(Context context, ArrayList<News> totalList,
			int mark) {
		this.context = context;
		this.list = totalList;
		// 赋值类型判断
		this.mark = mark;
	}

	@Override
	public int getCount() {
		// A null list gives an empty view instead of failing.
		if (list == null)
			count = 0;
		else
			count = list.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions fall through to ArrayList.get, which throws.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		Holder holder;
		// A new row is inflated only when there is no recycled view to reuse. The Holder kept in
		// the view's tag lets recycled rows skip findViewById.
		if (view == null) {
			// With a null root, the layout params declared on newsitem's root element are not
			// applied to a parent.
			view = LayoutInflater.from(context).inflate(R.layout.newsitem, null);
			holder = new Holder();
			holder.tvTitle = (TextView) view.findViewById(R.id.newstitleitem_id);
			holder.tvAddDate = (TextView) view.findViewById(R.id.newsadddateitem_id);
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();
		// 获取资源
		String title = list.get(position).getTitle();
		String time = list.get(position).getTime();
		String from = list.get(position).getFromWhere();

		holder.tvTitle.setText(title);
		// Marks 1 and 2 put the time first. For example, time "t", source "x" and read count 5
		// give "t     来源：x     阅读次数：5". Marks 3 to 19 drop the time and give "来源：x     阅读次数：5".
		switch (mark) {
		case 1:
			holder.tvAddDate.setText(time + "     " + "来源：" + from + "     "
					+ "阅读次数：" + list.get(position).getReadCount());
			break;
		case 2:
			holder.tvAddDate.setText(time + "     " + "来源：" + from + "     "
					+ "阅读次数：" + list.get(position).getReadCount());
			break;
		case 3:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 4:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 5:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 6:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 7:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 8:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 9:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 10:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 11:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 12:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 13:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 14:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 15:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 16:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 17:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 18:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		case 19:
			holder.tvAddDate.setText("来源：" + from + "     " + "阅读次数："
					+ list.get(position).getReadCount());
			break;
		}
		// A fresh listener is attached on every bind. A recycled view therefore opens the row it
		// now shows, not the one it showed before.
		view.setOnClickListener(new ClickListener(list.get(position)
				.getContent(), position));
		return view;
	}

	/**
	 * Caches the two text views of one row so that rebinding only sets text.
	 */
	static class Holder {
		TextView tvTitle;
		TextView tvAddDate;
	}

	/**
	 * Remembers the row's content string and position at bind time. The item's other fields are
	 * read from the list only when the row is clicked.
	 */
	class ClickListener implements OnClickListener {
		private String contentUrl;
		private int position;

		public ClickListener(String contentUrl, int position) {
			this.contentUrl = contentUrl;
			this.position = position;
		}

		public void onClick(View v) {
			// These four static fields are filled before the activity is started, so they already
			// hold the tapped item when the page is created.
			TITLE = list.get(position).getTitle();
			TIME = list.get(position).getTime();
			FROMWHERE = list.get(position).getFromWhere();
			EDITOR = list.get(position).getEditor();
			// FLAG_ACTIVITY_SINGLE_TOP is set on the intent to WebPageActivity.
			Intent intent = new Intent(context, WebPageActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			View view;
			// Each mark gives ID its own one-letter prefix, from "a" for mark 1 up to "s" for mark
			// 19. For example, mark 5 with content "42" yields "e42". Mark 1 is hosted by
			// NewsGroup, mark 2 by ManagerGroup, and marks 3 to 19 by ToolGroup.
			switch (mark) {
			case 1:
				ID = "a" + contentUrl;
				// The fixed id "WebPageActivity" makes the group's local activity manager reuse
				// any activity already registered under that id rather than add another.
				view = NewsGroup.group
						.getLocalActivityManager()
						.startActivity("WebPageActivity", intent)
						.getDecorView();
				// Setting the decor view as the group's content replaces whatever the group was
				// showing, including this list.
				NewsGroup.group.setContentView(view);
				break;
			case 2:
				ID = "b" + contentUrl;
				view = ManagerGroup.group
						.getLocalActivityManager()
						.startActivity("WebPageActivity", intent)
						.getDecorView();
				// Same flow as mark 1, but hosted inside ManagerGroup.
				ManagerGroup.group.setContentView(view);
				break;
			case 3:
				ID = "c" + contentUrl;
				// Marks 3 to 19 all use ToolGroup and differ only in the ID prefix.
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 4:
				ID = "d" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 5:
				ID = "e" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 6:
				ID = "f" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 7:
				ID = "g" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 8:
				ID = "h" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 9:
				ID = "i" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 10:
				ID = "j" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 11:
				ID = "k" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 12:
				ID = "l" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 13:
				ID = "m" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 14:
				ID = "n" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 15:
				ID = "o" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 16:
				ID = "p" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 17:
				ID = "q" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 18:
				ID = "r" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			case 19:
				// Mark 19 is the last value handled. Any higher mark leaves ID unchanged and opens
				// nothing.
				ID = "s" + contentUrl;
				view = ToolGroup.group.getLocalActivityManager()
						.startActivity("WebPageActivity", intent).getDecorView();
				ToolGroup.group.setContentView(view);
				break;
			}
		}
	}
}
