/*
 * Edits an existing item whose category title, title, content, photo and id arrive as intent
 * extras and are filled into the publish layout. Save checks that title and content are not empty,
 * then posts either a multipart request with a newly picked picture or a plain request carrying
 * the existing photo string. When the result code is "1", it sends a delete request for the passed
 * id and closes. The static flag holds the photo state shared by the picker result, delPhoto and
 * the save path.
 */
package com.solterel.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.SelectPicUtil;
import com.solterel.app.util.StringUtil;
import com.solterel.app.util.UtanAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;

public class InfoEditActivity extends BaseActivity {
	private TextView txt_title, btn_send;
	private ImageView btn_back;
	private static ImageView img_add_photo;
	private EditText txt_content_publish, txt_title_publish;
	/**
	 * Photo state: 0 means no photo, 1 means a picture was picked and saved at
	 * SelectPicUtil.PIC_PATH, and 2 means the existing photo URL is kept. Because it is static,
	 * initData resets it on every open.
	 */
	private static int flag = 0;
	private ProgressDialog dialog;
	private String ctitle, title, content, pubclass, kid, name, from, positon, phone, operate;
	/**
	 * The existing photo URL from the intent; it is static so that delPhoto can clear it to an
	 * empty string without an instance.
	 */
	private static String photo;
	private RequestParams params;
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager
				.setTintColor(this.getResources().getColor(R.color.blue));
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_title_publish = (EditText) findViewById(R.id.txt_title_publish);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		img_add_photo = (ImageView) findViewById(R.id.img_add_photo);
		img_add_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtanAlertDialog.getPhoto(InfoEditActivity.this, flag,2);
			}
		});
		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("保存");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	
	@Override
	public void initData() {
		UserInfo userInfo = preference.getUser();
		Intent intent = getIntent();
		kid = userInfo.getKidNo();
		name = userInfo.getUserName();
		phone = userInfo.getPhone();
		pubclass = userInfo.getCclass();
		positon = userInfo.getPosition();
		// A missing id falls back to 0, which delete() later sends as "0".
		id = intent.getIntExtra("id", 0);
		ctitle = intent.getStringExtra("ctitle");
		txt_title.setText("编辑" + ctitle);
		title = intent.getStringExtra("title");
		txt_title_publish.setText(title);
		content = intent.getStringExtra("content");
		txt_content_publish.setText(content);
		photo = intent.getStringExtra("photo");
		// Starts from 0 because the static value may carry over; only a non-empty photo URL loads
		// the image into the add-photo view and sets state 2.
		flag = 0;
		if(!StringUtil.isEmpty(photo)){
			ImageLoader.getInstance().displayImage(photo, img_add_photo, options);
			flag = 2;
		}
		// Users whose position is "园长" publish to "ALL" instead of their own class.
		if(positon.equals("园长")){
			pubclass = "ALL";
		}
	}

	/**
	 * Reads the edited text rather than the intent values, and sends nothing when either field is
	 * empty.
	 */
	private void save() {
		String title = txt_title_publish.getText().toString();
		String content = txt_content_publish.getText().toString();
		if (StringUtil.isEmpty(title) || StringUtil.isEmpty(content)
		) {
			Toast.makeText(this, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			saveInfo(title,content);
		}

	}
	
	/**
	 * Chooses the endpoint and parameters from flag. State 1 uploads the file at
	 * SelectPicUtil.PIC_PATH to SAVE_INFO_PIC; states 0 and 2 send the photo string to SAVE_INFO,
	 * which is the original URL, or empty after delPhoto.
	 */
	private void getOperate(String title,String content){
		if (flag == 1) {
			File pubpic = new File(SelectPicUtil.PIC_PATH);
			operate = HttpConstants.SAVE_INFO_PIC;
			params = HttpConstants.saveInfo(kid, ctitle,
					title, content, pubclass, pubpic,
					name, phone);
		} else {
			operate = HttpConstants.SAVE_INFO;
			params = HttpConstants.saveInfo(kid, ctitle,
					title, content, pubclass, photo,
					name, phone);
		}
	}

	private void saveInfo(String title,String content) {
		// Must run before the post, which reads the operate and params fields this call sets.
		getOperate(title,content );
		asyncHttpClient.post(operate, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// Created in onStart and cancelled in onFinish, which runs after either
						// success or failure, so the dialog does not stay on screen.
						dialog = new ProgressDialog(
								InfoEditActivity.this);
						dialog.setMessage("保存中，请稍等...");
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData rs = GsonUtil.fromJson(
								result, ResponseData.class);
						// Any code other than "1" shows the server's message and keeps the screen
						// open for another try.
						if (!rs.getResultCode().equals("1")) {
							Toast.makeText(InfoEditActivity.this, rs.getResultMsg(),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The delete request is sent only after the save succeeded, and finish
						// does not wait for its reply.
						delete();
						Toast.makeText(InfoEditActivity.this, "保存成功！",
								Toast.LENGTH_SHORT).show();
						// Cleared before finishing because the static flag would otherwise carry
						// over.
						flag = 0;
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(InfoEditActivity.this, "保存失败！",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		{
			try {
				// A non-null bitmap switches the state to 1 and shows a preview; an exception
				// resets the state to 0, while a null bitmap leaves the state unchanged.
				Bitmap photo = SelectPicUtil.onActivityResult(this,
						requestCode, resultCode, data);
				if (photo != null) {
					flag = 1;
					img_add_photo.setImageBitmap(photo);
				}
			} catch (Exception e) {
				flag = 0;
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Static, so it can be called without an activity reference. It resets the state to 0, empties
	 * the photo string and restores the add-photo placeholder, so the next save goes to SAVE_INFO
	 * with an empty photo.
	 */
	public static void delPhoto(){
		flag = 0;
		photo = "";
		img_add_photo.setImageResource(R.drawable.ic_img_add);
	}
	
	/**
	 * Sends a delete request for this screen's id with the type "intro"; both the success and the
	 * failure callbacks do nothing.
	 */
	protected void delete() {
		asyncHttpClient.get(HttpConstants.DELETE_INFO, HttpConstants.deleteInfo(id+"", "intro"),
				new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
				}
			});
	}

}
