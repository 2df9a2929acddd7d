/*
 * Shows one image full screen from the photo extra and closes on a tap on the image.
 */
package com.solterel.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.solterel.app.R;
import com.solterel.app.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 查看大图，点击关闭
 */
public class PhotoViewActivity extends BaseActivity {

	private ImageView iv_photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		initView();
		initData();
	}

	@Override
	public void initView() {
		iv_photo = (ImageView) findViewById(R.id.iv_photo);
		iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		// The extra goes to the image loader unchanged, with the display options inherited from
		// BaseActivity.
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("photo"), iv_photo, options);
	}
}
