/*
 * Shows a paged, pull-to-refresh list of children fetched from the server, and opens a detail
 * screen or a profile screen when a row is tapped, depending on the "from" extra. onCreate builds
 * the views first, then reads the launch mode and the user's query values. Each resume and each
 * pull-down calls refresh(), which resets to page 1, and reaching the bottom calls loadMore(),
 * which advances the page. Both call getChildrenList, whose handler clears or appends adapter rows
 * according to the refresh flag captured when the request was sent. When the request ends, the
 * handler shows or hides the no-data layout.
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
import com.solterel.app.model.BbtChildren;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.adapter.BbtChildrenAdapter;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChildrenActivity extends BaseActivity {
    private String from;
    private TextView txt_title;
    private ImageView btn_back;
    /**
     * Page to request next: refresh sets it back to 1 and loadMore increments it, asking for
     * pageSize rows per page.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Set to true in a request's onStart and back to false in its onFinish.
     */
    private boolean lock = false;
    /**
     * True for a page-1 reload and false for a load-more; the response handler copies it when the
     * request is created.
     */
    private Boolean refresh = false;
    private ZrcListView listView;
    private BbtChildrenAdapter adapter;
    /**
     * kid, position and card are read from the logged-in user in initData and sent with every list
     * request.
     */
    private String kid;
    private String position;
    private String card;
    private RelativeLayout layout_no_data;
    private RelativeLayout layout_no_data_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_list);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(getResources().getColor(R.color.blue));
        // initView must run before initData, because initData attaches the row click listener to
        // the listView that initListView looks up.
        initView();
        initData();
    }

    @Override
    public void initView() {
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText("幼儿信息");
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns to the foreground, so the list is fetched
        // again after coming back from a screen opened by a row tap.
        refresh();
    }

    /**
     * 初始化listview
     */
    @SuppressLint("InflateParams")
    private void initListView() {
        layout_no_data = (RelativeLayout) findViewById(R.id.layout_no_data);
        layout_no_data_btn = (RelativeLayout) findViewById(R.id.layout_no_data_btn);
        layout_no_data_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hides the empty placeholder before retrying; onFinish shows it again if the
                // retry still yields no rows.
                layout_no_data.setVisibility(View.GONE);
                listView.refresh();
            }
        });
        listView = (ZrcListView) findViewById(R.id.listview1);
        // 设置下拉刷新样式
        SimpleHeader header = new SimpleHeader(this);
        listView.setHeadable(header);
        // 第三步,设置footerLoadingView样式
        SimpleFooter footer = new SimpleFooter(this);
        listView.setFootable(footer);
        // 第四步,设置加载item样式动画
        listView.setItemAnimForTopIn(R.anim.topitem_in);
        listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 第五步,设置下拉刷新回调
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        // 第六步,设置加载更多回调
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        adapter = new BbtChildrenAdapter(this);
        // 第七步,设置数据源
        listView.setAdapter(adapter);

        // 最后一步,加载数据
        listView.refresh();// 主动进行刷新
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Marks the coming response as a reload, so its handler replaces the adapter contents
        // instead of appending to them.
        refresh = true;
        pageNo = 1;
        getChildrenList(pageNo, pageSize);
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        refresh = false;
        // Example: after a refresh pageNo is 1, so the first load-more requests page 2 and the
        // next one page 3, each of pageSize (10) rows.
        pageNo++;
        getChildrenList(pageNo, pageSize);
    }

    @Override
    public void initData() {
        from = getIntent().getStringExtra("from");
        // Only the launch values children and profile get a row click listener; with any other
        // value, tapping a row does nothing.
        if (from.equals("children")) {
            listView.setOnItemClickListener(click1);
        }else if (from.equals("profile")) {
            listView.setOnItemClickListener(click2);
        }
        UserInfo userInfo = preference.getUser();
        kid = userInfo.getKidNo();
        position = userInfo.getPosition();
        // A user whose position is 家长 is queried by card number; any other position is queried by
        // class.
        if (position.equals("家长")) {
            card = userInfo.getCardno();
        } else {
            card = userInfo.getCclass();
        }
        
    }

    /**
     * Opens the editable detail screen and passes every field of the tapped child as extras, so
     * that screen needs no fetch of its own.
     */
    ZrcListView.OnItemClickListener click1 = new ZrcListView.OnItemClickListener() {

        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            BbtChildren bbtChildren = adapter.getItem(position);
            Intent intent = new Intent(ChildrenActivity.this, ChildrenInfoActivity.class);
            intent.putExtra("cno", bbtChildren.getCno());
            intent.putExtra("cname", bbtChildren.getCname());
            intent.putExtra("cardno", bbtChildren.getCardno());
            intent.putExtra("cclass", bbtChildren.getCclass());
            intent.putExtra("csex", bbtChildren.getCsex());
            intent.putExtra("cbirth", bbtChildren.getCbirth());
            intent.putExtra("caddress", bbtChildren.getCaddress());
            startActivity(intent);
        }
    };
    /**
     * Opens the profile list for the tapped child and passes only its cno.
     */
    ZrcListView.OnItemClickListener click2 = new ZrcListView.OnItemClickListener() {

        @Override
        public void onItemClick(ZrcListView parent, View view, int position, long id) {
            BbtChildren bbtChildren = adapter.getItem(position);
            Intent intent = new Intent(ChildrenActivity.this, ProfilelistActivity.class);
            intent.putExtra("cno", bbtChildren.getCno());
            startActivity(intent);
        }
    };

    /**
     * 获取幼儿数据
     * @param pageNo
     * @param pageSize
     */
    protected void getChildrenList(int pageNo, int pageSize) {
        // With an empty list the request always asks for page 1. Only the local parameter changes,
        // so the pageNo field keeps its value: a load-more on an empty list sets the field to 2
        // but sends page 1.
        if (adapter.getCount() == 0) {
            pageNo = 1;
        }
        asyncHttpClient.get(HttpConstants.GET_CHILDREN, HttpConstants.getChildren(kid, position, card,
                pageNo + "", pageSize + ""), new AsyncHttpResponseHandler() {
            // The refresh flag as it was when this request was sent: a load-more started
            // meanwhile cannot change how this response is shown.
            private final boolean refresh = ChildrenActivity.this.refresh;
            public void onStart() {
                super.onStart();
                lock = true;
            };

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
                // Result code 1 means the server returned rows; any other code is treated as no
                // more data.
                if (responseData.getResultCode().equals("1")) {
                    ArrayList<BbtChildren> bbtChildren = responseData.getResultValue().getBbtChildren();
                    if (refresh) {
                        adapter.clearAdapter();
                    }
                    adapter.addData(bbtChildren);
                    adapter.notifyDataSetChanged();
                    if (refresh) {
                        listView.setRefreshSuccess("加载成功");
                        // After a page-1 reload, the list is switched back into load-more mode so
                        // that further pages can be requested.
                        listView.startLoadMore();
                    } else {
                        listView.setLoadMoreSuccess();
                    }
                } else {
                    // The end-of-data toast appears only when rows already exist; an empty list is
                    // shown through the no-data layout in onFinish instead.
                    if (adapter.getCount() != 0) {
                        Toast.makeText(ChildrenActivity.this, "内容已经全部加载完毕！",
                                Toast.LENGTH_SHORT).show();
                    }
                    if (refresh) {
                        listView.setRefreshFail("加载失败");
                    } else {
                        listView.stopLoadMore();
                    }
                }
            };

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after both success and failure: an empty adapter shows the placeholder and
                // stops load-more, and any rows hide the placeholder.
                if(adapter.getCount() == 0){
                    layout_no_data.setVisibility(View.VISIBLE);
                    listView.stopLoadMore();
                }else{
                    layout_no_data.setVisibility(View.GONE);
                }
                lock = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure ends whichever list animation the request belongs to
                // and leaves the adapter contents unchanged.
                if (refresh) {
                    listView.setRefreshFail("加载失败");
                } else {
                    listView.stopLoadMore();
                }
            }
        });
    }
}
