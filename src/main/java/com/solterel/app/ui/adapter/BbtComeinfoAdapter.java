/*
 * Lists BbtComeinfo records as rows of layout_io_item, each with a picture and labelled time,
 * name, class, status and temperature. Callers append with addData or empty with clearAdapter, and
 * both call notifyDataSetChanged. getView reuses recycled rows through a Holder tag. It builds
 * each picture URL from a fixed base plus the record's photo name and loads it with placeholder
 * and error drawables. Tapping the picture opens PhotoViewActivity on the same URL.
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
import com.solterel.app.model.BbtComeinfo;
import com.solterel.app.ui.PhotoViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class BbtComeinfoAdapter extends BaseAdapter {

	/**
	 * The adapter owns this backing list, and addData only copies element references into it.
	 */
	private ArrayList<BbtComeinfo> bbtComeinfo = new ArrayList<BbtComeinfo>();
	private Context mContext;

	private DisplayImageOptions options;

	public BbtComeinfoAdapter(Context context) {
		mContext = context;
		// A loading drawable shows while a picture downloads, and an error drawable shows for an
		// empty URI or a failed load. The memory cache is off and only the disk cache is used.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(false)
				.cacheOnDisc(true).build();
	}

	public void addData(ArrayList<BbtComeinfo> bbtComeinfo) {
		this.bbtComeinfo.addAll(bbtComeinfo);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtComeinfo.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtComeinfo.size();
	}

	@Override
	public BbtComeinfo getItem(int position) {
		return bbtComeinfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The lint suppression is on this method only, because rows are inflated with a null parent.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The views are looked up once per inflated row and cached in the Holder tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_io_item, null);
			holder.img_desc = (ImageView) convertView
					.findViewById(R.id.img_desc);
			holder.txt_date = (TextView) convertView
					.findViewById(R.id.txt_date);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) convertView
					.findViewById(R.id.txt_class);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.txt_status);
			holder.txt_temp = (TextView) convertView
					.findViewById(R.id.txt_temp);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtComeinfo bbtComeinfos = getItem(position);
		// String concatenation turns a null photo name into the text "null", so the URL is never
		// null or empty.
		String photo = "http://files-host.example/files/" + bbtComeinfos.getPhoto();
		// An OutOfMemoryError thrown by the load call is caught, so the row still gets its click
		// listener and text.
		try {
			ImageLoader.getInstance().displayImage(photo, holder.img_desc,
					options);
		} catch (OutOfMemoryError error) {
		}
		// The listener is set on every bind because a URL is always built.
		holder.img_desc.setOnClickListener(new MyOnclickListener(photo));
		holder.txt_date.setText("时间：" + bbtComeinfos.getTime());
		holder.txt_name.setText("名字：" + bbtComeinfos.getCname());
		holder.txt_class.setText("班级：" + bbtComeinfos.getClass_());
		// The mark value is appended as text after a fixed label, with no mapping to other words.
		holder.txt_status.setText("状态：" + bbtComeinfos.getMark());
		holder.txt_temp.setText("体温：" + bbtComeinfos.getTemp());
		return convertView;
	}

	static class Holder {
		ImageView img_desc;
		TextView txt_date;
		TextView txt_name;
		TextView txt_class;
		TextView txt_status;
		TextView txt_temp;
	}

	/**
	 * A new instance per bind carries that row's URL, and onClick uses the adapter's mContext.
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
