/*
 * Lists BbtComment records using the same layout_item_status rows as the post list. Callers append
 * with addData or empty with clearAdapter, and both notify the list view. getView reuses recycled
 * rows through a Holder tag, loads an optional picture through ImageLoader and fills the date,
 * title, read count and a shortened body. Tapping the picture opens PhotoViewActivity on its URL.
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
import com.solterel.app.model.BbtComment;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtCommentAdapter extends BaseAdapter {

	/**
	 * The adapter owns this backing list, and rows follow its insertion order.
	 */
	private ArrayList<BbtComment> bbtComment = new ArrayList<BbtComment>();
	private Context mContext;

	private DisplayImageOptions options;

	public BbtCommentAdapter(Context context) {
		mContext = context;
		// Memory and disk caching are on, and the options are built once for every picture load.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Appends and refreshes. Calling it with the same page twice duplicates the rows.
	 */
	public void addData(ArrayList<BbtComment> bbtComment) {
		this.bbtComment.addAll(bbtComment);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtComment.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtComment.size();
	}

	@Override
	public BbtComment getItem(int position) {
		return bbtComment.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions and do not identify a comment across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The view lookups run only for newly inflated rows, and recycled rows reuse the Holder
		// from the tag.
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
			holder.txt_sum = (TextView) convertView.findViewById(R.id.txt_sum);
			holder.img_user = (ImageView) convertView
					.findViewById(R.id.img_user);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtComment comment = getItem(position);
		String photo = comment.getPubpic();
		// Both branches set visibility, because a recycled row may carry the state of an earlier
		// comment.
		if (StringUtil.isEmpty(photo)) {
			holder.img_status.setVisibility(View.GONE);
		} else {
			holder.img_status.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, holder.img_status,
					options);
			// Each bind replaces the listener, so a tap opens this comment's picture.
			holder.img_status.setOnClickListener(new MyOnclickListener(photo));
		}
		holder.txt_status_date.setText(comment.getPubtime());
		// The shared layout has a poster-name slot that comments do not fill. It is blanked so a
		// recycled row shows nothing there.
		holder.txt_school_name.setText("");
		// Unlike the post and feedback lists, the title is shown at full length with no ellipsize
		// step.
		holder.txt_title.setText(comment.getTitle());
		// The read count is appended after a fixed label, so a null count shows as the text
		// "null".
		holder.txt_sum.setText("阅读量" + comment.getSum());
		String content = comment.getContent();
		if (!StringUtil.isEmpty(content)) {
			// Content under 120 characters shows whole, and longer text passes through
			// ellipsize with 240 and "...".
			if (content.length() < 120) {
				holder.txt_status_content.setText(content);
			} else {
				holder.txt_status_content.setText(StringUtil
						.ellipsize(content, 240, "..."));
			}
		} else {
			// Cleared so a recycled row does not keep an earlier comment's body.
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
		TextView txt_sum;
	}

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
