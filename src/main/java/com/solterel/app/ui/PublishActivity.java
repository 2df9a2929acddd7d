/*
 * Composes a title, text and optional picture and posts them to one of three kinds of endpoint,
 * chosen by the "from" extra: "intro", "profile" or "feedback". initData reads the user's kid
 * number, name, phone, class and position from stored preferences. The send button runs save(),
 * which checks the input, then saveInfo(), which has getOperate() fill the shared operate and
 * params fields and then posts them. Whether a picture is attached depends on the static flag,
 * which is set when the picker returns a bitmap and cleared by initData, delPhoto() or a
 * successful post.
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

import java.io.File;

import org.apache.http.Header;

/**
 * 发布幼儿园，成长档案，意见反馈内容
 * 
 */

public class PublishActivity extends BaseActivity {

	private ImageView btn_back;
	private TextView txt_title, btn_send;
	/**
	 * from defaults to "intro" and cno to an empty string when the intent lacks them; operate and
	 * params are filled by getOperate() just before each post.
	 */
	private String kid, name, ctitle, pubclass, photo, spantime, positon, phone,cno, from,operate;
	private EditText txt_content_publish,txt_title_publish;
	private RequestParams params;
	/**
	 * Static so that the static delPhoto() can reset the preview.
	 */
	private static ImageView img_add_photo;
	private ImageView img_line;
	/**
	 * 1 means a picture was picked and will be uploaded from /sdcard/temp.jpg; 0 means no picture.
	 * Each new screen starts at 0; a successful send or delPhoto() resets it too.
	 */
	private static int flag = 0;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content_publish = (EditText) findViewById(R.id.txt_content_publish);
		txt_title_publish=(EditText)findViewById(R.id.txt_title_publish);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		img_line=(ImageView)findViewById(R.id.img_line);
		img_add_photo = (ImageView) findViewById(R.id.img_add_photo);
		img_add_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Passes the current flag value along with the request to the picture dialog.
				UtanAlertDialog.getPhoto(PublishActivity.this, flag,1);
			}
		});

		btn_send = (TextView) findViewById(R.id.txt_right);
		btn_send.setText("发表");
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				save();
			}
		});
	}

	@Override
	public void initData() {
		UserInfo info = preference.getUser();
		Intent intent = getIntent();
		kid = info.getKidNo();
		name = info.getUserName();
		phone = info.getPhone();
		pubclass = info.getCclass();
		positon = info.getPosition();
		ctitle = intent.getStringExtra("ctitle");
		txt_title.setText("发布" + ctitle);
		// Clears any picture state left by an earlier screen, because flag is static and outlives
		// the activity.
		flag = 0;
		from = intent.getStringExtra("from") == null ? "intro" : intent.getStringExtra("from");
		cno = intent.getStringExtra("cno") == null ? "" : intent.getStringExtra("cno");
		// Feedback has no title field on screen, so the hidden field is filled with ctitle, which
		// lets save()'s non-empty title check pass.
		if (from.equals("feedback")) {
			txt_title_publish.setVisibility(View.GONE);
			img_add_photo.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
			txt_title_publish.setText(ctitle);
		}
		// When the position is "园长", pubclass is sent as "ALL" in place of the user's own class.
		if (positon.equals("园长")) {
			pubclass = "ALL";
		}
	}

	private void save() {
		String title=txt_title_publish.getText().toString();
		String content = txt_content_publish.getText().toString();
		// Nothing is sent if either field is empty; the user stays on the screen to finish typing.
		if (StringUtil.isEmpty(title)||StringUtil.isEmpty(content)) {
			Toast.makeText(this, "标题或内容不能为空", Toast.LENGTH_SHORT).show();		
		} else {
			saveInfo(title,content);
		}

	}
	/**
	 * Chooses the endpoint from from and flag: intro and profile each have a plain form and a
	 * picture form, which uploads the file at SelectPicUtil.PIC_PATH, while feedback never sends a
	 * picture.
	 */
	private void getOperate(String title,String content){
		if(from.equals("intro")){
			if (flag == 0) {
				operate = HttpConstants.SAVE_INFO;
				params = HttpConstants.saveInfo(kid, ctitle,title, content,
						pubclass, photo, name, phone);
			} else {
				File pubpic = new File(SelectPicUtil.PIC_PATH);
				operate = HttpConstants.SAVE_INFO_PIC;
				params = HttpConstants.saveInfo(kid, ctitle,title, content,
						pubclass, pubpic, name, phone);
			}
		}else if(from.equals("profile")){
			if (flag == 0) {
				operate = HttpConstants.SAVE_COMMENT;
				params = HttpConstants.saveComment(kid, cno,title, content);
			} else {
				File pubpic = new File(SelectPicUtil.PIC_PATH);
				operate = HttpConstants.SAVE_COMMENT_PIC;
				params = HttpConstants.saveComment(kid, cno,title, content,pubpic);
			}
		}else if(from.equals("feedback")){
			operate = HttpConstants.SAVE_FEED_BACK;
			params = HttpConstants.saveFeedBack(kid, phone,pubclass, spantime, title, content);
		}
	}

	private void saveInfo(String title, String content) {
		getOperate(title,content);
		asyncHttpClient.post(operate, params,new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(PublishActivity.this);
						dialog.setMessage("发布中，请等待...");
						dialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData data = GsonUtil.fromJson(result,
								ResponseData.class);
						Toast.makeText(PublishActivity.this, data.getResultMsg(),
								Toast.LENGTH_SHORT).show();
						flag = 0;
						finish();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// The dialog created in onStart is dismissed here, after success and
						// failure alike.
						dialog.cancel();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// On failure the screen stays open with its text intact, so the user can
						// send again.
						Toast.makeText(PublishActivity.this,
								"发送失败:" + statusCode + "," + error.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Bitmap bitmap = SelectPicUtil.onActivityResult(this, requestCode,
					resultCode, data);
			// A null bitmap leaves flag unchanged, while an exception from the picker clears it so
			// that no broken file is uploaded.
			if (bitmap != null) {
				flag = 1;
				img_add_photo.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			flag = 0;
			e.printStackTrace();
		}
	}
	public static void delPhoto() {
		flag = 0;
		img_add_photo.setImageResource(R.drawable.ic_img_add);
	}
}
