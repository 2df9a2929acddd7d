/*
 * Lists BbtChildren records as rows of layout_item_teacher. Callers append pages with addData or
 * empty the list with clearAdapter, and both notify the list view. getView reuses recycled rows
 * through a Holder kept as the view tag and fills the text views with labelled name, class, sex
 * and birth values. It picks a random avatar URL on every bind and loads it through ImageLoader.
 * Tapping the avatar opens PhotoViewActivity on that URL.
 */
package com.solterel.app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.model.BbtChildren;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

@SuppressLint("InflateParams")
public class BbtChildrenAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list, and rows follow its order.
	 */
	private ArrayList<BbtChildren> bbtChildrens = new ArrayList<BbtChildren>();
	private Context mContext;

	private DisplayImageOptions options;

	public BbtChildrenAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends without removing duplicates, then refreshes the list view.
	 */
	public void addData(ArrayList<BbtChildren> bbtChildrens) {
		this.bbtChildrens.addAll(bbtChildrens);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtChildrens.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtChildrens.size();
	}

	@Override
	public BbtChildren getItem(int position) {
		return bbtChildrens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the data is cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The views are looked up only when a row is first inflated, and recycled rows get them
		// back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_teacher, null);
			holder.img_teacher_avater = (ImageView) convertView
					.findViewById(R.id.img_teacher_avater);
			holder.txt_teacher_name = (TextView) convertView
					.findViewById(R.id.txt_teacher_name);
			holder.txt_class_sex = (TextView) convertView
					.findViewById(R.id.txt_class_sex);
			holder.txt_phone = (TextView) convertView
					.findViewById(R.id.txt_phone);
			holder.txt_cno = (TextView) convertView.findViewById(R.id.txt_cno);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtChildren bbtChildren = getItem(position);

		// 添加name
		holder.txt_cno.setVisibility(View.VISIBLE);
		holder.txt_cno.setText("姓名：" + bbtChildren.getCname());

		// random avatar picture
		Random random = new Random();
		// A new Random on each bind picks a face from 0 to 175 inclusive. The same child can
		// therefore get a different avatar each time its row scrolls back into view.
		int randNum = random.nextInt(176);
		String photo = "http://avatars-host.example/face/face (" + randNum + ").jpg";
		if (StringUtil.isEmpty(photo)) {
			holder.img_teacher_avater.setVisibility(View.GONE);
		} else {
			holder.img_teacher_avater.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo,
					holder.img_teacher_avater, options);
			// The listener stores this bind's random URL, so the viewer opens the same picture
			// that was requested for the row.
			holder.img_teacher_avater
					.setOnClickListener(new MyOnclickListener(photo));
		}
		// The view ids do not match the values shown: class goes into txt_teacher_name, sex into
		// txt_class_sex and birth date into txt_phone.
		holder.txt_teacher_name.setText("班级：" + bbtChildren.getCclass());
		holder.txt_class_sex.setText("性别：" + bbtChildren.getCsex());
		holder.txt_phone.setText("生日：" + bbtChildren.getCbirth());
		return convertView;
	}

	static class Holder {
		ImageView img_teacher_avater;
		TextView txt_teacher_name;
		TextView txt_class_sex;
		TextView txt_phone;
		TextView txt_cno;
	}

	/**
	 * An inner class, so it uses the adapter's mContext to start PhotoViewActivity.
	 */
	class MyOnclickListener implements View.OnClickListener {
		private String photo;

		public MyOnclickListener(String photo) {
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			mContext.startActivity(intent);
		}
	}
}
