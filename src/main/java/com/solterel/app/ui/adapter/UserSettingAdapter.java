/*
 * Supplies the rows of a fixed three-entry settings menu from side-by-side arrays of labels and
 * icons. The count comes from the label array, and getView binds both entries at a position onto a
 * recycled or newly inflated row.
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

public class UserSettingAdapter extends BaseAdapter{
	
	/**
	 * Read together with menuIcons by position, so both arrays need the same length or getView
	 * will index past one of them.
	 */
	public String menus[] = { "编辑个人资料", "修改手机号码", "修改登录密码"};
	public int menuIcons[] = { R.drawable.ic_icon_children, R.drawable.ic_icon_phone, R.drawable.ic_icon_password };

	private Context mContext;

	public UserSettingAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return menus.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null) {
			// The parent is given with false so the row's layout parameters are resolved while the
			// list view itself does the attaching.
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
