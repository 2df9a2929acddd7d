/*
 * Lists BbtFeedback records using the layout_item_status rows. Callers append with addData or
 * empty with clearAdapter, and both call notifyDataSetChanged. getView reuses recycled rows
 * through a Holder tag and hides the picture slot on every row. It fills date, phone, a shortened
 * title, a replied or not-replied label and a shortened body.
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
import com.solterel.app.model.BbtFeedback;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class BbtFeedBackAdapter extends BaseAdapter {

	/**
	 * The adapter owns this backing list, and addData copies the references in order.
	 */
	private ArrayList<BbtFeedback> bbtFeedbacks = new ArrayList<BbtFeedback>();
	private Context mContext;

	private DisplayImageOptions options;

	public BbtFeedBackAdapter(Context context) {
		mContext = context;
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Keeps duplicates and refreshes the list view after each append.
	 */
	public void addData(ArrayList<BbtFeedback> bbtFeedbacks) {
		this.bbtFeedbacks.addAll(bbtFeedbacks);
		notifyDataSetChanged();
	}

	public void clearAdapter() {
		bbtFeedbacks.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bbtFeedbacks.size();
	}

	@Override
	public BbtFeedback getItem(int position) {
		return bbtFeedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they do not follow a feedback item when the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Lookups run once per inflated row, and recycled rows reuse the Holder from the tag.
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
		BbtFeedback feedback = getItem(position);
		// Feedback rows have no picture, so the slot is hidden on every bind, whatever a recycled
		// row showed before.
		holder.img_status.setVisibility(View.GONE);
		holder.txt_status_date.setText(feedback.getPubtime());
		// The sender's phone goes into the slot the layout names for a school name.
		holder.txt_school_name.setText(feedback.getPubtel());
		String title = feedback.getTitle();
		// getTitle must not be null. Titles under 11 characters show whole, and others pass
		// through ellipsize with 18 and "...".
		if (title.length() < 11) {
			holder.txt_title.setText(title);
		} else {
			holder.txt_title.setText(StringUtil.ellipsize(title, 18,
					"..."));
		}
		// An empty reply, as judged by StringUtil.isEmpty, selects the not-replied label. Any
		// other reply selects the replied label.
		if (StringUtil.isEmpty(feedback.getReply())) {
			holder.txt_sum.setText("未回复");
		} else {
			holder.txt_sum.setText("已回复");
		}
		String content = feedback.getContent();
		if (!StringUtil.isEmpty(content)) {
			// Content under 80 characters shows whole, and longer text passes through
			// ellipsize with 150 and "...".
			if (content.length() < 80) {
				holder.txt_status_content.setText(content);
			} else {
				holder.txt_status_content.setText(StringUtil
						.ellipsize(content, 150, "..."));
			}
		} else {
			// Cleared so a recycled row does not show an earlier item's body.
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
