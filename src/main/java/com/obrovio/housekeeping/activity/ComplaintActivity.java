/*
 * Lets the user file a complaint, with a title and body, about one order and aunt. initView reads
 * the order_id and aunt_id extras, so the screen must be started with both. onClick checks that
 * the title and body are not empty. requestComplain then posts them with key and Global.token to
 * complaint_handle, shows a progress dialog while it runs, and reports the result by toast; the
 * screen stays open after success.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.util.Utils;

/**
 * 投诉activity
 *
 */
public class ComplaintActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    Button mComplainBtn;
    EditText mComplainEt, mTitleEt;
    /**
     * Filled from the text fields on each submit and read by requestComplain.
     */
    String title, content;
    ProgressDialog progressDialog;
    VerifyInfo complaintInfo;
    String order_id;
    String aunt_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);
        initView();
    }

    private void initView() {
        mTitleEt = (EditText) findViewById(R.id.complain_title);
        mComplainEt = (EditText) findViewById(R.id.complain_edit);
        mComplainBtn = (Button) findViewById(R.id.complain_complainbtn);
        mComplainBtn.setOnClickListener(this);

        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mTitleTv.setText("投诉");
        mBackIv.setOnClickListener(this);

        Intent intent = getIntent();
        // getExtras must not be null here, because an intent without extras makes this line throw
        // a NullPointerException.
        order_id = intent.getExtras().getString("order_id");
        aunt_id = intent.getExtras().getString("aunt_id");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.complain_complainbtn:

                // Title and body are taken as typed, without trimming.
                title = mTitleEt.getText().toString();
                content = mComplainEt.getText().toString();

                // The title is checked first, so when both are empty only the title message
                // appears.
                if (Utils.isEmpty(title)) {

                    Toast.makeText(this, "标题为空!", Toast.LENGTH_SHORT).show();

                } else if (Utils.isEmpty(content)) {

                    Toast.makeText(this, "内容为空!", Toast.LENGTH_SHORT).show();

                } else {
                    requestComplain();
                }

                break;

            case R.id.title_back:

                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 请求投诉
     */
    private void requestComplain() {

        // Sends key, order_id, aunt_id, title, content and token as request fields.
        String url = Api.domain + "complaint_handle";
        HttpDatas httpDatas = new HttpDatas(url,true);
        httpDatas.putParam("key",Api.key);
        httpDatas.putParam("order_id",order_id);
        httpDatas.putParam("aunt_id",aunt_id);
        httpDatas.putParam("title",title);
        httpDatas.putParam("content",content);
        httpDatas.putParam("token", Global.token);
        NetUtils.sendRequest(httpDatas, ComplaintActivity.this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // A dialog is made only when none is showing; afterTask dismisses the stored one.
                if (progressDialog==null || (!progressDialog.isShowing())){
                    progressDialog = new ProgressDialog(ComplaintActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String responseString) {

                complaintInfo = JsonUtil.jsonToBean(responseString, VerifyInfo.class);
                String retcode = complaintInfo.status;
                // 成功
                if (Api.SUCCESS.equals(retcode)) {
                    return 2000;
                }else{
                    // Any other status is parsed as an integer for showResultToast; for example
                    // "1003" gives 1003, while a non-numeric status throws NumberFormatException.
                    return Integer.parseInt(retcode);
                }
            }

            @Override
            public void afterTask(int code) {
                progressDialog.dismiss();
                switch (code) {
                    case 2000:
                        Toast.makeText(getApplicationContext(), "投诉成功!",
                                Toast.LENGTH_SHORT).show();
                        // Success only shows a toast; the form keeps its text and the screen is
                        // not finished.
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code,ComplaintActivity.this);
                        break;
                }
            }
        });

    }
}
