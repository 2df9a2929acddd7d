/*
 * Shows a growing list of BbtIntro posts as rows of layout_item_status. Callers append pages with
 * addData or empty the list with clearAdapter, and both call notifyDataSetChanged so the list view
 * asks getCount and getView again. getView reuses recycled rows through a Holder kept as the view
 * tag. It loads the post picture and the poster photo through the shared ImageLoader singleton and
 * shortens long titles and bodies with StringUtil.ellipsize. Tapping the post picture opens
 * PhotoViewActivity, passing the URL in the "photo" extra.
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
import com.solterel.app.model.BbtIntro;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows are inflated with a null parent, so the lint warning about inflate parameters is silenced
 * for the whole class.
 */
@SuppressLint("InflateParams")
public class ArticleListAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list. addData copies the element references in, so later changes to
	 * the caller's list do not reach the adapter.
	 */
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();
	private Context mContext;

	/**
	 * Built once and used for both image loads in every row, with memory and disk caching on.
	 */
	private DisplayImageOptions options;

	public ArticleListAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends in arrival order and keeps duplicates, so adding the same page twice shows its rows
	 * twice.
	 */
	public void addData(ArrayList<BbtIntro> bbtIntros) {
		this.bbtIntros.addAll(bbtIntros);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtIntros.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtIntros.size();
	}

	@Override
	public BbtIntro getItem(int position) {
		return bbtIntros.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are only positions, so an id points at a different post after clearAdapter and a
		// later addData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available. The views are looked up once and
		// stored in the Holder, and later binds reuse them from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_status, null);
			holder.img_status = (ImageView) convertView
					.findViewById(R.id.img_status);
			holder.txt_status_date = (TextView) convertView
					.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView) convertView
					.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_status_content = (TextView) convertView
					.findViewById(R.id.txt_status_content);
			holder.img_user = (ImageView) convertView
					.findViewById(R.id.img_user);
			holder.txt_status = (TextView) convertView
					.findViewById(R.id.txt_sum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtIntro bbtIntro = getItem(position);
		String photo = bbtIntro.getPubpic();
		// Both branches set visibility because a recycled row may still be hidden or shown from
		// the post it displayed before.
		if (StringUtil.isEmpty(photo)) {
			holder.img_status.setVisibility(View.GONE);
		} else {
			holder.img_status.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, holder.img_status,
					options);
			// A new listener replaces the old one on each bind, so a tap always opens the picture
			// of the post now in this row.
			holder.img_status.setOnClickListener(new MyOnclickListener(photo));
		}
		// The review flag picks one of two fixed status labels.
		if (bbtIntro.getMark()) {
			holder.txt_status.setText("已审核");
		} else {
			holder.txt_status.setText("待审核");
		}
		ImageLoader.getInstance().displayImage(bbtIntro.getPhoto(),
				holder.img_user, options);
		holder.txt_status_date.setText(bbtIntro.getPubtime());
		holder.txt_school_name.setText(bbtIntro.getPubuser());
		// getTitle must not return null, because length() is called on it unchecked. Titles up to
		// 10 characters show whole, and from 11 on they pass through ellipsize with 18
		// and "...".
		String title = bbtIntro.getTitle();
		if (title.length() < 11) {
			holder.txt_title.setText(title);
		} else {
			holder.txt_title.setText(StringUtil.ellipsize(title, 18,
					"..."));
		}
		String content = bbtIntro.getContent();
		if (!StringUtil.isEmpty(content)) {
			// Content under 80 characters shows whole, and longer text passes through
			// ellipsize with 140 and "...".
			if (content.length() < 80) {
				holder.txt_status_content.setText(content);
			} else {
				holder.txt_status_content.setText(StringUtil
						.ellipsize(content, 140, "..."));
			}
		} else {
			// Cleared explicitly so a recycled row does not keep the previous post's body.
			holder.txt_status_content.setText("");
		}
		return convertView;
	}

	static class Holder {
		ImageView img_status;
		ImageView img_user;
		TextView txt_status_date;
		TextView txt_school_name;
		TextView txt_title;
		TextView txt_status_content;
		TextView txt_status;
	}

	/**
	 * Not static, so it can reach the adapter's mContext to start the viewer.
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
