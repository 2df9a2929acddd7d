/*
 * Supplies the rows of a fixed three-entry menu from side-by-side arrays of labels and icons. The
 * count comes from the label array, and getView binds both entries at a position onto a recycled
 * or newly inflated row.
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

public class UserTeacherAdapter extends BaseAdapter{
	/**
	 * getView reads this array and menuIcons with the same index, so adding a label needs a
	 * matching icon.
	 */
	public String menus[] = { "成长档案", "班级博客",  "作业通知"};
	public int menuIcons[] = { R.drawable.ic_icon_resource, R.drawable.ic_icon_review,R.drawable.ic_icon_publish };

	private Context mContext;

	public UserTeacherAdapter(Context context) {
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
		if(convertView == null) {
			// Passing parent with false applies the row's layout parameters without attaching it,
			// which the list view does itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_user_center, parent, false);
			holder = new Holder();
			holder.img_flag = (ImageView) convertView.findViewById(R.id.img_flag);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		holder.img_flag.setBackgroundResource(menuIcons[position]);
		holder.txt_name.setText(menus[position]);
		return convertView;
	}
	
	static class Holder {
		ImageView img_flag;
		TextView txt_name;
	}
}
