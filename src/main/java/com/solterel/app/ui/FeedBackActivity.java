/*
 * Shows one feedback item passed in through Intent extras and lets a reply be posted to it.
 * onCreate tints the system bars. initView then finds the views and wires the back and send
 * buttons, and initData fills the views from the extras. The send button stores the typed text in
 * replyContent and calls sendFeedback. On success, its handler turns the screen into the same
 * answered view that initData builds when a reply extra exists, with the reply shown beside the
 * kphoto avatar. Whether the reply box appears at all depends on the stored user's position and on
 * whether the item already has a reply.
 */
package com.solterel.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

import org.apache.http.Header;

/**
 * 
 * 意见反馈详情页面（园长、家长回复）
 * 
 */
public class FeedBackActivity extends BaseActivity {

	private TextView txt_title,txt_parents_feedback,txt_yuanzhang_feedback;
	private ImageView btn_back,img_parent_avatar,img_yuanzhang_avatar;
	private EditText txt_send_content;
	private Button btn_send;
	private RelativeLayout layout_send,layout_yuanzhang;
	
	/**
	 * initData fills these from the extras, except replyContent, which the send button sets, and
	 * fphoto and kphoto, which initData builds for the two avatars.
	 */
	private String title, id,content,user,replyContent,kphoto,
	fphoto,reply,avatar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_deatails);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);// 状态栏
		tintManager.setNavigationBarTintEnabled(true);// 设置底部导航条颜色
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		// initView must come first, because initData writes into txt_title, the layouts and the
		// text views that initView looks up; with the order swapped those fields would still be
		// null.
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("意见反馈");
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackActivity.this.finish();
			}
		});
		img_parent_avatar=(ImageView)findViewById(R.id.img_parent_avatar);
		img_yuanzhang_avatar=(ImageView)findViewById(R.id.img_yuanzhang_avatar);
		layout_yuanzhang=(RelativeLayout)findViewById(R.id.layout_yuanzhang);
		layout_send=(RelativeLayout)findViewById(R.id.layout_send);
		txt_parents_feedback=(TextView)findViewById(R.id.txt_parents_feedback);
		txt_yuanzhang_feedback=(TextView)findViewById(R.id.txt_yuanzhang_feedback);
		txt_send_content=(EditText)findViewById(R.id.txt_send_content);
		layout_send=(RelativeLayout)findViewById(R.id.layout_send);
		btn_send=(Button)findViewById(R.id.btn_send);
		txt_send_content=(EditText)findViewById(R.id.txt_send_content);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept in a field because sendFeedback posts it and its success handler shows the
				// same text as the reply.
				replyContent=txt_send_content.getText().toString();
				// When StringUtil.isEmpty treats the text as empty, only a toast appears and no
				// request is sent.
				if(StringUtil.isEmpty(replyContent)){
					Toast.makeText(FeedBackActivity.this, "请输入您的回复", Toast.LENGTH_LONG).show();
				}else{
					sendFeedback();
				}
			}
		});
	}

	/**
	 * Posts the reply typed for feedback id. A result code of "1" switches the screen to the same
	 * reply view that initData shows for an already answered item, reusing the kphoto avatar
	 * picked there; any other code shows the server's message.
	 */
	protected void sendFeedback() {
		asyncHttpClient.post(HttpConstants.REPLY_FEED_BACK,
				HttpConstants.replyFeedBack(id, replyContent),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The body bytes become text through the String(byte[]) constructor, which
						// uses the platform's default charset.
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						if (responseData.getResultCode().equals("1")) {
							layout_send.setVisibility(View.GONE);
							layout_yuanzhang.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(kphoto, img_yuanzhang_avatar, options);
							txt_yuanzhang_feedback.setText(replyContent);
							Toast.makeText(FeedBackActivity.this, "回复成功！", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(FeedBackActivity.this, responseData.getResultMsg(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(FeedBackActivity.this, "回复失败", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		id=intent.getStringExtra("id");
		title = intent.getStringExtra("title");
		content=intent.getStringExtra("content");
		user=intent.getStringExtra("user");
		reply=intent.getStringExtra("reply");
		
		// Titles under 6 characters are shown whole; longer ones go through ellipsize
		// with 10 and "...". The "title" extra must be non-null, since length() is called on it.
		if (title.length() < 6)
			txt_title.setText(title);
		else
			txt_title.setText(StringUtil.ellipsize(title, 10, "..."));
		txt_parents_feedback.setText(content);
		
		// nextInt(176) gives a number from 0 to 175, which is placed into a fixed image address.
		// The pick is random on each creation of the screen and not tied to any user.
		Random rand = new Random();
		int randNum = rand.nextInt(176);
		fphoto = "http://kindergarten.example/face/face (" + randNum + ").jpg";
		ImageLoader.getInstance().displayImage(fphoto, img_parent_avatar, options);
		
		// A second, independent draw is made for kphoto whether or not a reply exists, because
		// sendFeedback shows that avatar after a successful reply; the two avatars can even come
		// out the same.
		randNum = rand.nextInt(176);
		kphoto = "http://kindergarten.example/face/face (" + randNum + ").jpg";
		// An existing reply hides the input row and shows the reply text under the kphoto avatar.
		if(!StringUtil.isEmpty(reply)){
			layout_send.setVisibility(View.GONE);
			layout_yuanzhang.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(kphoto, img_yuanzhang_avatar, options);
			txt_yuanzhang_feedback.setText(reply);
		}else{
			// With no reply yet, a user whose position is "家长" sees only the original content; any
			// other position gets the input row to answer it.
			if (preference.getUser().getPosition().equals("家长")) {
				layout_send.setVisibility(View.GONE);
			} else {
				layout_send.setVisibility(View.VISIBLE);
			}
			// The reply row stays hidden until a reply exists or sendFeedback succeeds.
			layout_yuanzhang.setVisibility(View.GONE);
		}
	}
}
