/*
 * Shows the single article of one column for the user's kindergarten, fetching it from the server
 * rather than receiving it in the intent. onCreate builds the views and shows a spinner. initData
 * then wires the right-hand button by role and calls getInfo, and onResume calls getInfo again.
 * getInfo's response decides the layout: with an article it fills the fields and reports the read
 * count through setSum; without one it shows the retry panel, and for the "园长" position it turns
 * the right button into an add action that opens PublishActivity. The title, content, photo and id
 * fields hold the last loaded article and feed the edit and share actions.
 */
package com.solterel.app.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtIntro;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;
import org.htmlparser.Parser;
import org.htmlparser.visitors.TextExtractingVisitor;

public class DetailActivity extends BaseActivity {

	private TextView txt_title;
	private ImageView btn_back;
	private ImageView btn_right;

	private ImageView img_desc;
	private TextView txt_content;
	private TextView txt_content_title;
	private TextView txt_school_name;
	private TextView txt_date;

	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	private ImageView img_line;

	/**
	 * The last loaded article's HTML body, title, read count, image address and id. Only a
	 * successful getInfo sets them, so they stay null (id 0) until then, and they are what the
	 * edit and share buttons pass on.
	 */
	private String content;
	private String title;
	private String sum;
	private String photo;
	private int id;
	private String kid;

	/**
	 * The article list from the last response; only its first entry is ever shown.
	 */
	private ArrayList<BbtIntro> bbtIntros;

	/**
	 * The user's position from preferences, compared with "园长" to choose edit or add versus share
	 * for the right button.
	 */
	private String position;
	private ProgressDialog m_pDialog;

	private TextView txt_sum;

	/**
	 * The column name from the "ctitle" extra; it is shown as the page title and sent to getInfo
	 * to select which column's article to load.
	 */
	private String ctitle;

