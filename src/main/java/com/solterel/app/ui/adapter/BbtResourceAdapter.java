/*
 * Shows a fixed menu of four resource sections from arrays held in the adapter, with no data
 * loading. Each row of layout_item_res_center pairs a name, a one-line description and an icon at
 * the same index. getView reuses recycled rows through a Holder tag.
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

public class BbtResourceAdapter extends BaseAdapter {

	/**
	 * This array sets the row count through getCount, so every other array must have at least as
	 * many entries.
	 */
	private String[] text = { "幼教资讯", "育儿百科", "幼儿故事", "幼教资源" };
	private String[] min_text = { "提供最权威最全面最实用的资讯", "给予新手父母全程育儿指导",
			"为儿童提供丰富的儿童故事", "为幼师免费提供丰富的幼教资源" };
	/**
	 * Has eight entries, but with four rows only the first four are used.
	 */
	private int[] resIcons = { R.drawable.ic_main_school_intro,
			R.drawable.ic_main_school_news, R.drawable.ic_main_edu_state,
			R.drawable.ic_main_edu_show, R.drawable.ic_main_day_food,
			R.drawable.ic_main_baby_star, R.drawable.ic_main_day_food,
			R.drawable.ic_main_baby_star };
	private LayoutInflater mInflater;
	private Context mContext;

	public BbtResourceAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Always 4 here, matching the length of min_text.
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not a record, so callers must use it to index
		// the arrays.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		// Inflates and looks up the views once, then reuses the Holder stored as the tag on
		// recycled rows.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(
					R.layout.layout_item_res_center, null);
			mHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			mHolder.tv_min_name = (TextView) convertView.findViewById(R.id.tv_min_name);
			mHolder.im_ico = (ImageView) convertView.findViewById(R.id.im_ico);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.tv_name.setText(text[position]);
		mHolder.tv_min_name.setText(min_text[position]);
		// The icon is set as the background, not the image source, so it fills the view's bounds.
		mHolder.im_ico.setBackgroundResource(resIcons[position]);
		return convertView;
	}

	public static class Holder {
		TextView tv_name;
		TextView tv_min_name;
		ImageView im_ico;
	}
}
