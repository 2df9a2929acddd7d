/*
 * Shows BbtIntro posts as rows with an optional picture, the poster's avatar, the time, the
 * poster, a read count, a shortened title and a plain-text preview of the HTML content. addData
 * appends items and clearAdapter empties them, and both trigger a rebind of the list. getView
 * recycles rows through a Holder tag, loads images with the shared ImageLoader and strips tags
 * from the content with html2Str. Tapping the post picture opens PhotoViewActivity with its URL.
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

import org.htmlparser.Parser;
import org.htmlparser.visitors.TextExtractingVisitor;

/**
 * Turns off the lint warning for inflating with a null parent, which getView does.
 */
@SuppressLint("InflateParams")
public class InfoListAdapter extends BaseAdapter {
	
	private ArrayList<BbtIntro> bbtIntros = new ArrayList<BbtIntro>();

	private Context mContext;
	private DisplayImageOptions options;

	public InfoListAdapter(Context context) {
		mContext = context;

		// A loading drawable shows while an image loads, and the error drawable shows when the URI
		// is empty or the load fails, so a recycled row doesn't keep its old picture.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	
	/**
	 * Adds to the end of the current list, so loading a fresh list needs clearAdapter before it.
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
		// Ids are row positions and don't follow a particular post once the list is cleared and
		// refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// Only a newly inflated row gets its child views looked up; a recycled one takes them from
		// its Holder tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_status, null);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			
			holder.txt_status_date = (TextView)convertView.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView)convertView.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView)convertView.findViewById(R.id.txt_title);
			holder.txt_status_content = (TextView)convertView.findViewById(R.id.txt_status_content);
			holder.txt_sum = (TextView)convertView.findViewById(R.id.txt_sum);
			holder.img_user = (ImageView)convertView.findViewById(R.id.img_user);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtIntro bbtIntro = getItem(position);
		String photo = bbtIntro.getPubpic();
		// Both branches set visibility, because a recycled row may still be hidden or shown from
		// the post it held before.
		if (StringUtil.isEmpty(photo)) {
			holder.img_status.setVisibility(View.GONE);
		} else {
			holder.img_status.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, holder.img_status,options);
			holder.img_status.setOnClickListener(new MyOnclickListener(photo));
		}
		
		// No empty check here: an empty avatar URI falls through to the error drawable set in the
		// options.
		ImageLoader.getInstance().displayImage(bbtIntro.getPhoto(), holder.img_user,options);
		holder.txt_status_date.setText(bbtIntro.getPubtime());
		holder.txt_school_name.setText(bbtIntro.getPubuser());
		holder.txt_sum.setText("阅读量"+bbtIntro.getSum());
		String title=bbtIntro.getTitle();
		// Titles under 11 characters are shown as they are. Longer ones go through
		// ellipsize with 18 and "...".
		if(title.length()<11){
			holder.txt_title.setText(title);
		}else {
			holder.txt_title.setText(StringUtil.ellipsize(title, 18, "..."));
		}
		String content=bbtIntro.getContent();
		// Empty content still sets an empty text so that a recycled row drops the preview of the
		// previous post.
		if(!StringUtil.isEmpty(content)){
			String text=html2Str(content);
			// Texts under 80 characters are shown whole, and a 100-character text takes the
			// ellipsize branch with 150.
			if(text.length()<80){
				holder.txt_status_content.setText(text);
			}else {
				holder.txt_status_content.setText(StringUtil.ellipsize(text, 150, "..."));
			}
		} else {
			holder.txt_status_content.setText("");
		}
		return convertView;
	}
	
	   //过滤带有html标签的文字
		public static String html2Str(String inputString) {
			// This returns the text of all nodes without tags. Any parse error is swallowed, and
			// the result is then empty.
			String text = "";
			try {
				// Reads the string as HTML with "utf-8" as the encoding name passed to the parser.
				Parser parser = Parser.createParser(inputString,
						"utf-8");
				TextExtractingVisitor visitor = new TextExtractingVisitor();
				// Visits every node once, and the visitor gathers the text content while the tags
				// are dropped.
				parser.visitAllNodesWith(visitor);
				text = visitor.getExtractedText();
			} catch (Exception e) {
			}
			return text;

		}

	/**
	 * Holds the seven child views of one row, filled once at inflation.
	 */
	static class Holder {
		ImageView img_status,img_user;
		TextView txt_status_date,txt_school_name,txt_status_content,txt_title,txt_sum;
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
			// Uses the outer adapter's context and passes the picture URL under the extra key
			// "photo".
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			mContext.startActivity(intent);
		}
	}

}
