/*
 * Lists BbtComeinfo records page by page in a pull-to-refresh ZrcListView, with a progress dialog
 * while data loads. initData picks the query key from the stored user's position. It uses "ALL"
 * for "园长", who also gets the button to WebViewActivity, the phone for "家长", and the class for
 * anyone else. refresh and loadMore move the shared pageNo and call getComeInfo, whose handler
 * takes a snapshot of the refresh flag to decide between replacing and appending rows. The handler
 * also keeps the last page received in bbtComeinfo, which onFinish checks to stop load-more once a
 * page comes back empty.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtComeinfo;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.BbtComeinfoAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 
 * @功能 出入信息
 */
@SuppressLint("InflateParams")
public class IOActivity extends BaseActivity {

	private TextView txt_title;
	private ZrcListView listView;
	private ImageView btn_sum,btn_refresh;
	private BbtComeinfoAdapter adapter;
	/**
	 * Holds the list from the latest successful response. It stays null until one arrives and
	 * keeps the earlier page when a response carries a result other than "1".
	 */
	private ArrayList<BbtComeinfo> bbtComeinfo;
	private RelativeLayout layout_no_data,layout_no_data_btn;
	/**
	 * Shown at creation and again by the empty-state button; each request's onFinish cancels
	 * whatever dialog the field holds at that moment.
	 */
	private ProgressDialog m_pDialog;
	
	private int pageNo = 1, pageSize = 10;
	private boolean lock = false;
	private Boolean refresh = false;
	/**
	 * initData sets key, kid and position once, and every request sends them.
	 */
	private String key,kid,position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_io);
		initView();
		initData();
	}

	@Override
	public void initView() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_pDialog.setMessage("正在加载数据，请稍等……");
		m_pDialog.setIndeterminate(false);
		m_pDialog.setCancelable(true);
		// The dialog goes up before any request starts and stays until a request's onFinish
		// cancels it or the user dismisses it.
		m_pDialog.show();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("出入信息");
		btn_sum = (ImageView) findViewById(R.id.btn_right);
		btn_sum.setImageResource(R.drawable.ic_icon_sum);
		btn_sum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(IOActivity.this, WebViewActivity.class);
				intent.putExtra("from","IO");
				startActivity(intent);
			}
		});
		initListView();
	}

	
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// 重置数据
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				// A new dialog replaces the one in the field, so the next onFinish cancels this
				// one.
				m_pDialog = new ProgressDialog(IOActivity.this);
				m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				m_pDialog.setMessage("正在加载数据，请稍等……");
				m_pDialog.setIndeterminate(false);
				m_pDialog.setCancelable(true);
				m_pDialog.show();
				refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		adapter = new BbtComeinfoAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getComeInfo(key,pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo += 1;
		getComeInfo(key, pageNo, pageSize);
	}

	@Override
	public void initData() {
		UserInfo user=preference.getUser();
		kid=user.getKidNo();
		position=user.getPosition();
		// position must be non-null here. Its value decides both the query key and whether the
		// summary button is shown.
		if(position.equals("园长")){
			btn_sum.setVisibility(View.VISIBLE);
			key="ALL";
		}else if(position.equals("家长")){
			key=user.getPhone();
		}else{
			key=user.getCclass();
		}
		
	}

	/**
	 * Page 1 is fetched again on each return to the screen, as a refresh that replaces the rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh = true;
		pageNo=1;
		// Runs after onCreate, so initData has already set key by the time this request goes out.
		getComeInfo(key, pageNo, pageSize);
	}
	
	
	protected void getComeInfo(String key, int pageNo, int pageSize) {
		// With no rows yet, page 1 is requested whatever the caller passed; the pageNo field keeps
		// its value.
		if (adapter.getCount() == 0) {
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_COME_INFO,
				HttpConstants.getComeinfo(position,kid,key, pageNo + "", pageSize
						+ ""), new AsyncHttpResponseHandler() {
					// The refresh flag as it was when this request was sent: a load-more started
					// meanwhile cannot change how this response is shown.
					private final boolean refresh = IOActivity.this.refresh;
					@Override
					public void onStart() {
						super.onStart();
						lock = true;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData responseData = GsonUtil.fromJson(result,
								ResponseData.class);
						if (responseData.getResultCode().equals("1")) {
							// Stored in a field rather than a local because onFinish reads it to
							// tell whether a load-more reached the end of the data.
							bbtComeinfo = responseData
									.getResultValue().getBbtComeinfo();
							if (refresh) {
								adapter.clearAdapter();
							}
							adapter.addData(bbtComeinfo);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else {
							// A result other than "1" while rows are already shown is treated as
							// the end of the data, and the server message is replaced. With no
							// rows, the server message is shown as is.
							String rm=responseData.getResultMsg();
							if (adapter.getCount() != 0) {
								rm="内容已经全部加载完毕！";
							}
							Toast.makeText(IOActivity.this, rm, Toast.LENGTH_SHORT).show();
							if (refresh) {
								listView.setRefreshFail("加载失败");
							} else {
								listView.stopLoadMore();
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish follows both success and failure, so the empty-state layout
						// always matches the adapter's row count after a request.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						lock = false;
						// no list loaded yet (e.g. first request failed) counts as empty
						if (!refresh && (bbtComeinfo == null || bbtComeinfo.size() == 0))
							listView.stopLoadMore();
						// Closing the dialog here covers success and failure alike.
						if (m_pDialog != null) {
							m_pDialog.cancel();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The snapshot flag picks which list state to end: a failed refresh shows
						// the failure text, and a failed load-more just stops.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
