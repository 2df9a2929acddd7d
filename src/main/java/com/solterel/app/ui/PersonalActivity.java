/*
 * Lets a logged-in user whose position is "家长", "教师" or "园长" view and edit their own profile on
 * one shared form of six fields. The stored user's position picks which pair of GET and POST
 * requests is used: initData loads the record into the form, and save reads the form back and
 * posts it through the matching set method. Each request builds a new progress dialog in the
 * shared dialong field when it starts, cancels it when it finishes, and shows a toast on failure.
 * Tapping the birth field opens a date picker seeded from that field's text.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.BbtFamily;
import com.solterel.app.model.BbtManage;
import com.solterel.app.model.BbtTeacher;
import com.solterel.app.model.ResponseData;
import com.solterel.app.model.UserInfo;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 编辑个人资料
 * 
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_left;
	private TextView txt_title;
	private Button btn_save;
	private TextView textView3;
	private EditText tv_name;
	private EditText tv_sex;
	private EditText tv_ft;
	private EditText tv_birth;
	private EditText tv_tel;
	private EditText tv_adr;
	/**
	 * Position from the stored user. It is compared with the three position strings in both
	 * initData and save, so loading and saving always take the same branch.
	 */
	private String positon;
	private String kid;
	/**
	 * name to adr hold the form text captured by the latest save; birth is also overwritten each
	 * time the date picker opens.
	 */
	private String identifier,name,sex,ft,birth,tel,adr,phone;
	/**
	 * Calendar that seeds the date picker. It starts at the current date and keeps the last date
	 * that parsed, so unparseable birth text reuses that earlier value.
	 */
	private Calendar mCa;
	/**
	 * Shared by every request in this screen; each onStart replaces it and each onFinish cancels
	 * whatever dialog it holds at that moment.
	 */
	private ProgressDialog dialong;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);// 设置状态栏颜色 

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true); 
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(getResources().getColor(R.color.blue)); 
		// initView has to run first, because initData sets textView3 and the request callbacks
		// write into the EditTexts it looks up.
		initView();
		initData();
	}
	@Override
	public void initView() {
		txt_title=(TextView) findViewById(R.id.txt_title);
		txt_title.setText("编辑个人资料");
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		btn_left.setImageResource(R.drawable.ic_icon_back);
		btn_save=(Button) findViewById(R.id.btn_save);
		textView3=(TextView) findViewById(R.id.textView3);
		tv_name=(EditText) findViewById(R.id.tv_name);
		tv_sex=(EditText) findViewById(R.id.tv_sex);
		tv_ft=(EditText) findViewById(R.id.tv_ft);
		tv_birth=(EditText) findViewById(R.id.tv_birth);
		tv_tel=(EditText) findViewById(R.id.tv_tel);
		tv_adr=(EditText) findViewById(R.id.tv_adr);
		
		btn_left.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		tv_birth.setOnClickListener(this);
	}

	@Override
	public void initData() {
		mCa=Calendar.getInstance(); //取当前日期 
		UserInfo userinfo=preference.getUser();
		positon=userinfo.getPosition();
		kid=userinfo.getKidNo();
		identifier=userinfo.getIdentifier();
		phone=userinfo.getPhone();
		// A position matching none of the three strings loads nothing and leaves the form empty.
		if(positon.equals("家长")){
			textView3.setText("关系");
			getFamily(identifier);
		}else if(positon.equals("教师")){
			textView3.setText("班级");
			getTeacher(identifier);
		}else if(positon.equals("园长")){
			getManage(kid, phone);
		}
	}
	
	/**
	 * 保存信息
	 */
	private void save (){
		name=tv_name.getText().toString();
		sex=tv_sex.getText().toString();
		ft=tv_ft.getText().toString();
		birth=tv_birth.getText().toString();
		tel=tv_tel.getText().toString();
		adr=tv_adr.getText().toString();
		if(positon.equals("家长")){
			// The order of the arguments differs from setTeacher because each call follows its own
			// method's parameter order; here tel comes before sex.
			setFamily(kid, identifier, name, ft, tel, sex, birth, adr);
		}else if(positon.equals("教师")){
			setTeacher(kid, identifier, name, ft, sex, tel, birth, adr);
		}else if(positon.equals("园长")){
			// Only name and tel are sent, so any edits to the other four fields are dropped for
			// this position.
			setLeader(identifier, name, tel);
		}
	}
	
	
	/**
	 * 获取园长资料
	 * @param kid
	 * @param phone
	 */
	private void  getManage(String kid,String phone){
		// Loads the principal record; callbacks fill only name and tel from the server.
		asyncHttpClient.get(HttpConstants.GET_MANAGE, HttpConstants.getManage(kid, phone), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialong=new ProgressDialog(PersonalActivity.this);
				dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialong.setMessage("正在加载数据，请稍后.....");
				dialong.setIndeterminate(false);
				dialong.setCancelable(true);
				dialong.show();
					
			}
			
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				// Result code "1" means success; any other code shows a generic empty-data toast.
				// A code of "1" with a null or empty list changes nothing on screen.
				if(data.getResultCode().equals("1")){
					ArrayList<BbtManage> value=data.getResultValue().getBbtManage();
					if(value!=null && value.size()>0){
						BbtManage manage=value.get(0);
					tv_name.setText(manage.getKname());
					tv_tel.setText(manage.getKtel());
					// The four fields a principal does not save get fixed placeholder text. If the
					// birth field is later tapped, this text fails to parse, so the picker opens
					// on the calendar's current value.
					tv_sex.setText("无需设置");
					tv_ft.setText("无需设置");
					tv_birth.setText("无需设置");
					tv_adr.setText("无需设置");
					}
				}else {
					Toast.makeText(PersonalActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialong.cancel();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(PersonalActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 保存园长信息
	 */
	private void setLeader (String id,String kname,String ktel){
		// Posts only identifier, name and phone. The server message is shown whatever the result
		// code, and the screen stays open.
		asyncHttpClient.post(HttpConstants.SET_MANAGE, HttpConstants.setManage(id, kname, ktel), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialong=new ProgressDialog(PersonalActivity.this);
				dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialong.setMessage("正在保存数据，请稍后.....");
				dialong.setIndeterminate(false);
				dialong.setCancelable(true);
				dialong.show();
					
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
				String result=new String(datas);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				Toast.makeText(PersonalActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onFinish() {
				dialong.cancel();
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(PersonalActivity.this, "保存失败:", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	
	/**
	 * 获取家长信息
	 * @param fid
	 */
	private void getFamily(String fid){
		// Loads the parent record by identifier and fills all six fields from the first element of
		// the returned list; the ft field carries flink here.
		asyncHttpClient.get(HttpConstants.GET_FAMILY, HttpConstants.getFamily(fid), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialong=new ProgressDialog(PersonalActivity.this);
				dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialong.setMessage("正在加载数据，请稍后.....");
				dialong.setIndeterminate(false);
				dialong.setCancelable(true);
				dialong.show();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
				String result=new String(datas);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				if(data.getResultCode().equals("1")){
					ArrayList<BbtFamily> value=data.getResultValue().getBbtFamily();
					if(value!=null && value.size()>0){
					BbtFamily family=value.get(0);
					tv_name.setText(family.getFname());
					tv_sex.setText(family.getFsex());
					tv_ft.setText(family.getFlink());
					tv_tel.setText(family.getFtel());
					tv_birth.setText(family.getFbirth());
					tv_adr.setText(family.getFaddress());
					}
				}else {
					Toast.makeText(PersonalActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(PersonalActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dialong.cancel();
			}
		});
		}
	
	/**
	 * 保存家长信息
	 */
	private void setFamily (String kid,String fid,String fname,String flink,String ftel,String fsex,String fbirth,String faddress){
		// Posts the full parent profile. Unlike the other two save paths, a result code of "1"
		// closes the screen.
		asyncHttpClient.post(HttpConstants.SET_FAMILY_INFO, HttpConstants.setFamilyInfo(kid, fid, fname, flink, ftel, fsex, fbirth, faddress), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialong=new ProgressDialog(PersonalActivity.this);
				dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialong.setMessage("正在保存数据，请稍后.....");
				dialong.setIndeterminate(false);
				dialong.setCancelable(true);
				dialong.show();
					
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
				String result=new String(datas);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				// The toast uses the application context, so it is not bound to this activity,
				// which finish() may close on the next line.
				Toast.makeText(getApplicationContext(), data.getResultMsg(),Toast.LENGTH_LONG).show();
				if (data.getResultCode().equals("1")) {
					finish();
				}
			}
			@Override
			public void onFinish() {
				dialong.cancel();
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(PersonalActivity.this, "保存失败:", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 获取老师信息
	 * @param tno
	 */
	private void getTeacher(String tno){
	// Loads the teacher record by identifier; the ft field carries tclass here, and the textView3
	// label was set to "班级" in initData.
	asyncHttpClient.get(HttpConstants.GET_TEACHER, HttpConstants.getTeacher(tno), new AsyncHttpResponseHandler(){
		@Override
		public void onStart() {
			super.onStart();
			dialong=new ProgressDialog(PersonalActivity.this);
			dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialong.setMessage("正在加载数据，请稍后.....");
			dialong.setIndeterminate(false);
			dialong.setCancelable(true);
			dialong.show();
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
			String result=new String(datas);
			ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
			if(data.getResultCode().equals("1")){
				ArrayList<BbtTeacher> value=data.getResultValue().getBbtTeacher();
				if(value!=null && value.size()>0){
					BbtTeacher teacher=value.get(0);
					tv_name.setText(teacher.getTname());
					tv_sex.setText(teacher.getTsex());
					tv_ft.setText(teacher.getTclass());
					tv_tel.setText(teacher.getTmobile());
					tv_birth.setText(teacher.getTbirth());
					tv_adr.setText(teacher.getTaddress());
				}
				}else {
					// Unlike the other load paths, a non-success code shows the raw response text
					// rather than a fixed message.
					Toast.makeText(PersonalActivity.this, result, Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFinish() {
			super.onFinish();
			dialong.cancel();
		}
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			Toast.makeText(PersonalActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	});
	}
	
	
	/**
	 * 保存老师信息
	 */
	private void setTeacher (String kid,String tno,String tname,String tclass,String tsex,String tmobile,String tbirth,String taddress){
		// Posts the full teacher profile with sex before mobile, matching this method's
		// parameters. The server message is shown, and the screen stays open whatever the code.
		asyncHttpClient.post(HttpConstants.SET_TEACHER_INFO, HttpConstants.setTeacherinfo(kid, tno, tname, tclass, tsex, tmobile, tbirth, taddress), new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialong=new ProgressDialog(PersonalActivity.this);
				dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialong.setMessage("正在保存数据，请稍后.....");
				dialong.setIndeterminate(false);
				dialong.setCancelable(true);
				dialong.show();
					
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] datas) {
				String result=new String(datas);
				ResponseData data=GsonUtil.fromJson(result, ResponseData.class);
				Toast.makeText(PersonalActivity.this, data.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				dialong.cancel();
				super.onFinish();
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(PersonalActivity.this, "保存失败:", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button, the save button and the birth field are registered with this
		// listener in initView.
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.tv_birth:
			showDataPicker();
			break;
		default:
			break;
		}
	}
	
	
	@SuppressLint("SimpleDateFormat") private void showDataPicker(){
			// SimpleDateFormat parses numeric fields without regard to digit count when they are
			// separated by '-', so text written back as year-M-d without padding still parses.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			birth=tv_birth.getText().toString();
			Date date;
			try {
				date=sdf.parse(birth);
				// On a parse failure this line is skipped and mCa keeps its previous date.
				mCa.setTime(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// No date-set listener is passed; the picker's value is read only in the positive
			// button handler below.
			final DatePickerDialog mDialog = new DatePickerDialog(PersonalActivity.this, null, mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));
			 
			mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {  
				   public void onClick(DialogInterface dialog, int which) {  
				    DatePicker datePicker = mDialog.getDatePicker();  
				    int myear = datePicker.getYear();  
				    int mmonth = datePicker.getMonth();  
				    int mday = datePicker.getDayOfMonth();  
				    // DatePicker months are zero-based, hence the +1. For example, month index 2
				    // and day 5 are written as "-3-5" with no leading zeros.
				    tv_birth.setText(myear+"-"+(mmonth+1)+"-"+mday);  
				   }  
				  });
			// Cancel has an empty handler; pressing it only dismisses the dialog and leaves the
			// field as it was.
			mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			mDialog.show();
		}
	
}
