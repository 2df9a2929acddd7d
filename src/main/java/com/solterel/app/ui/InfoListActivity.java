/*
 * Shows a paged list of posts for one category, whose title arrives as the "ctitle" intent extra,
 * and opens DetailsActivity for a tapped row. Pull-down refresh, the no-data retry button and each
 * onResume reload page 1, while pull-up load-more advances pageNo; all of them go through
 * getInfoList with the stored user's kid, position and class. The response handler clears the
 * adapter only for a refresh, appends the returned rows, and then shows or hides the no-data
 * layout by the adapter's row count. Users whose stored position is "教师" also get an add button
 * that opens PublishActivity for the same category.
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
import com.solterel.app.model.BbtIntro;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.InfoListAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class InfoListActivity extends BaseActivity {

	private TextView txt_title;
	private String ctitle;

	private ImageView btn_back;
	private ImageView btn_add;

	private ZrcListView listView;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;

	private InfoListAdapter adapter;

	/**
	 * Page number for the next request: refresh sets it back to 1 and loadMore increments it
	 * before sending, so after one refresh and two load-mores it is 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private boolean lock = false;
	/**
	 * True for a page-1 reload that replaces the rows shown, false for a load-more that appends to
	 * them.
	 */
	private boolean refresh = false;

	private String kid;
	private String position;
	private String pubclass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		// initView must run first, because initData writes into txt_title and btn_add, which only
		// initView looks up.
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);

		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);

		initListView();
	}

	@SuppressLint("InflateParams")
	private void initListView() {
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		layout_no_data_btn
				.setOnClickListener(new RelativeLayout.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The empty view is hidden before retrying; onFinish shows it again if the
						// reload still leaves the adapter with no rows.
						layout_no_data.setVisibility(View.GONE);
						listView.refresh();
					}
				});

		listView = (ZrcListView) findViewById(R.id.listview1);

		// 设置加载动画的样式
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);

		// 设置加载动画的样式
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
		// 监听下拉的动作
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});

		// 监听上拉的动作
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		adapter = new InfoListAdapter(this);
		listView.setAdapter(adapter);

		listView.refresh();

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {

				// The position parameter here is the tapped row index and hides the field of the
				// same name that holds the user's role.
				BbtIntro bbtIntro = adapter.getItem(position);

				Intent intent = new Intent();
				intent.setClass(InfoListActivity.this, DetailsActivity.class);
				// Each value of the tapped item goes into its own string-keyed extra, so these
				// keys must match the ones DetailsActivity reads.
				intent.putExtra("ctitle", bbtIntro.getCtitle());
				intent.putExtra("content", bbtIntro.getContent());
				intent.putExtra("id", bbtIntro.getId());
				intent.putExtra("photo", bbtIntro.getPubpic());
				intent.putExtra("title", bbtIntro.getTitle());
				intent.putExtra("avatar", bbtIntro.getPhoto());
				intent.putExtra("date", bbtIntro.getPubtime());
				intent.putExtra("user", bbtIntro.getPubuser());
				intent.putExtra("sum", bbtIntro.getSum());
				startActivity(intent);
			}
		});

	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getInfoList(ctitle, pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		pageNo++;
		getInfoList(ctitle, pageNo, pageSize);
	}

	@Override
	public void initData() {
		// kid, position and pubclass are read once here and sent with every later list request;
		// position also decides whether the add button appears.
		UserInfo userInfo = preference.getUser();
		kid = userInfo.getKidNo();
		position = userInfo.getPosition();
		pubclass = userInfo.getCclass();

		ctitle = getIntent().getStringExtra("ctitle");
		txt_title.setText(ctitle);

		// Only this exact position string shows the add button; for anyone else btn_add keeps the
		// visibility the layout gives it and has no click listener.
		if (position.equals("教师")) {
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(InfoListActivity.this,
							PublishActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including after PublishActivity. It reloads page
		// 1 as a refresh, so the response replaces the rows shown.
		refresh = true;
		pageNo = 1;

		getInfoList(ctitle, pageNo, pageSize);
	}

	protected void getInfoList(String ctitle, int pageNo, int pageSize) {
		// Only the local pageNo parameter is reset: when the list is empty the request asks for
		// page 1, but the field keeps its value, for example 3 after a refresh and two load-mores.
		if (adapter.getCount() == 0)
			pageNo = 1;

		asyncHttpClient.get(HttpConstants.GET_INFO, HttpConstants.getInfo(kid,
				ctitle, position, pubclass, pageNo + "", pageSize + ""),
				new AsyncHttpResponseHandler() {
					// The refresh flag as it was when this request was sent: a load-more started
					// meanwhile cannot change how this response is shown.
					private final boolean refresh = InfoListActivity.this.refresh;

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

							ArrayList<BbtIntro> bbtIntros = responseData
									.getResultValue().getBbtIntro();

							// Old rows are cleared only once the new page has arrived, so they
							// stay visible while a refresh is loading.
							if (refresh) {
								adapter.clearAdapter();
							}

							adapter.addData(bbtIntros);

							adapter.notifyDataSetChanged();

							if (refresh) {

								listView.setRefreshSuccess("加载成功");
								// A successful refresh also calls startLoadMore on the list,
								// whereas a successful load-more only reports its own success.
								listView.startLoadMore();
							} else {
								listView.setLoadMoreSuccess();
							}

						} else {
							// The end-of-content toast is skipped when nothing is shown, because
							// onFinish then shows the no-data layout instead.
							if (adapter.getCount() != 0) {
								Toast.makeText(InfoListActivity.this,
										"内容已经全部加载完毕！", Toast.LENGTH_SHORT)
										.show();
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
						// onFinish runs after both onSuccess and onFailure, so the empty view
						// always follows the final row count; with no rows, load-more is stopped
						// as well.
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
						// A failed request leaves the current rows untouched and only ends the
						// running refresh or load-more, without a toast.
						if (refresh) {
							listView.setRefreshFail("加载失败");
						} else {
							listView.stopLoadMore();
						}
					}
				});
	}
}
