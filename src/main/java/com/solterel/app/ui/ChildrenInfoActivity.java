/*
 * Shows one child's details in editable fields and posts the edited values back to the server.
 * initData fills the fields from the intent extras sent by the list screen. The save button copies
 * the field texts back into the same members and sends them through setChildenInfo. Its handler
 * shows a progress dialog while the request runs and closes the screen when the server reports
 * result code 1. The birth field takes no keyboard input and opens a date picker that starts at
 * the date in the field.
 */
package com.solterel.app.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solterel.app.R;
import com.solterel.app.constans.HttpConstants;
import com.solterel.app.model.ResponseData;
import com.solterel.app.ui.base.BaseActivity;
import com.solterel.app.ui.widget.SystemBarTintManager;
import com.solterel.app.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

public class ChildrenInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText tv_childer_name;
    private EditText tv_childer_sex;
    private EditText tv_childer_card;
    private EditText tv_childer_birth;
    private EditText tv_childer_class;
    private EditText tv_childer_adr;
    private Button btn_save;
    /**
     * Date the picker opens on: it starts as the current time and is overwritten whenever the
     * birth text parses.
     */
    private Calendar mCa;
    /**
     * Progress dialog created anew in each save request's onStart and cancelled in its onFinish.
     */
    private ProgressDialog dialong;
    private String cname;
    private String cardno;
    private String cbirth;
    private String cclass;
    private String csex;
    private String caddress;
    /**
     * Child identifier taken from the extras; no field edits it, and it is sent with each save
     * request to identify the record.
     */
    private String cno;
    private String kid;
    private TextView txt_title;
    private ImageView btn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_childreninfo);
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
        txt_title.setText("我的孩子");
        tv_childer_name = (EditText) findViewById(R.id.tv_childer_name);
        tv_childer_sex = (EditText) findViewById(R.id.tv_childer_sex);
        tv_childer_card = (EditText) findViewById(R.id.tv_childer_card);
        tv_childer_birth = (EditText) findViewById(R.id.tv_childer_birth);
        tv_childer_class = (EditText) findViewById(R.id.tv_childer_class);
        tv_childer_adr = (EditText) findViewById(R.id.tv_childer_adr);
        btn_left = (ImageView) findViewById(R.id.btn_left);
        btn_left.setVisibility(View.VISIBLE);
        btn_left.setImageResource(R.drawable.ic_icon_back);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_left.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        tv_childer_birth.setOnClickListener(this);
        // TYPE_NULL keeps the soft keyboard from opening on the birth field, so its value is set
        // through the date picker that a click opens.
        tv_childer_birth.setInputType(InputType.TYPE_NULL);
    }

    @Override
    public void initData() {
        mCa = Calendar.getInstance();
        // Extras are read as the list screen sent them; getStringExtra returns null for any extra
        // that is missing.
        cno = getIntent().getStringExtra("cno");
        cname = getIntent().getStringExtra("cname");
        cardno = getIntent().getStringExtra("cardno");
        caddress = getIntent().getStringExtra("caddress");
        cclass = getIntent().getStringExtra("cclass");
        csex = getIntent().getStringExtra("csex");
        cbirth = getIntent().getStringExtra("cbirth");
        tv_childer_name.setText(cname);
        tv_childer_card.setText(cardno);
        tv_childer_birth.setText(cbirth);
        tv_childer_class.setText(cclass);
        tv_childer_sex.setText(csex);
        tv_childer_adr.setText(caddress);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_childer_birth:
            showDataPicker();
            break;
        case R.id.btn_save:
            // The members are overwritten with the current field texts before sending, so the
            // request carries the edits rather than the values received at launch.
            cname = tv_childer_name.getText().toString();
            cbirth = tv_childer_birth.getText().toString();
            cardno = tv_childer_card.getText().toString();
            csex = tv_childer_sex.getText().toString();
            cclass = tv_childer_class.getText().toString();
            caddress = tv_childer_adr.getText().toString();
            setChildenInfo();
            break;
        case R.id.btn_left:
            finish();
            break;
        default:
            break;

        }
    }

    /**
     * 提交修改的内容
     */
    private void setChildenInfo() {
        asyncHttpClient.post(HttpConstants.SET_CHILDREN,
                HttpConstants.setChildren(cno, cname, cardno, csex, cclass, cbirth, caddress),
                new AsyncHttpResponseHandler() {
                    // The spinner is cancelable, so the user can dismiss it; dismissing it only
                    // hides the spinner while the request keeps running.
                    public void onStart() {

                        super.onStart();
                        dialong = new ProgressDialog(ChildrenInfoActivity.this);
                        dialong.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        dialong.setMessage("正在保存数据，请稍后.....");
                        dialong.setIndeterminate(false);
                        dialong.setCancelable(true);
                        dialong.show();
                    };

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String result = new String(responseBody);
                        ResponseData responseData = GsonUtil.fromJson(result, ResponseData.class);
                        // The server message is shown for every result code; only code 1 also
                        // closes the screen.
                        Toast.makeText(getApplicationContext(), responseData.getResultMsg(),
                                Toast.LENGTH_LONG).show();
                        if (responseData.getResultCode().equals("1")) {
                            finish();
                        }
                    };

                    @Override
                    public void onFinish() {
                        // onFinish runs after both success and failure, so the spinner goes away
                        // in both cases.
                        dialong.cancel();
                        super.onFinish();

                    };

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                            Throwable error) {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_LONG).show();
                    }

                });

    }

    /**
     * 弹出时间选择相关功能
     */
    @SuppressLint("SimpleDateFormat")
    private void showDataPicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String birth = tv_childer_birth.getText().toString();
        try {
            // A blank or unparseable field throws ParseException, which is logged and leaves mCa
            // unchanged, so the picker opens on the current date or on the last date that parsed.
            Date date = sdf.parse(birth);
            mCa.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // No date-set listener is given; the positive button below reads the chosen date from the
        // picker itself.
        final DatePickerDialog mDialog = new DatePickerDialog(ChildrenInfoActivity.this, null,
                mCa.get(Calendar.YEAR), mCa.get(Calendar.MONTH), mCa.get(Calendar.DAY_OF_MONTH));

        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DatePicker datePicker = mDialog.getDatePicker();
                        int myear = datePicker.getYear();
                        int mmonth = datePicker.getMonth();
                        int mday = datePicker.getDayOfMonth();
                        // The picker month is zero-based, hence the plus one, and the parts are
                        // not zero-padded: picker month 2 and day 5 give Y-3-5, which the
                        // yyyy-MM-dd parse in this method still reads back.
                        tv_childer_birth.setText(myear + "-" + (mmonth + 1) + "-" + mday);
                    }
                });
        // The negative button does nothing beyond the dialog's normal dismissal, so the field text
        // stays as it was.
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消按钮的点击事件
                    }
                });
        mDialog.show();
    }
}
