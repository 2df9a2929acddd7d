/*
 * Hosts the app's main screen as an ActivityGroup in which five bottom-bar tabs each embed a child
 * activity in the body layout and highlight their own icon. onCreate tints the system bars, wires
 * the bottom bar, builds the five child intents and opens a starting tab, then registers push tags
 * and reports the push client id to the server. Extras on the launch intent choose the starting
 * tab and whether to log in again with the stored credentials. The back key is turned into a jump
 * to the home screen, so the group is never finished by it.
 */
package com.solterel.app.ui;

import android.app.ActivityGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solterel.app.AppManager;
import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.preference.SolteRelPreference;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class IndexActivity extends ActivityGroup {

	private LinearLayout bodyView,home_page,io_page,sns_page,res_page,center_page;
	
	private ImageView img_home_page,img_io_page,img_sns_page,img_res_page,img_center_page;
	
	private Intent homeIntent,ioIntent,snsIntent,resIntent,userIntent;
	
	private SystemBarTintManager tintManager ;
	
	/**
	 * One client shared by the push-id upload and the re-login request, both sent without waiting
	 * for a reply.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Registers with AppManager here and removes itself in onDestroy, so the two calls stay
		// paired.
		AppManager.getAppManager().addActivity( this );
		setContentView( R.layout.activity_index );
		tintManager = new SystemBarTintManager( this );
		tintManager.setStatusBarTintEnabled( true );
        tintManager.setNavigationBarTintEnabled( true );
        tintManager.setTintColor(getResources().getColor(R.color.blue));
		// initBottomBar must run before initIntent, because initIntent calls showView, which uses
		// bodyView and the icon views looked up there; in the other order showView would
		// dereference null fields.
		initBottomBar();
		initIntent();
		initClientID();
	}
	
	/**
	 * Tags this device for push and uploads its client id together with the user's phone; the
	 * server reply is ignored on both success and failure.
	 */
	private void initClientID() {
		
		String userPhone = SolteRelPreference.getInstance( this ).getUser().getPhone();
		String clientID = PushManager.getInstance().getClientid( this );
		
		//设置tag
		UserInfo info = SolteRelPreference.getInstance( this ).getUser();
		// Builds two tags from the stored user: the kid number alone, and the kid number followed
		// by the class. For example, kidNo "K7" and class "B2" give "K7,K7B2", which splits into
		// ["K7", "K7B2"].
		String[] tags = (info.getKidNo()+"," + info.getKidNo() + info.getCclass()).split( "," );
		// Each string becomes one Tag, so the array passed to setTag keeps the length and order of
		// the split result.
		Tag[] tags_i = new Tag[tags.length];
		for( int i = 0; i < tags.length; i++ ) {
			Tag t = new Tag();
			t.setName( tags[i] );
			tags_i[i] = t;
		}
		PushManager.getInstance().setTag( this, tags_i );
		
		asyncHttpClient.post( HttpConstants.SAVE_PUSH,
							  HttpConstants.savePushClientID( userPhone, clientID ),
							  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess( int statusCode, Header[] headers,
					byte[] responseBody ) {

			}

			@Override
			public void onFailure( int statusCode, Header[] headers,
					byte[] responseBody, Throwable error ) {
				
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		NotificationManager manager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		// Clears the notification posted with id 1 each time this screen comes back to the
		// foreground.
		manager.cancel( 1 );
	}
	
	/**
	 * Prepares one intent per tab; with FLAG_ACTIVITY_SINGLE_TOP the LocalActivityManager reuses
	 * the child already running under the same id rather than creating a new one when a tab is
	 * shown again.
	 */
	private void initIntent() {
		homeIntent = new Intent();
		homeIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		homeIntent.setClass( IndexActivity.this, MainActivity.class );
		
		ioIntent = new Intent();
		ioIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		ioIntent.setClass( IndexActivity.this, IOActivity.class );
		
		snsIntent = new Intent();
		snsIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		snsIntent.setClass( IndexActivity.this, SnsActivity.class );
		
		resIntent = new Intent();
		resIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		resIntent.setClass( IndexActivity.this, ResourCenterActivity.class );
		
		userIntent = new Intent();
		userIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
		userIntent.setClass( IndexActivity.this, UserCenterActivity.class );
		
		// A missing "from" extra is treated as "other", so only an explicit "notify" opens tab 1
		// (the io page); every other value starts on tab 0.
		String type = null;
		if( getIntent().getStringExtra( "from" ) == null ) {
			type = "other";
		}else {
		    type = getIntent().getStringExtra( "from" );
		}
		if( type.equals( "notify" ) ) {
			showView( 1 );
		}else {
			showView( 0 );
		}
		
		// A missing mode defaults to "0", so only an explicit "1" triggers a fresh login.
		String mode = getIntent().getStringExtra( "mode" ) == null ? "0" : getIntent().getStringExtra( "mode" );
		if( mode.equals( "1" ) ) {
			initUser();
		}
	}
	
	/**
	 * Logs in again with the phone and password kept in preferences, and stores the returned
	 * UserInfo so that later reads of the preference see the fresh record.
	 */
	private void initUser(){
		String phone = SolteRelPreference.getInstance(this).getUserPhone();
		String password = SolteRelPreference.getInstance( this ).getUserPassword();
		asyncHttpClient.get(HttpConstants.LOGIN_IN,
				HttpConstants.getLoginInfo(phone, password),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						ResponseData rs = GsonUtil.fromJson(
								result, ResponseData.class);
						// Only result code "1" overwrites the stored user; any other code leaves
						// the previous record in place.
						if (rs.getResultCode().equals("1")) {
							UserInfo userInfo = rs.getResultValue()
									.getUserInfo();
							SolteRelPreference
									.getInstance(IndexActivity.this).storeUser(
											userInfo);
						}		
						// Shown for both accepted and rejected logins and carries whatever message
						// the server sent; a network failure shows the fixed toast below instead.
						Toast.makeText(IndexActivity.this, rs.getResultMsg(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(IndexActivity.this, "登录失败，请重新登录", Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	/**
	 * Swaps the body content to the child activity for index 0 to 4 (home, io, sns, res, user
	 * center). It sets that tab's icon to its selected drawable and the other four to normal; any
	 * other index changes nothing.
	 */
	private void showView( int index ) {
		switch (index) {
		case 0:
			// Clearing first keeps exactly one child decor view in the body, while the child
			// activities themselves stay alive in the LocalActivityManager under their ids.
			bodyView.removeAllViews();
			View homeView = getLocalActivityManager().startActivity("home_page", homeIntent).getDecorView();
			bodyView.addView(homeView);
			img_home_page.setBackgroundResource( R.drawable.ic_base_school_select );
			img_io_page.setBackgroundResource( R.drawable.ic_base_io_normal );
			img_sns_page.setBackgroundResource( R.drawable.ic_base_user_sns_normal );
			img_res_page.setBackgroundResource( R.drawable.ic_base_user_res_normal );
			img_center_page.setBackgroundResource( R.drawable.ic_base_user_center_normal );
			break;

		case 1:
			bodyView.removeAllViews();
			View ioView = getLocalActivityManager().startActivity("io_page", ioIntent).getDecorView();
			bodyView.addView(ioView);
			img_home_page.setBackgroundResource( R.drawable.ic_base_school_normal );
			img_io_page.setBackgroundResource( R.drawable.ic_base_io_select );
			img_sns_page.setBackgroundResource( R.drawable.ic_base_user_sns_normal );
			img_res_page.setBackgroundResource( R.drawable.ic_base_user_res_normal );
			img_center_page.setBackgroundResource( R.drawable.ic_base_user_center_normal );
			break;

		case 2:
			bodyView.removeAllViews();
			View snsView = getLocalActivityManager().startActivity("sns_page", snsIntent).getDecorView();
			bodyView.addView(snsView);
			img_home_page.setBackgroundResource( R.drawable.ic_base_school_normal );
			img_io_page.setBackgroundResource( R.drawable.ic_base_io_normal );
			img_sns_page.setBackgroundResource( R.drawable.ic_base_user_sns_select );
			img_res_page.setBackgroundResource( R.drawable.ic_base_user_res_normal );
			img_center_page.setBackgroundResource( R.drawable.ic_base_user_center_normal );
			break;

		case 3:
			bodyView.removeAllViews();
			View resView = getLocalActivityManager().startActivity("res_page", resIntent).getDecorView();
			bodyView.addView(resView);
			img_home_page.setBackgroundResource( R.drawable.ic_base_school_normal );
			img_io_page.setBackgroundResource( R.drawable.ic_base_io_normal );
			img_sns_page.setBackgroundResource( R.drawable.ic_base_user_sns_normal );
			img_res_page.setBackgroundResource( R.drawable.ic_base_user_res_select );
			img_center_page.setBackgroundResource( R.drawable.ic_base_user_center_normal );
			break;

		case 4:
			bodyView.removeAllViews();
			View userView = getLocalActivityManager().startActivity("user_page",userIntent).getDecorView();
			bodyView.addView(userView);
			img_home_page.setBackgroundResource( R.drawable.ic_base_school_normal );
			img_io_page.setBackgroundResource( R.drawable.ic_base_io_normal );
			img_sns_page.setBackgroundResource( R.drawable.ic_base_user_sns_normal );
			img_res_page.setBackgroundResource( R.drawable.ic_base_user_res_normal );
			img_center_page.setBackgroundResource( R.drawable.ic_base_user_center_select );
			break;
		}
	}
	
	/**
	 * Looks up the body container, the five clickable tab layouts and their icons; each layout
	 * gets its own listener, which maps its view id to a showView index.
	 */
	private void initBottomBar() {
		bodyView = ( LinearLayout ) findViewById( R.id.body );
		home_page = ( LinearLayout ) findViewById( R.id.home_page );
		io_page = ( LinearLayout ) findViewById( R.id.io_page );
		sns_page = ( LinearLayout ) findViewById( R.id.sns_page );
		res_page = ( LinearLayout ) findViewById( R.id.res_page );
		center_page = ( LinearLayout ) findViewById( R.id.center_page );
		
		home_page.setOnClickListener( new MyBottomListener() );
		io_page.setOnClickListener( new MyBottomListener() );
		sns_page.setOnClickListener( new MyBottomListener() );
		res_page.setOnClickListener( new MyBottomListener() );
		center_page.setOnClickListener( new MyBottomListener() );
		
		img_home_page = ( ImageView ) findViewById( R.id.img_home_page );
		img_io_page = ( ImageView ) findViewById( R.id.img_io_page );
		img_sns_page = ( ImageView ) findViewById( R.id.img_sns_page );
		img_res_page = ( ImageView ) findViewById( R.id.img_res_page );
		img_center_page = ( ImageView ) findViewById( R.id.img_center_page );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Maps each tab layout id to its showView index in bar order; clicks from any other view id
	 * are ignored.
	 */
	class MyBottomListener implements View.OnClickListener {

		@Override
		public void onClick( View v ) {
			switch ( v.getId() ) {
			case R.id.home_page:
				showView(0);
				break;

			case R.id.io_page:
				showView(1);
				break;

			case R.id.sns_page:
				showView(2);
				break;

			case R.id.res_page:
				showView(3);
				break;
				
			case R.id.center_page:
				showView(4);
				break;
			}
		}
	}
	
	/**
	 * Consumes both the down and the up event of the back key and launches the home screen only on
	 * the down event, so the app moves to the background instead of this activity finishing. All
	 * other keys take the default path.
	 */
	@Override
	public boolean dispatchKeyEvent( KeyEvent event ) {
		if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ){
			if( event.getAction() == KeyEvent.ACTION_DOWN ){
				Intent intent = new Intent(); 
				intent.setAction( Intent.ACTION_MAIN ); 
				intent.addCategory( Intent.CATEGORY_HOME ); 
				startActivity(intent); 
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
