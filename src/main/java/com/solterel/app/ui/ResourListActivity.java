/*
 * Shows a paged list of resources for the category title passed in the intent extra "ctitle", with
 * pull-to-refresh and load-more. Both gestures end in getRescour. refresh() resets to page 1, and
 * that response replaces the rows. loadMore() advances pageNo, and that response is appended. The
 * response handler ends the list's refresh or load-more state and shows or hides the empty
 * placeholder. Tapping a row opens DetailsActivity with that row's fields, and another screen can
 * set statu to 1 to force a reload when this one resumes.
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
import com.solterel.app.model.BbtResource;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.adapter.ResourceAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ResourListActivity extends BaseActivity {
	
	private ZrcListView listView;
	private ResourceAdapter adapter;
	/**
	 * Next page to request: set to 1 by refresh() and onResume, and raised by one on each
	 * load-more, including load-mores whose page comes back empty.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Set true when a request starts and false when it finishes.
	 */
	private boolean lock = false;
	private TextView txt_title;
	private ImageView btn_back;
	private RelativeLayout layout_no_data, layout_no_data_btn;
	
	private String ctitle;
	/**
	 * Whether the pending request replaces the rows (true) or appends to them (false); each
	 * response handler copies it when created.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_list);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.blue));
		initView();
		initData();
		
	}

	@Override
	public void initView() {
		// Read before the list is set up, since the list's first refresh requests resources for
		// this title.
		ctitle = this.getIntent().getStringExtra("ctitle");
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(ctitle);
		
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setVisibility(View.VISIBLE);
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initListView();
	}
	
	
	@SuppressLint("InflateParams")
	private void initListView(){
		
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the placeholder and runs the list's own refresh, which reaches refresh()
				// through the listener set below, so the header animation and the reload start
				// together.
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});
		
		listView = (ZrcListView) findViewById(R.id.listview1);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）
        SimpleHeader header = new SimpleHeader(this);
        listView.setHeadable(header);

        // 设置加载更多的样式（可选）
        SimpleFooter footer = new SimpleFooter(this);
        listView.setFootable(footer);
        
        // 设置列表项出现动画（可选）
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        
        // 下拉刷新事件回调（可选）
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	refresh();
            }
        });
        
        // 加载更多事件回调（可选）
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
            	loadMore();
            }
        });
        
		adapter = new ResourceAdapter(this);
		listView.setAdapter(adapter);
		// Starts the first load: the refresh listener above calls refresh(), which fetches page 1.
		listView.refresh();
        
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
            	// Every field the detail screen shows is passed as an extra, and "from" marks the
            	// caller as this resource list.
            	BbtResource bbtRes = adapter.getItem(position);
            	Intent intent = new Intent();
            	intent.setClass(ResourListActivity.this, DetailsActivity.class);
            	intent.putExtra("content", bbtRes.getContent());
            	intent.putExtra("photo", bbtRes.getPubpic());
            	intent.putExtra("ctitle", bbtRes.getCtitle());
            	intent.putExtra("title", bbtRes.getTitle());
            	intent.putExtra("avatar", bbtRes.getPubpic());
            	intent.putExtra("date", bbtRes.getPubtime());
            	intent.putExtra("user", bbtRes.getPubuser());
            	intent.putExtra("sum", bbtRes.getSum());
            	intent.putExtra("from", "resource");
            	intent.putExtra("id", bbtRes.getId());
				startActivity(intent);  
            }
        });
        
	}
	
    private void refresh(){
    	refresh = true;
    	pageNo = 1;
    	getRescour(ctitle, pageNo, pageSize);
    }
    
    private void loadMore(){
    	refresh = false;
    	pageNo++;
		getRescour(ctitle, pageNo, pageSize);
    }

	@Override
	public void initData() {
		
	}
	
	/**
	 * If this is 1 when the screen resumes, page 1 is fetched once more, replacing the rows, and the
	 * value goes back to 0.
	 */
	public static int statu = 0;
    
	@Override
	protected void onResume() {
		super.onResume();
		// statu is static, so all instances of this screen share it; it is cleared after the
		// reload so later resumes do not fetch again.
		if(statu == 1){
			refresh = true;
			pageNo = 1;
			getRescour(ctitle, pageNo, pageSize);
			statu = 0;
		}
	}
	
	/**
	 * Rows from the last successful response; onFinish reads it to decide whether load-more has
	 * run out.
	 */
	ArrayList<BbtResource> bbtresources;
	private void getRescour(String ctitle, int pageNo, int pageSize){
		// An empty list always asks for page 1. For example, if loadMore raised pageNo to 2 while
		// no rows were shown, page 1 is requested and pageNo stays 2.
		int startPage = adapter.getCount() == 0 ? 1 : pageNo;
		asyncHttpClient.get(HttpConstants.GET_RESOURCE, HttpConstants.getResource(ctitle, 
				startPage+"", pageSize+""), new AsyncHttpResponseHandler(){
			// The refresh flag as it was when this request was sent: a load-more started
			// meanwhile cannot change how this response is shown.
			private final boolean refresh = ResourListActivity.this.refresh;
			@Override
			public void onStart() {
				super.onStart();
				lock = true;
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				String result = new String(responseBody);
				ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
				// Result code "1" means a page came back. Any other code is treated as no more
				// data, and the toast says so only when rows are already shown.
				if(responseData.getResultCode().equals("1")){
					bbtresources = responseData.getResultValue().getBbtResource();
					if(refresh){
						adapter.clearAdapter();
					}
					adapter.addData(bbtresources);
					adapter.notifyDataSetChanged();
					
					// After a refresh, startLoadMore is called so the list can go on to fetch
					// later pages.
					if(refresh){
						listView.setRefreshSuccess("加载成功");
						listView.startLoadMore();
					}
					else {
						listView.setLoadMoreSuccess();
					}
				}
				else{
					if(adapter.getCount() != 0){
						Toast.makeText(ResourListActivity.this, "内容已经全部加载完毕！", 
								Toast.LENGTH_SHORT).show();
					}
					if(refresh){
						listView.setRefreshFail("加载失败");
					}
					else {
						listView.stopLoadMore();
					}
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the placeholder matches the rows left:
				// it appears when nothing is shown, as after a failed first load.
				if(adapter.getCount() == 0){
					layout_no_data.setVisibility(View.VISIBLE);
				}
				else {
					layout_no_data.setVisibility(View.GONE);
				}
				lock = false;
				// A load-more that returned zero rows stops further load-more, so the list does
				// not keep asking for pages past the end.
				if(refresh == false && bbtresources.size() == 0){
					listView.stopLoadMore();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// On a network or HTTP failure, a toast is shown and the gesture that started the
				// request is ended, the same way as for a result code other than "1".
				Toast.makeText(ResourListActivity.this, "获取数据失败!", 
						Toast.LENGTH_SHORT).show();
				if(refresh){
					listView.setRefreshFail("加载失败");
				}
				else {
					listView.stopLoadMore();
				}
			}
		});
	}
}
