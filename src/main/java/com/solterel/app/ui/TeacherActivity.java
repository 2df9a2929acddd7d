/*
 * Shows a paged, pull-to-refresh list of teachers and lets the user dial or text the number shown
 * in a tapped row. A pull triggers refresh, which resets pageNo to 1; reaching the bottom triggers
 * loadMore, which increments it. Both call getTeacherList with kid taken from the launching
 * intent. Its response handler clears the adapter on refresh and appends rows, reports success or
 * failure to the list, and shows the no-data panel whenever the adapter ends up empty.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solterel.app.model.BbtTeacher;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.adapter.BbtTeacherAdapter;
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
 * @description:教师展示
 */
public class TeacherActivity  extends BaseActivity{
	private TextView txt_title;
	private ImageView btn_back;
	private BbtTeacherAdapter adapter;
	/**
	 * Read from the intent's kid extra in initData and sent with every page request.
	 */
	private String kid;
	/**
	 * One-based page index: a refresh sends 1, and two later load-mores send 2 and then 3.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * True between a request's onStart and onFinish.
	 */
	private boolean lock = false;
	/**
	 * Whether the latest request is a refresh; each response handler keeps the value it had at
	 * creation.
	 */
	private Boolean refresh  = false;
	private RelativeLayout layout_no_data; //无数据显示图片
	private RelativeLayout layout_no_data_btn;
	private ZrcListView listView;
	/**
	 * Phone TextView of the last tapped row, read by both dialog buttons.
	 */
	TextView txt_phone;
	ArrayList<BbtTeacher> bbtTeachers;

	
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
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("教师展示");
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
		// Retry hides the no-data panel and asks the list to refresh, which reaches refresh()
		// through the refresh-start listener.
		layout_no_data_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				layout_no_data.setVisibility(View.GONE);
				listView.refresh();
			}
		});
		listView = (ZrcListView) findViewById(R.id.listview1);	
		// 设置下拉刷新样式
		SimpleHeader header = new SimpleHeader(this);
		listView.setHeadable(header);

		// 设置加载更多样式
		SimpleFooter footer = new SimpleFooter(this);
		listView.setFootable(footer);

		// 自定义进场动画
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

		adapter = new BbtTeacherAdapter(this);
		listView.setAdapter(adapter);
		// Starts the first load as soon as the list is set up.
		listView.refresh();

		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// The number comes from the row's displayed text, not from the adapter's
				// BbtTeacher data.
				txt_phone =  (TextView) view.findViewById(R.id.txt_phone); 
				showUnBindDialog();
			}
		});

	}
	
	/**
	 * Offers two contact actions: the positive button opens the dialer pre-filled with the number,
	 * the negative one opens an SMS composer with an empty body.
	 */
	public void showUnBindDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setTitle("联系方式")
		.setPositiveButton("拨号",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.DIAL");
				// Displayed text such as 555 becomes tel:555; the dial action only fills in the
				// number and places no call.
				intent.setData(Uri.parse("tel:"+txt_phone.getText().toString()));
				startActivity(intent);
				dialog.cancel();
			}

		})
		.setNegativeButton("发送短信", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+txt_phone.getText().toString()));
				intent.putExtra("sms_body","");
				startActivity(intent);
				dialog.cancel();
			}
		});
		final AlertDialog alert = builder.create();
		// Tapping outside the dialog closes it without any action.
		alert.setCanceledOnTouchOutside(true);
		alert.show();

	}


	private void refresh() {
		refresh = true;
		pageNo = 1;
		getTeacherList(kid,pageNo,pageSize);
	}

	/**
	 * Advances the page before sending; the response appends to the current rows instead of
	 * replacing them.
	 */
	private void loadMore() {
		refresh = false;
		pageNo = pageNo+1;
		getTeacherList(kid,pageNo,pageSize);
	}
	@Override
	public void initData() {
		kid= getIntent().getStringExtra("kid");
	}
	
	protected void getTeacherList(String kid, int pageNo, int pageSize) {
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler(){
			// The refresh flag as it was when this request was sent: a load-more started
			// meanwhile cannot change how this response is shown.
			private final boolean refresh = TeacherActivity.this.refresh;

			@Override
			public void onStart() {
				super.onStart();
				lock = true;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {	
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				ResponseData response = GsonUtil.fromJson(result,
						ResponseData.class);
				// Only result code "1" counts as success; any other code shows a toast and fails
				// the refresh or stops load-more.
				if(response.getResultCode().equals("1")){
					bbtTeachers = response.getResultValue().getBbtTeacher();
					if(refresh){
						adapter.clearAdapter();
					}
					adapter.addData(bbtTeachers);
					adapter.notifyDataSetChanged();
					if(refresh){
						listView.setRefreshSuccess("加载成功"); // 通知加载成功
						// After a successful refresh, load-more is turned back on for the next
						// page.
						listView.startLoadMore(); // 开启LoadingMore功能
					}else{
						listView.setLoadMoreSuccess(); // 加载更多完成
					}
				}else{
					Toast.makeText(TeacherActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					if(refresh){
						listView.setRefreshFail("加载失败");
					}else{
						listView.stopLoadMore();
					}
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows success and failure alike; an empty adapter shows the no-data
				// panel and stops load-more.
				if(adapter.getCount()==0){
					layout_no_data.setVisibility(View.VISIBLE);
					listView.stopLoadMore();
				}else{
					layout_no_data.setVisibility(View.GONE);
				}
				lock = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {

				Toast.makeText(TeacherActivity.this, "获取数据失败", Toast.LENGTH_SHORT)
				.show();
				if(refresh){
					listView.setRefreshFail("加载失败");
				}else{
					listView.stopLoadMore();
				}
			}
		};

		// asyncHttpClient is inherited from BaseActivity; page number and size are sent as
		// strings.
		asyncHttpClient.get(HttpConstants.GET_TEACHER_INFO,HttpConstants.getTeacherinfo(kid, pageNo + "", pageSize + ""), responseHandler);

	}

}
