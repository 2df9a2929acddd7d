/*
 * Shows a growing list of BbtTeacher records as rows with an avatar, a name line, a class line and
 * a phone line. Callers append pages with addData or empty the list with clearAdapter, and both
 * ask the list view to rebind. getView reuses recycled rows through a Holder kept as the view tag,
 * builds an avatar URL from the teacher number and loads it with the shared ImageLoader. Tapping
 * the avatar opens PhotoViewActivity with that URL.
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
import com.solterel.app.model.BbtTeacher;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Random;

/**
 * Turns off the lint warning for inflating with a null parent, which getView does.
 */
@SuppressLint("InflateParams")
public class BbtTeacherAdapter extends BaseAdapter {

	private ArrayList<BbtTeacher> bbtTeachers = new ArrayList<BbtTeacher>();

	private Context mContext;
	private DisplayImageOptions options;

	public BbtTeacherAdapter(Context context) {
		mContext = context;

		// Built once and passed to every displayImage call, so loaded avatars stay in the memory
		// and disk caches across scrolling.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends after the current items instead of replacing them, so a caller that wants a fresh
	 * list calls clearAdapter first.
	 */
	public void addData(ArrayList<BbtTeacher> bbtTeachers) {
		this.bbtTeachers.addAll(bbtTeachers);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtTeachers.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtTeachers.size();
	}

	@Override
	public BbtTeacher getItem(int position) {
		return bbtTeachers.get(position);
	}

	/**
	 * Ids are row positions, so after clearAdapter and addData the same id can refer to a
	 * different teacher.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// With no row to recycle, one is inflated and its child views are looked up once and
		// stored in a Holder tag, so recycled rows skip these lookups.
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
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtTeacher bbtTeacher = getItem(position);
		// avatar is picked at random from a fixed set of face images, seeded by the teacher's
		// number so that each teacher keeps one
		Random rand = new Random(bbtTeacher.getTno());
		// Gives an index from 0 to 175, and because Random with the same seed always produces the
		// same sequence, a given teacher number yields the same index on every bind.
		int randNum = rand.nextInt(176);
		String photo = "http://avatars.example/face/face (" + randNum + ").jpg";
		if (StringUtil.isEmpty(photo)) {
			holder.img_teacher_avater.setVisibility(View.GONE);
		} else {
			// Visibility is set on both branches because a recycled row may still hold the state
			// left by the item it showed before.
			holder.img_teacher_avater.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo,
					holder.img_teacher_avater, options);
			holder.img_teacher_avater
					.setOnClickListener(new MyOnclickListener(photo));
		}
		holder.txt_teacher_name.setText("姓名：" + bbtTeacher.getTname());
		holder.txt_class_sex.setText("班级：" + bbtTeacher.getTclass());
		holder.txt_phone.setText("电话号码：" + bbtTeacher.getTmobile());

		return convertView;
	}

	static class Holder {
		ImageView img_teacher_avater;
		TextView txt_teacher_name, txt_class_sex, txt_phone;
	}

	/**
	 * 放大图片
	 * 
	 */
	class MyOnclickListener implements View.OnClickListener {
		private String photo;

		public MyOnclickListener(String photo) {
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			// The outer adapter's context starts the activity, and the URL travels under the extra
			// key "photo".
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			mContext.startActivity(intent);
		}
	}

}
