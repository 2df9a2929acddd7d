/*
 * Searches records by a typed keyword and pages through the results as the list scrolls. Tapping
 * search resets to page 1 and sends the keyword with the user's kid, position and phone, which
 * initData loads from preferences. Scrolling to the end makes AutoLoadListener call back, and that
 * callback requests the next page unless a request is still running. Each request sets lock in
 * onStart and clears it in onFinish. The loading footer shows only while a scroll-triggered page
 * is loading.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtComeinfo;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.BbtComeinfoAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.AutoLoadListener;
import com.solterel.app.util.GsonUtil;
import com.solterel.app.util.StringUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 搜索界面
 */
@SuppressLint("InflateParams")
public class SearchActivity extends BaseActivity {
    
	private EditText edit_keyword;
	private Button btn_search;
	
	private TextView txt_title;
	private ImageView btn_back;
	
	private BbtComeinfoAdapter adapter;
    private ListView listView;
    private View footView;
    
    /**
     * kid, position and phone are set from the stored user in initData. content holds the keyword
     * of the latest search, and later page requests reuse it.
     */
    private String kid, position, phone, content;
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True from a request's start to its finish; the scroll callback skips fetching while it is
	 * set, so a page is not requested twice.
	 */
	private boolean lock = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.blue));
        initView();
        initData();
	}

	@Override
	public void initView() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("搜索");
		btn_search = (Button) findViewById(R.id.btn_search_content);
		edit_keyword = (EditText) findViewById(R.id.edit_keyword);
		btn_back = (ImageView) findViewById(R.id.btn_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setImageResource(R.drawable.ic_icon_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared before the keyword is checked, so tapping search with an
				// empty box also empties the results.
				adapter.clearAdapter();
				pageNo = 1;
				content = edit_keyword.getText().toString();
				if(StringUtil.isEmpty(content)){
					Toast.makeText(SearchActivity.this, "请输入关键词", Toast.LENGTH_SHORT).show();
				}
				else{
					searchComeInfo(position, kid, content, phone, pageNo, pageSize);
				}
			}
		});
     
     
        listView = (ListView) findViewById(R.id.listview);
     
     	// 往ListView里增加一个装满子组件的View
     	footView = LayoutInflater.from(this).inflate(R.layout.loading_footer, null);
     	// The footer fills the list's width and is 100 pixels high; it starts hidden and is shown
     	// only while a next page loads.
     	AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT
     			, 100);
     	footView.setLayoutParams(footerParams);
     	footView.setVisibility(View.GONE);
     	listView.addFooterView(footView);
        
     	adapter = new BbtComeinfoAdapter(this);
		listView.setAdapter(adapter);
				
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		listView.setOnScrollListener(autoLoadListener);
	}
	
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		
		@Override
		public void execute() {
			
			// Each call raises pageNo before sending, so a page-1 search followed by two
			// scroll-ends requests pages 2 and 3.
			if (!lock) {
				pageNo++;
				footView.setVisibility(View.VISIBLE);
				searchComeInfo(position,kid, content, phone, pageNo, pageSize);
			}
		}
	};

	private void searchComeInfo(String position, String kid, String content, String phone,int pageNo, int pageSize){
		asyncHttpClient.post(HttpConstants.SEARCH_COME_INFO, 
				HttpConstants.searchComeinfo(position,kid, content, phone, pageNo+"", pageSize+""), new AsyncHttpResponseHandler(){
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
				if(responseData.getResultCode().equals("1")){
					ArrayList<BbtComeinfo> bbtComeinfo = responseData.getResultValue().getBbtComeinfo();
					// A null or empty page adds nothing, but pageNo stays advanced. A page for a
					// keyword that is no longer the current one is dropped.
					if(bbtComeinfo!=null && bbtComeinfo.size()>0 && content.equals(SearchActivity.this.content)){
					   adapter.addData(bbtComeinfo);
					}
				}
				else {
					Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the lock is released and the footer
				// hidden whatever the outcome.
				lock = false;
				footView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(SearchActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void initData() {
		// kid, phone and position are read once here and sent with every search and page request.
		UserInfo user = preference.getUser();
		kid = user.getKidNo();
		phone = user.getPhone();
		position = user.getPosition();
	}
	
}