	/** The principal's edit action, put back when a reload finds an article again. */
	private View.OnClickListener editClick;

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
		// The spinner is shown before any request starts and is dismissed only in getInfo's
		// onFinish, so it covers every load, including retries.
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		m_pDialog.setMessage("内容加载中，请稍等……");
		// 设置ProgressDialog 的进度条是否不明确
		m_pDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回键取消
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		// 让ProgressDialog显示
		m_pDialog.show();

		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry: hides the empty panel, shows the spinner again and repeats the request.
				layout_no_data.setVisibility(View.GONE);
				m_pDialog.show();
				getInfo();
			}
		});

		img_line = (ImageView) findViewById(R.id.img_line);
		// The divider stays hidden until a response with an article arrives.
		img_line.setVisibility(View.GONE);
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

		txt_content_title = (TextView) findViewById(R.id.txt_content_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		img_desc = (ImageView) findViewById(R.id.img_desc);
		txt_school_name = (TextView) findViewById(R.id.txt_school_name);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_sum = (TextView) findViewById(R.id.txt_sum);
	}

	public void initData() {
		ctitle = getIntent().getStringExtra("ctitle");
		txt_title.setText(ctitle);

		// kid and position come from the stored user. position must be non-null, because it is
		// compared with equals here and in every getInfo response.
		kid = preference.getUser().getKidNo();
		position = preference.getUser().getPosition();
		if (position.equals("园长")) {
			btn_right.setImageResource(R.drawable.ic_icon_edit);
			// The listener is kept in editClick because getInfo's no-article branch replaces it
			// with an add action, and a later successful load puts it back.
			btn_right.setOnClickListener(editClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DetailActivity.this,
							InfoEditActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("photo", photo);
					intent.putExtra("ctitle", ctitle);
					intent.putExtra("title", title);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
		} else {
			btn_right.setImageResource(R.drawable.ic_icon_share);
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the fields at click time, so it shares whatever getInfo loaded last,
					// or nulls before the first load.
					shareMsg(title, content, photo);
				}
			});
		}
		getInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the foreground, so edits made in InfoEditActivity or an
		// article added in PublishActivity show up when the user comes back.
		getInfo();
	}

	protected void setSum() {
		// Reports the current article's id and read count under the "intro" kind. Both handlers
		// are empty, so the result neither changes the screen nor leads to a retry.
		asyncHttpClient.get(HttpConstants.SET_SUM,
				HttpConstants.setSum(id + "", sum, "intro"),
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
	 * Strips markup with htmlparser's text-extracting visitor and returns the plain text, e.g.
	 * "<p>Hello <b>all</b></p>" gives "Hello all". Any parse exception is swallowed and the method
	 * returns null.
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

	public void shareMsg(String msgTitle, String msgText, String imgPath) 
	{

		// Builds an ACTION_SEND intent with the title as subject and the raw HTML body as text.
		Intent intent = new Intent(Intent.ACTION_SEND);

		// An image stream is attached only when imgPath is the path of an existing regular file.
		if (imgPath != null && !imgPath.equals("")) {
            //地址url正确存在的时候
			File f = new File(imgPath);
			//判断文件是否存在且为文件
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/*");

				Uri u = Uri.fromFile(f);

				intent.putExtra(Intent.EXTRA_STREAM, u);

			}

		} else {
			//地址为空
			intent.setType("text/plain");

		}

		// This call runs last, so the MIME type sent is text/plain whichever branch ran above.
		intent.setType("text/plain");

		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);// 主题

		intent.putExtra(Intent.EXTRA_TEXT, msgText);

		startActivity(intent);

	}

	protected void getInfo() {
		// Every query uses the "园长" role and the fixed "ALL", "1", "1" arguments; only kid and
		// ctitle vary.
		asyncHttpClient.get(
				HttpConstants.GET_INFO,
				HttpConstants.getInfo(kid, ctitle, "园长", "ALL", "1", "1"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						// A result code of "1" takes the filled branch; any other code shows the
						// empty panel.
						if (responseData.getResultCode().equals("1")) {
							img_line.setVisibility(View.VISIBLE);
							layout_no_data.setVisibility(View.GONE);
							btn_right.setVisibility(View.VISIBLE);
							if (position.equals("园长")) {
								btn_right.setImageResource(R.drawable.ic_icon_edit);
								btn_right.setOnClickListener(editClick);
							}
							bbtIntros = responseData.getResultValue()
									.getBbtIntro();
							// Only the first entry is displayed; its values overwrite the fields
							// used by edit, share and setSum.
							BbtIntro bbtIntro = bbtIntros.get(0);
							title = bbtIntro.getTitle();
							id = bbtIntro.getId();
							content = bbtIntro.getContent();
							photo = bbtIntro.getPubpic();
							sum = bbtIntro.getSum();
							txt_content_title.setText(title);
							txt_content.setText(html2Str(content));
							txt_sum.setText("阅读量：" + sum);
							txt_school_name.setText(preference.getUser()
									.getKidname());

							// With no photo the image view is hidden. Otherwise a tap opens
							// PhotoViewActivity with that address, and ImageLoader loads it using
							// the base class's options.
							if (StringUtil.isEmpty(photo)) {
								img_desc.setVisibility(View.GONE);
							} else {
								img_desc.setVisibility(View.VISIBLE);
								img_desc.setOnClickListener(new MyOnclickListener(
										photo));
								ImageLoader.getInstance().displayImage(photo,
										img_desc, options);
							}

							// Runs after id and sum are set from this response, so the report
							// refers to the article just shown. Because onResume also reloads,
							// every return to the page reports again.
							setSum();
						} else {
							img_line.setVisibility(View.GONE);
							layout_no_data.setVisibility(View.VISIBLE);
							// Only the "园长" position gets the add action; other positions keep the
							// share listener set in initData.
							if (position.equals("园长")) {
								btn_right.setImageResource(R.drawable.ic_icon_add);
								btn_right.setVisibility(View.VISIBLE);
								btn_right
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent();
												intent.setClass(DetailActivity.this, PublishActivity.class);
												intent.putExtra("ctitle", ctitle);
												startActivity(intent);
											}
										});
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (m_pDialog != null) {
							m_pDialog.cancel();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request only shows a toast. The empty panel's visibility is
						// left untouched, so the retry button does not appear through this path.
						Toast.makeText(DetailActivity.this, "获取数据失败",
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Holds the photo address captured when the listener was made. A reload with another photo
	 * installs a new listener rather than changing this one.
	 */
	class MyOnclickListener implements View.OnClickListener {

		private String photo;

		public MyOnclickListener(String photo) {
			this.photo = photo;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(DetailActivity.this, PhotoViewActivity.class);
			intent.putExtra("photo", photo);
			startActivity(intent);
		}

	}
}
