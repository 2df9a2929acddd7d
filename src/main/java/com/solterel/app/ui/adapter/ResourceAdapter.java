/*
 * Shows BbtResource posts in the same row layout as the intro list: an optional picture, the
 * poster's avatar, the time, the poster, a read count, a shortened title and a text preview with
 * the HTML stripped. addData appends items and clearAdapter empties them, and each triggers a
 * rebind. getView reuses rows through a Holder tag and loads the images with the shared
 * ImageLoader. Tapping the picture opens PhotoViewActivity with its URL.
 */
package com.solterel.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.model.BbtResource;
import com.solterel.app.ui.PhotoViewActivity;
import com.solterel.app.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.htmlparser.Parser;
import org.htmlparser.visitors.TextExtractingVisitor;

public class ResourceAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list that positions index into; it grows through addData and is emptied only by
	 * clearAdapter.
	 */
	private ArrayList<BbtResource> bbtresources = new ArrayList<BbtResource>();
	private DisplayImageOptions options;	

	public ResourceAdapter(Context context) {
		mContext = context;

		// Loading and error drawables cover the time before an image arrives and the cases of an
		// empty URI or a failed load.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_pic_loading)
				.showImageForEmptyUri(R.drawable.ic_pic_error)
				.showImageOnFail(R.drawable.ic_pic_error).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
	

	/**
	 * Appends rather than replaces, so a refresh calls clearAdapter first and then passes the new
	 * page here.
	 */
	public void addData(ArrayList<BbtResource> bbtresources){
		this.bbtresources.addAll(bbtresources);
		notifyDataSetChanged();
	}
	
	public void	clearAdapter(){
		bbtresources.clear();
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return bbtresources.size();
	}

	@Override
	public BbtResource getItem(int position) {
		return bbtresources.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so it names a slot, not a particular resource.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Child views are looked up only when a row is newly inflated; a recycled row brings its
		// Holder as the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_status, null);
			holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
			holder.txt_status_date = (TextView)convertView.findViewById(R.id.txt_status_date);
			holder.txt_school_name = (TextView) convertView.findViewById(R.id.txt_school_name);
			holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.txt_status_content = (TextView)convertView.findViewById(R.id.txt_status_content);
			// img_user is found and stored here but is never given an image in getView.
			holder.img_user=(ImageView)convertView.findViewById(R.id.img_user);
			holder.txt_sum= (TextView) convertView.findViewById(R.id.txt_sum);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BbtResource bbtResource=getItem(position);
		String photo=bbtResource.getPubpic();
		// Visibility is set on both branches because the row may be recycled from a post whose
		// picture state differed.
		if(StringUtil.isEmpty(photo)){
			holder.img_status.setVisibility(View.GONE);
		}else {
			holder.img_status.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photo, holder.img_status,options);
			holder.img_status.setOnClickListener(new MyOnclickListener(photo));
		}
		holder.txt_status_date.setText(bbtResource.getPubtime());
		holder.txt_school_name.setText(bbtResource.getPubuser());
		holder.txt_sum.setText("阅读量:"+bbtResource.getSum());
		String title=bbtResource.getTitle();
		// Titles under 11 characters are shown as they are. Longer ones go through
		// ellipsize with 18 and "...".
		if(title.length()<11){
			holder.txt_title.setText(title);
		}else {
			holder.txt_title.setText(StringUtil.ellipsize(title, 18, "..."));
		}
		String content=bbtResource.getContent();
		// For empty content the text is still cleared, so that a reused row doesn't show the old
		// preview.
		if(!StringUtil.isEmpty(content)){
			String text=html2Str(content);
			// Under 80 characters the text is shown whole; a 90-character text goes through
			// ellipsize with 150.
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
		// Any parse error is swallowed here, and the method then returns an empty string.
		String text = "";
		try {
			// Reads the input as HTML, with "utf-8" given as the encoding.
			Parser parser = Parser.createParser(inputString,
					"utf-8");
			TextExtractingVisitor visitor = new TextExtractingVisitor();
			// Walks every node, and the visitor gathers only the text content.
			parser.visitAllNodesWith(visitor);
			text = visitor.getExtractedText();
		} catch (Exception e) {
		}
		return text;

	}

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
			// Uses the adapter's context to start the viewer and passes the URL under the extra
			// key "photo".
			Intent intent = new Intent();
			intent.setClass(mContext, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			mContext.startActivity(intent);
		}
	}

}
