/*
 * Shows a paged list of teacher articles for the user's kid, position and class, with
 * pull-to-refresh and load-more. refresh() and loadMore() set the page and the refresh flag, then
 * call getInfoList. Its handler replaces or appends rows, ends the list's refresh or load-more
 * state and shows or hides the empty placeholder. A spinner dialog is shown at launch and on
 * retry, and each request's onFinish cancels it. Users whose position differs from one fixed value
 * get an add button that opens PublishActivity for this category, and every resume reloads page 1.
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
import com.solterel.app.model.BbtIntro;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.InfoListAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class SnsActivity extends BaseActivity {
	
	private ZrcListView listView;
	private InfoListAdapter adapter;
    
	/**
	 * Spinner shown while data loads; each retry replaces it with a new dialog, and each request's
	 * onFinish cancels it.
	 */
	private ProgressDialog m_pDialog;
	   
	private int pageNo = 1;
	private int pageSize = 10;
	private boolean lock = false;
	
	private TextView txt_title;
	private ImageView btn_add;
	private RelativeLayout layout_no_data, layout_no_data_btn;
	
	private String ctitle, position, pubclass, kid;
	/**
	 * Whether the pending request replaces the rows (true) or appends to them (false); each
	 * response handler copies it when created.
	 */
	private boolean refresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_list);
		initView();
		initData();
	}

	@Override
	public void initView() {
		
		// Shown before any request is sent, and cancelled by the onFinish of the next request to
		// end.
		m_pDialog = new ProgressDialog(SnsActivity.this);  
        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        m_pDialog.setMessage("正在加载数据，请稍等……");  
        m_pDialog.setIndeterminate(false);
        m_pDialog.setCancelable(true);
        m_pDialog.show();
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("班级圈");
		
		btn_add = (ImageView) findViewById(R.id.btn_right);
		btn_add.setImageResource(R.drawable.ic_icon_add);
		// Stays hidden until initData knows the user's position; only then may it be shown and
		// given a click action.
		btn_add.setVisibility(View.GONE);
		
		initListView();
	}
	
	@SuppressLint("InflateParams")
	private void initListView(){
		
		layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
		layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
		
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				layout_no_data.setVisibility(View.GONE);
				// A retry shows a fresh spinner and calls refresh() directly, which fetches page 1
				// and replaces the rows.
				m_pDialog = new ProgressDialog(SnsActivity.this);  
		        m_pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        m_pDialog.setMessage("正在加载数据，请稍等……");  
		        m_pDialog.setIndeterminate(false);
		        m_pDialog.setCancelable(true);
		        m_pDialog.show();
				refresh();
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
        
		adapter = new InfoListAdapter(this);
		listView.setAdapter(adapter);
		// Starts a refresh through the listener above; onResume, which follows onCreate, also
		// fetches page 1.
		listView.refresh();
        
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener(){
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
            	// Extras for DetailsActivity come from the tapped article: "photo" takes its
            	// published picture and "avatar" takes its photo field.
            	BbtIntro bbtIntro = adapter.getItem(position);
            	Intent intent = new Intent();
            	intent.setClass(SnsActivity.this, DetailsActivity.class);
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
	
    private void refresh(){
    	refresh = true;
    	pageNo = 1;
    	getInfoList(ctitle, pageNo, pageSize);
    }
    
    private void loadMore(){
    	refresh = false;
    	pageNo++;
    	getInfoList(ctitle, pageNo, pageSize);
    }

	@Override
	public void initData() {
		UserInfo userInfo = preference.getUser();
		kid = userInfo.getKidNo();
		position = userInfo.getPosition();
		pubclass = userInfo.getCclass();
		// Fixed category for this screen; refresh, load-more and the publish button all use it.
		ctitle = "教师文章";
		// Any position other than this literal shows the add button. position must not be null
		// here, or equals throws.
		if(!position.equals("家长")){
			btn_add.setVisibility(View.VISIBLE);
			btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
            	    intent.setClass(SnsActivity.this, PublishActivity.class);
            	    intent.putExtra("ctitle", ctitle);
            	    startActivity(intent);
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including right after onCreate, so page 1 is fetched each
		// time the screen becomes visible, replacing the rows shown.
		refresh = true;
		pageNo = 1;
		getInfoList(ctitle, pageNo, pageSize);
	}
	
	protected void getInfoList(String ctitle, int pageNo, int pageSize){
		// An empty list always asks for page 1. For example, if a load-more raised pageNo to 3
		// while no rows were shown, page 1 is sent and pageNo stays 3.
		int startPage = adapter.getCount() == 0 ? 1 : pageNo;
		asyncHttpClient.get(HttpConstants.GET_INFO, HttpConstants.getInfo(
				kid, ctitle, position, pubclass, startPage+"", pageSize+""), new AsyncHttpResponseHandler(){
			// The refresh flag as it was when this request was sent: a load-more started
			// meanwhile cannot change how this response is shown.
			private final boolean refresh = SnsActivity.this.refresh;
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
				// Result code "1" means rows came back. Any other code ends the gesture and, when
				// rows are already shown, is reported as everything loaded.
				if(responseData.getResultCode().equals("1")){
					
					ArrayList<BbtIntro> bbtIntros = responseData.getResultValue().getBbtIntro();
					if(refresh){
						adapter.clearAdapter();
					}
					adapter.addData(bbtIntros);
					adapter.notifyDataSetChanged();
					
					// After a refresh, startLoadMore lets the list go on to fetch later pages.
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
						Toast.makeText(SnsActivity.this, "内容已经全部加载完毕！", 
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
			
			// This runs after both success and failure. It sets the placeholder, stops load-more
			// on an empty list, releases the lock and closes the loading dialog.
			@Override
			public void onFinish() {
				super.onFinish();
				if(adapter.getCount() == 0){
					layout_no_data.setVisibility(View.VISIBLE);
					listView.stopLoadMore();
				}
				else {
					layout_no_data.setVisibility(View.GONE);
				}
				lock = false;
				if(m_pDialog != null){
				   m_pDialog.cancel();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				// No toast is shown on failure here; only the refresh header or the load-more
				// footer is ended.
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
