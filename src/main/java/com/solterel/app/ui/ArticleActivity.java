/*
 * Shows the signed-in user's articles in a paged pull-to-refresh list. initView finds the views
 * and wires the list, whose refresh and load-more listeners call refresh and loadMore. initData
 * reads the kindergarten number, phone and position from the saved user and sets the title. These
 * paths and onResume all end in getArticleList, which fetches one page and either replaces or
 * appends the adapter's data, depending on the refresh flag captured at send time. Teachers get an
 * add button to PublishActivity, and tapping an item opens DetailsActivity.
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
import com.solterel.app.ui.adapter.ArticleListAdapter;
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
 * @className : ArticleActivity
 * @description : 文章信息
 */
public class ArticleActivity extends BaseActivity {
	private ZrcListView listView;
	private ArticleListAdapter adapter;
	private TextView txt_title;
	private ImageView btn_add;
	private ImageView btn_back;
	private RelativeLayout layout_no_data;
	private RelativeLayout layout_no_data_btn;
	/**
	 * 1-based page number: reset to 1 by refresh and onResume, advanced by loadMore.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True from a request's onStart to its onFinish.
	 */
	private boolean lock = false;
	private String kid;
	private String phone;
	private String position;
	private String ctitle;
	/**
	 * True when the next response should replace the list, false when it should append; each
	 * request copies the value when it is sent.
	 */
	private Boolean refresh = false; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     
		setContentView(R.layout.activity_status_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue));
		// initView must run before initData, which uses txt_title and btn_add looked up there.
		initView();
		initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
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

			@Override
			public void onClick(View arg0) {
				layout_no_data.setVisibility(View.GONE);
				// Hides the empty view and starts a pull-to-refresh, which calls refresh() through
				// the listener set below.
				listView.refresh();
			} 
		}); 
		// 初始化ListView控件
		listView = (ZrcListView) findViewById(R.id.listview1);

		// 设置下拉刷新的样式

		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);

		// 设置加载更多的样式

		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 设置列表项出现动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

		// 下拉刷新事件回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				refresh();
			}
		});
		// 加载更多事件回调
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});

		// 设置数据源
		adapter = new ArticleListAdapter(this);
		listView.setAdapter(adapter);

		// 直接开启自动刷新
		listView.refresh();
		// 点击事件
		listView.setOnItemClickListener(click);
	}

	private void refresh() {
		refresh = true;
		pageNo = 1;
		getArticleList(pageNo, pageSize);
	}

	private void loadMore() {
		refresh = false;
		// pageNo advances before the request and stays advanced whatever the outcome: from 1, a
		// load-more requests page 2, and pageNo stays 2 even if that request fails.
		pageNo ++ ;
		getArticleList(pageNo, pageSize);
	}

 
	ZrcListView.OnItemClickListener click = new ZrcListView.OnItemClickListener() {

		@Override
		public void onItemClick(ZrcListView parent, View view, int position,
				long id) {
			// Every field the detail screen shows is passed as an extra, along with ctitle so the
			// detail screen knows which list it came from.
			BbtIntro item = adapter.getItem(position); 
			Intent intent = new Intent();
			intent.setClass(ArticleActivity.this, DetailsActivity.class);
			intent.putExtra("ctitle", ctitle);
			intent.putExtra("content", item.getContent());
			intent.putExtra("photo", item.getPubpic());
			intent.putExtra("title", item.getTitle());
			intent.putExtra("avatar", item.getPhoto());
			intent.putExtra("date", item.getPubtime());
			intent.putExtra("user", item.getPubuser());
			intent.putExtra("id", item.getId());
			startActivity(intent);
		}
	}; 

	@Override
	public void initData() {
		UserInfo userInfo = preference.getUser();
		kid = userInfo.getKidNo();
		phone = userInfo.getPhone();
		position = userInfo.getPosition();
		// getUser returns "" for a missing position, so equals never meets null. Anything other
		// than the exact teacher string, empty included, gets the review title and no add button.
		if (position.equals("教师")) {
			ctitle = "教师文章";
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(ArticleActivity.this,PublishActivity.class);
					intent.putExtra("ctitle", ctitle);
					startActivity(intent); 					
				}
			});
		} else {
			ctitle = "文章审核";
		}
		txt_title.setText(ctitle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 each time the screen comes back to the front, so returning from
		// PublishActivity or DetailsActivity refetches the list. On first start this runs in
		// addition to the list's automatic refresh.
		refresh = true;
		pageNo = 1;
		getArticleList(pageNo, pageSize);
	}

  
	/**
	 * @Description : 文章列表
	 * @param pageNo
	 * @param pageSize
	 * @return void
	 */
	protected void getArticleList( final int pageNo, final int pageSize) {
		// While the adapter is empty the request is forced to page 1: a load-more with pageNo 3 on
		// an empty list asks for page 1, while the field pageNo stays 3.
		int page = adapter.getCount() == 0 ? 1 : pageNo;
		asyncHttpClient.get(HttpConstants.GET_ARTICLE, HttpConstants
				.getArticle(kid, position, phone,String.valueOf(page), String.valueOf(pageSize)), new AsyncHttpResponseHandler() {
			// The refresh flag as it was when this request was sent: a load-more started
			// meanwhile cannot change how this response is shown.
			private final boolean refresh = ArticleActivity.this.refresh;
			@Override
			public void onStart() {
				super.onStart();
				lock = true; 
			};

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(resultStr, ResponseData.class);
				// Only resultCode "1" counts as data. Any other code is treated as the end of the
				// list, with a toast shown only when items are already displayed.
				if (responseData.getResultCode().equals("1")) {
					ArrayList<BbtIntro> arr = responseData.getResultValue().getBbtIntro();  
					if (refresh) {
						adapter.clearAdapter();
					}
					adapter.addData(arr);
					adapter.notifyDataSetChanged();
					if (refresh) {

						listView.setRefreshSuccess("加载成功"); // 通知加载成功
						// A successful refresh calls startLoadMore, so paging resumes even after
						// an earlier stopLoadMore.
						listView.startLoadMore(); // 开启LoadingMore功能
					} else {
						listView.setLoadMoreSuccess();
					}
				} else {
					// 说明内容已经全部加载完毕
					if (adapter.getCount() != 0)
						Toast.makeText(ArticleActivity.this,
								"内容已经全部加载完毕！", Toast.LENGTH_SHORT).show();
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
				// Runs after both success and failure: an empty list shows the no-data view and
				// stops load-more.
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
				Toast.makeText(ArticleActivity.this, "获取数据失败",
						Toast.LENGTH_SHORT).show();
				// Uses the flag captured when the request was sent, so the matching refresh or
				// load-more indicator is ended.
				if (refresh) {
					listView.setRefreshFail("加载失败");
				} else {
					listView.stopLoadMore();
				}				
			}

		});
	}
}
