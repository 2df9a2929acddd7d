/*
 * Displays one article whose fields all arrive as intent extras; the article itself is never
 * fetched. initData fills the views, then picks delete or share for the right button from the
 * user's position, the username and the "from" source. It shows approve and reject buttons when
 * the column is "文章审核", and then reports the read count through setSum. Deleting goes through a
 * confirm dialog and a server call that closes the page on success; reviewing sends a flag of "1"
 * or "0". delete and checkArticle share one progress dialog field, which each creates in onStart
 * and cancels in onFinish.
 */
package com.solterel.app.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.htmlparser.Parser;
import org.htmlparser.visitors.TextExtractingVisitor;

public class DetailsActivity extends BaseActivity {

	private TextView txt_title;
	private ImageView btn_back;
	private ImageView btn_right;

	private ImageView img_desc;
	private TextView txt_content;
	private TextView txt_content_title;
	private TextView txt_school_name;
	private TextView txt_date;
	private LinearLayout layout_check;
	private Button btn_yes;
	private Button btn_no;

	/**
	 * The article id from the "id" extra, 0 when missing; setSum, delete and checkArticle all send
	 * it.
	 */
	private int id;
	private String user;
	private String date;
	private String content;
	private String title;
	private String sum;
	private String photo;

	/**
	 * The source kind from the "from" extra, "intro" when missing. It is passed to setSum and
	 * delete, and the value "resource" rules out the delete button.
	 */
	private String from;
	private String position;
	private String username;// 手机用户名
	private String kidname;// 幼儿园名
	private String ctitle;// 栏目名

	/**
	 * Replaced in each request's onStart, so onFinish cancels whichever dialog was created last.
	 */
	private ProgressDialog dialog;

