/*
 * Lists feedback items page by page in a pull-to-refresh ZrcListView and opens FeedBackActivity
 * for the tapped item. Pulling down calls refresh, which asks for page 1 and replaces the rows;
 * reaching the end calls loadMore, which asks for the next page and appends. Both go through
 * getFeedBackList, whose handler takes a snapshot of the shared refresh flag to know whether to
 * clear the adapter first. Requests are filtered by the user's kid number, phone and position from
 * preference and by the title extra, so initData must run before any request. Only users whose
 * position is "家长" get the add button that opens PublishActivity.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtFeedback;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.BbtFeedBackAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 
 * 意见反馈列表
 * 
 */
public class FeedBackListActivity extends BaseActivity {

	private TextView txt_title;
	private ImageView btn_add,btn_back;
	private ZrcListView listView;
	private BbtFeedBackAdapter adapter;
	private RelativeLayout layout_no_data,layout_no_data_btn;
	
	/**
	 * pageNo is the last page asked for. refresh resets it to 1 and loadMore adds 1, so a refresh
	 * followed by two load-mores requests pages 1, 2 and 3, with pageSize 10 rows each.
	 */
	private int pageNo = 1, pageSize = 10;
	/**
	 * True from a request's onStart until its onFinish.
	 */
	private boolean lock = false;
	/**
	 * Tells the response handler whether to replace the list (true) or append to it (false).
	 * refresh(), loadMore() and onResume() set it.
	 */
	private Boolean refresh = false;
	private String position,ctitle,phone,kid,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);// 状态栏
		tintManager.setNavigationBarTintEnabled(true);// 设置底部导航条颜色
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		// initData comes after initView because it writes the title and the add button found
		// there. It also sets kid, phone, position and title before onResume sends the first
		// request.
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_back=(ImageView)findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FeedBackListActivity.this.finish();
			}
		});
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		// 重置数据
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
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
		adapter = new BbtFeedBackAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
		// click is a field set when the activity object is constructed, so it already holds its
		// listener when this runs inside onCreate.
		listView.setOnItemClickListener(click);
	}

	// 响应列表的点击事件
	ZrcListView.OnItemClickListener click = new ZrcListView.OnItemClickListener() {
		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
				long id) {
			// Here position is the row index passed in, which hides the position field that holds
			// the user's role.
			BbtFeedback feedback = adapter.getItem(position);
			Intent intent = new Intent();
			intent.setClass(FeedBackListActivity.this,
					FeedBackActivity.class);
			// id, title, content, user and reply are the keys that FeedBackActivity reads back in
			// its initData.
			intent.putExtra("id", feedback.getId());
			intent.putExtra("title", feedback.getTitle());
			intent.putExtra("content", feedback.getContent());
			intent.putExtra("date", feedback.getPubtime());
			intent.putExtra("user", feedback.getPubtel());
			intent.putExtra("reply", feedback.getReply());
			intent.putExtra("replytime", feedback.getReplytime());
			startActivity(intent);
		}
	};

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getFeedBackList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo += 1;
		getFeedBackList(pageNo, pageSize);
	}
	
	@Override
	public void initData() {
		UserInfo user=preference.getUser();
		kid=user.getKidNo();
		phone=user.getPhone();
		position = user.getPosition();
		title=getIntent().getStringExtra("title");
		// The title extra serves as the heading, with a suffix added, and as the filter sent to
		// the server and passed on to PublishActivity as ctitle.
		txt_title.setText(title+"列表");
		// For any other position, the add button gets neither a visibility change nor a listener
		// here.
		if (position.equals("家长")) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(FeedBackListActivity.this,
							PublishActivity.class);
					intent.putExtra("ctitle", title);
					intent.putExtra("from", "feedback");
					startActivity(intent);
				}
			});
		}
		
	}

	/**
	 * Page 1 is fetched again each time the screen returns, for example after PublishActivity
	 * closes, as a refresh that replaces the rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh = true;
		pageNo=1;
		getFeedBackList(pageNo, pageSize);
	}

	protected void getFeedBackList(int pageNo, int pageSize) {
		// An empty adapter forces page 1 for this request, whatever the caller passed; the pageNo
		// field keeps its value. For example, a load-more on an empty list still asks for page 1.
		if (adapter.getCount() == 0) {
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_FEED_BACK,
				HttpConstants.getFeedBack(kid, phone, position, title, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
					// The refresh flag as it was when this request was sent: a load-more started
					// meanwhile cannot change how this response is shown.
					private final boolean refresh = FeedBackListActivity.this.refresh;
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
						// A result code other than "1" leaves the rows unchanged and ends the
						// refresh or load-more.
						if (responseData.getResultCode().equals("1")) {
							ArrayList<BbtFeedback> bbtFeedbacks = responseData
									.getResultValue().getFeedback();
							// Clearing before addData is what makes a refresh replace the rows
							// while a load-more appends to them.
							if (refresh) {
								adapter.clearAdapter();
							}
							adapter.addData(bbtFeedbacks);
							adapter.notifyDataSetChanged();
							if (refresh) {
								listView.setRefreshSuccess("加载成功");
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}
						} else if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after either onSuccess or onFailure, so the empty-state
						// layout is updated however the request ended. With no rows, the load-more
						// state is also stopped.
						if (adapter.getCount() == 0) {
							layout_no_data.setVisibility(View.VISIBLE);
							listView.stopLoadMore();
						} else {
							layout_no_data.setVisibility(View.GONE);
						}
						lock = false;
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The snapshot flag decides which list state to end: a failed refresh
						// shows the failure text, and a failed load-more just stops.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
