/*
 * Shows a paged, pull-to-refresh list of records fetched from HttpConstants.GET_COMMENT for the
 * user's kid number and the "cno" extra. Pull-to-refresh sets the shared refresh field and
 * requests page 1, which replaces the rows; load-more clears the field, advances pageNo and
 * appends. Each request's handler copies the field when it is created, so the response is shown in
 * the mode that started it. Tapping a row opens DetailsActivity with that record, and a user whose
 * position is "教师" also gets an add button that opens PublishActivity.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtComment;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.BbtCommentAdapter;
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
 * 成长档案列表
 * 
 */

public class ProfilelistActivity extends BaseActivity {
	private ImageView btn_back,btn_add;
	private TextView txt_title;
	private ZrcListView listView;
	private BbtCommentAdapter adapter;
	private RelativeLayout layout_no_data, layout_no_data_btn;
	/**
	 * Page most recently requested; it is reset to 1 by refresh() and onResume() and raised by
	 * loadMore().
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private boolean lock = false;
	/**
	 * True while the next request should replace the rows rather than append to them.
	 */
	private Boolean refresh = false;
	/**
	 * kid and position come from the stored user and cno from the launching intent; together with
	 * the page they form each list request.
	 */
	private String kid,position,cno,ctitle,phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);	
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		// initView must come before initData, because initData shows and wires btn_add, which
		// initView looks up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("档案管理");
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_add=(ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Hides the empty-state panel before asking the list to start a refresh, so the
				// panel does not cover the list while reloading.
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
		// The header's refresh gesture and the footer's load-more gesture both end in
		// getProfileList, differing only in the refresh flag and the page number.
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				refresh();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			public void onStart() {
				loadMore();
			}
		});
		adapter = new BbtCommentAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
		listView.setOnItemClickListener(click);
	}

	/**
	 * Setting refresh to true makes the response clear the adapter before adding page 1.
	 */
	private void refresh() {
		refresh = true;
		pageNo = 1;
		getProfileList(pageNo, pageSize);
	}

	/**
	 * Increments before sending: after pages 1 and 2 are shown, the next call requests page 3 and
	 * appends it.
	 */
	private void loadMore() {
		refresh = false;
		pageNo++;
		getProfileList(pageNo, pageSize);
	}

	ZrcListView.OnItemClickListener click = new ZrcListView.OnItemClickListener() {
		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
				long id) {
			// Copies every field the detail screen needs from the tapped record, plus "from" =
			// "profile" and the record id.
			BbtComment comment=adapter.getItem(position);
			Intent intent=new Intent();	
			intent.setClass(ProfilelistActivity.this, DetailsActivity.class);
			intent.putExtra("ctitle","成长档案");
			intent.putExtra("content",comment.getContent());
			intent.putExtra("photo",comment.getPubpic());
			intent.putExtra("title",comment.getTitle());
			intent.putExtra("date",comment.getPubtime());
			intent.putExtra("sum",comment.getSum());
			intent.putExtra("from", "profile");
			intent.putExtra("id", comment.getId());
			startActivity(intent);
		}
	};
	@Override
	public void initData() {
		UserInfo info=preference.getUser();
		kid = info.getKidNo();	
		position=info.getPosition();
		// cno is kept so the add button can pass the same value on to PublishActivity.
		cno=getIntent().getStringExtra("cno");
		ctitle="成长档案";
		if(position.equals("教师")){
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(ProfilelistActivity.this, PublishActivity.class);
					intent.putExtra("from","profile");
					intent.putExtra("ctitle", ctitle);
					intent.putExtra("cno", cno);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Page 1 is fetched again every time the screen returns to the front, including after
	 * PublishActivity closes, as a refresh that replaces the rows.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		refresh = true;
		pageNo = 1;
		getProfileList(pageNo, pageSize);
	}

	protected void getProfileList(int pageNo, int pageSize) {
		// The list is empty, so page 1 is requested whatever number was passed in; the pageNo
		// field itself is left unchanged. For example, a load-more on an empty list raises the
		// field to 2 but still sends page 1 and appends it to the empty list.
		if (adapter.getCount() == 0) {
			pageNo = 1;
		}
		asyncHttpClient.get(HttpConstants.GET_COMMENT,
						HttpConstants.getComment(kid, cno, pageNo + "", pageSize+ ""),
						new AsyncHttpResponseHandler() {
							// The refresh flag as it was when this request was sent: a load-more started
							// meanwhile cannot change how this response is shown.
							private final boolean refresh = ProfilelistActivity.this.refresh;
							@Override
							public void onStart() {
								super.onStart();
								lock = true;
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								String result = new String(responseBody);
								ResponseData data = GsonUtil.fromJson(result,
										ResponseData.class);
								// A result code of "1" means the page carries rows; any other code
								// is treated as no more data.
								if (data.getResultCode().equals("1")) {
									ArrayList<BbtComment> bbtComment = data
											.getResultValue().getBbtComment();
									if (refresh) {
										adapter.clearAdapter();
									}
									adapter.addData(bbtComment);
									adapter.notifyDataSetChanged();
									// Ends whichever gesture began this request: a refresh reports
									// success and then calls startLoadMore, while a load-more only
									// reports success.
									if (refresh) {
										listView.setRefreshSuccess("加载成功");
										listView.startLoadMore();
									} else {
										listView.setLoadMoreSuccess();
									}

								} else {
									// The toast appears only when rows are already shown; an empty
									// first page instead leads to the empty-state panel in
									// onFinish.
									if (adapter.getCount() != 0) {
										Toast.makeText(ProfilelistActivity.this,
												"内容已经全部加载完毕！",
												Toast.LENGTH_SHORT).show();
									}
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
								lock = false;
								// onFinish follows both success and failure, so the empty-state
								// panel always reflects the adapter after each request.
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
								// A network failure leaves the existing rows untouched and only
								// ends the refresh or load-more that is running.
								if (refresh) {
									listView.setRefreshFail("加载失败");
								} else {
									listView.stopLoadMore();
								}
							}
						});
	}
}