	private TextView txt_sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));

		initView();
		initData();
	}

	public void initView() {

		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);

		txt_content_title = (TextView) findViewById(R.id.txt_content_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		img_desc = (ImageView) findViewById(R.id.img_desc);
		txt_school_name = (TextView) findViewById(R.id.txt_school_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_sum = (TextView) findViewById(R.id.txt_sum);

		layout_check = (LinearLayout) findViewById(R.id.layout_check);
		btn_yes = (Button) findViewById(R.id.btn_yes);
		btn_no = (Button) findViewById(R.id.btn_no);

		// Approve and reject send the flags "1" and "0" to checkArticle.
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkArticle("1");
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkArticle("0");
			}
		});
	}

	public void initData() {
		// position must be non-null because it is compared with equals below; username is compared
		// only when position is "教师".
		position = preference.getUser().getPosition();
		username = preference.getUser().getUserName();
		kidname = preference.getUser().getKidname();

		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		from = intent.getStringExtra("from") == null ? "intro" : intent
				.getStringExtra("from");
		ctitle = intent.getStringExtra("ctitle");
		txt_title.setText(ctitle);

		// Falls back to the kindergarten name when no author is passed. A teacher's username is
		// matched against this value below.
		user = intent.getStringExtra("user") == null ? kidname : intent
				.getStringExtra("user");

		txt_school_name.setText(user);

		date = intent.getStringExtra("date");
		txt_date.setText(date);

		title = intent.getStringExtra("title");
		txt_content_title.setText(title);
		content = intent.getStringExtra("content");
		// content keeps the raw HTML for sharing, while the view gets the plain text from
		// html2Str.
		txt_content.setText(html2Str(content));

		sum = intent.getStringExtra("sum");
		txt_sum.setText("阅读量：" + sum);

		photo = intent.getStringExtra("photo");
		if (StringUtil.isEmpty(photo)) {
			img_desc.setVisibility(View.GONE);
		} else {
			img_desc.setVisibility(View.VISIBLE);
			img_desc.setOnClickListener(new MyOnclickListener(photo));
			ImageLoader.getInstance().displayImage(photo, img_desc, options);
		}

		// Example: a "教师" whose username equals user and whose from is "intro" gets delete. The
		// same teacher with from "resource", or viewing another author's article, gets share. A
		// "园长" gets delete for any source except "resource".
		if ((position.equals("园长") || (position.equals("教师") && username.equals(user)))
				&& !from.equals("resource")) {
			btn_right.setImageResource(R.drawable.ic_icon_del);
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteDialog();
				}
			});
		} else {
			btn_right.setImageResource(R.drawable.ic_icon_share);
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareMsg(title, content, photo);
				}
			});
		}

		// ctitle must be non-null here, since it is compared with equals.
		if (ctitle.equals("文章审核")) {
			layout_check.setVisibility(View.VISIBLE);
		}
		// This runs only from initData, so the read count is reported once each time the screen is
		// created.
		setSum();
	}

	protected void setSum() {
		// Reports the id and the sum received in the intent under the source kind from; both
		// responses are ignored.
		asyncHttpClient.get(HttpConstants.SET_SUM,
				HttpConstants.setSum(id + "", sum, from),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	/**
	 * Same extraction as DetailActivity.html2Str: htmlparser's text visitor returns the text
	 * without tags, and a parse exception yields null.
	 */
	public static String html2Str(String content) {
		String s = null;

		try {
			Parser parser = Parser.createParser(content, "utf-8");
			TextExtractingVisitor visitor = new TextExtractingVisitor();
			parser.visitAllNodesWith(visitor);
			s = visitor.getExtractedText();
		} catch (Exception e) {
		}

		return s;
	}

	protected void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The delete action sits on the negative button, while the positive one only closes the
		// dialog. A tap outside also closes it without deleting.
		builder.setTitle("您确定要删除吗？")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 确定删除
						delete();
						dialog.cancel();
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
	}

	/**
	 * Sends ACTION_SEND with the title as subject and the HTML content as text. As in
	 * DetailActivity, the last setType call wins, so the type is text/plain even when a local
	 * image file was attached.
	 */
	public void shareMsg(String msgTitle, String msgText, String imgPath) {

		Intent intent = new Intent(Intent.ACTION_SEND);

		if (imgPath != null && !imgPath.equals("")) {
			File f = new File(imgPath);

			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/*");

				Uri u = Uri.fromFile(f);

				intent.putExtra(Intent.EXTRA_STREAM, u);

			}

		} else {
			intent.setType("text/plain");

		}

		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);// 主题

		intent.putExtra(Intent.EXTRA_TEXT, msgText);// 内容

		startActivity(intent);
	}

	protected void delete() {
		// deleteInfo receives the id and source kind. Success is judged by the HTTP status alone:
		// the response body is never read before the toast and finish.
		asyncHttpClient.get(HttpConstants.DELETE_INFO,
				HttpConstants.deleteInfo(id + "", from),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(DetailsActivity.this);
						dialog.setMessage("正在删除...");
						dialog.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Toast.makeText(DetailsActivity.this, "删除成功",
								Toast.LENGTH_SHORT).show();
						// onFinish still runs after this and cancels the progress dialog.
						finish();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.cancel();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(DetailsActivity.this, "删除失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void checkArticle(String flag) {
		// flag is "1" from the yes button and "0" from the no button. As with delete, success is
		// judged only by the HTTP status, and the page stays open afterwards.
		asyncHttpClient.get(HttpConstants.CHECK_ARTICLE,
				HttpConstants.checkArticle(id + "", flag),
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(DetailsActivity.this);
						dialog.setMessage("正在处理您的审核...");
						dialog.show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Toast.makeText(DetailsActivity.this, "审核提交成功！", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.cancel();
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(DetailsActivity.this, "获取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Holds the photo address and, on a tap, opens PhotoViewActivity with it, as DetailActivity's
	 * listener does.
	 */
	class MyOnclickListener implements View.OnClickListener {

		private String photo;

		public MyOnclickListener(String photo) {
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DetailsActivity.this, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			startActivity(intent);
		}

	}
}
