/*
 * Supplies the tiles of the main menu grid from two fixed arrays, one label and one icon per
 * position. The count comes from the label array, and each getView call binds the icon and label
 * at that position onto a recycled or newly inflated tile.
 */
package com.solterel.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterel.app.R;

public class MainMenuAdapter extends BaseAdapter {

	/**
	 * menus and menuIcons are read side by side by position, so they must stay the same length; a
	 * label without a matching icon would make getView throw ArrayIndexOutOfBoundsException.
	 */
	private String menus[] = { "园区简介", "动态通知", "教学环境", "教师展示", "每周食谱", "明星宝贝",
			"课程计划", "视频监控" };
	private int menuIcons[] = { R.drawable.ic_main_school_intro,
			R.drawable.ic_main_school_news, R.drawable.ic_main_edu_state,
			R.drawable.ic_main_edu_show, R.drawable.ic_main_day_food,
			R.drawable.ic_main_baby_star, R.drawable.ic_main_subject,
			R.drawable.ic_main_video };

	private Context mContext;

	public MainMenuAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item, so callers have to act on the position or id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_main_grid_item, null);
			holder = new Holder();
			holder.img_item_icon = (ImageView) convertView
					.findViewById(R.id.img_item_icon);
			holder.txt_item_name = (TextView) convertView
					.findViewById(R.id.txt_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The icon is set as the background, not the image source, and it is replaced on every
		// bind so a recycled tile shows the right one.
		holder.img_item_icon
				.setBackgroundResource(menuIcons[position]);
		holder.txt_item_name.setText(menus[position]);
		return convertView;
	}

	static class Holder {
		ImageView img_item_icon;
		TextView txt_item_name;
	}
}
