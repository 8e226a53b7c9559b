/*
 * Logs a member in with a phone number and an SMS code. The code button checks the number, asks
 * for confirmation in a SuccessTipsDialog, then starts the countdown and calls "sendsms"; the code
 * in that answer is kept in result. The commit button checks the number again, checks that the
 * typed code is not empty and that it equals result, and only then calls "login". On success the
 * raw answer is saved, Global.token and Global.member are set and the screen closes. A failed send
 * offers a retry through FailureTipDialog.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.dialog.FailureTipDialog;
import com.obrovio.housekeeping.dialog.SuccessTipsDialog;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.LoginInfo;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.util.Utils;

/**
 * 登录activity: phone and SMS code. The answer of "login" is stored as it came in
 * C.filet.file_app_login, which MainActivity.loginConfig reads at start.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private Button mVerificationBtn, mCommitBtn;
    private EditText mPhoneNumEt, mVerifyNumberEt;
    private ProgressDialog progressDialog;
    private String mPhoneNumber, mVerification;
    /**
     * Built once in initView; each sendVerifyCode calls start on this one instance.
     */
    private TimeCount time;
    // The code the server sent; null until one arrives, so no typed code matches before.
    String result;
    VerifyInfo verifyInfo;
    LoginInfo loginInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mPhoneNumEt = (EditText) findViewById(R.id.login_phone);
        mVerifyNumberEt = (EditText) findViewById(R.id.login_verifynumber);
        mVerificationBtn = (Button) findViewById(R.id.login_verificationbtn);
        mCommitBtn = (Button) findViewById(R.id.login_commit);

        mTitleTv.setText("登录");

        // Receives 60000 and 1000 together with the code button it drives.
        time = new TimeCount(60000, 1000, mVerificationBtn);

        mBackIv.setOnClickListener(this);
        mVerificationBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, back included. sendVerifyCode, and any retry from FailureTipDialog,
        // sends the number read by the latest click.
        mPhoneNumber = mPhoneNumEt.getText().toString().trim();

        switch (v.getId()) {
            case R.id.login_verificationbtn:
                // Utils.isMobileNumber decides what passes. Its failure toast only mentions a
                // length of 11 digits.
                if (Utils.isEmpty(mPhoneNumber)) {
                    Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNumber(mPhoneNumber)) {
                    Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
                } else {
                    // The SMS request goes out only when the dialog reports isSuccess as true.
                    new SuccessTipsDialog(this, R.style.CommonDialog,
                            new SuccessTipsDialog.OnSuccessDialogListener() {
                        @Override
                        public void successTips(boolean isSuccess) {
                            if (isSuccess) {
                                sendVerifyCode();
                            }
                        }
                    }).show();
                }
                break;

            case R.id.login_commit:
                mVerification = mVerifyNumberEt.getText().toString().trim();

                if (Utils.isEmpty(mPhoneNumber)) {
                    Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNumber(mPhoneNumber)) {
                    Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
                } else if (Utils.isEmpty(mVerification)) {
                    Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();
                } else if (!mVerification.equals(result)) {
                    Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();
                } else {
                    // The code sent to the server is the same one just matched locally.
                    requestLogin(mPhoneNumber, mVerification);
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
     * 登录
     */
    private void requestLogin(String mobile, String verifyCode) {
        String url = Api.domain + "login";
        HttpDatas httpDatas = new HttpDatas(url, true);
        httpDatas.putParam("key", Api.key);
        httpDatas.putParam("mobile", mobile);
        httpDatas.putParam("yzm", verifyCode);
        NetUtils.sendRequest(httpDatas, LoginActivity.this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                if (progressDialog == null || (!progressDialog.isShowing())) {
                    progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String responseString) {
                loginInfo = JsonUtil.jsonToBean(responseString, LoginInfo.class);
                String retcode = loginInfo.status;
                // On success the raw answer is written to storage before 2000 is returned. A write
                // failure is only printed, so the login still counts for this session.
                if (Api.SUCCESS.equals(retcode)) {
                    try {
                        FilesUtil.writeFiles(getApplicationContext(), C.filet.file_app_login,
                                responseString, Context.MODE_PRIVATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 2000;
                }
                // Failure maps to 3000 and other statuses are parsed as numbers. afterTask has no
                // 3000 case, so both go to showResultToast.
                return Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
            }

            @Override
            public void afterTask(int code) {
                progressDialog.dismiss();
                switch (code) {
                    case 2000:
                        // Taken from the bean parsed in executeHttpResponse, which afterTask reads
                        // through the field.
                        Global.token = loginInfo.token;
                        Global.member = loginInfo.result;
                        Toast.makeText(getApplicationContext(), "登录成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code, LoginActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {
        //验证码开始倒计时
        time.start();

        // The countdown is started just above, before the request, so it runs whatever the answer
        // is.
        String url = Api.domain + "sendsms";
        HttpDatas httpDatas = new HttpDatas(url, true);
        httpDatas.putParam("key", Api.key);
        httpDatas.putParam("phone", mPhoneNumber);
        NetUtils.sendRequest(httpDatas, LoginActivity.this, new HttpAsyncTask.TaskCallBack() {
            // No progress dialog here, so afterTask has none to dismiss.
            @Override
            public void beforeTask() {

            }

            @Override
            public int executeHttpResponse(String responseString) {
                verifyInfo = JsonUtil.jsonToBean(responseString, VerifyInfo.class);
                String retcode = verifyInfo.status;
                return Api.SUCCESS.equals(retcode) ? 2000
                        : Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
            }

            @Override
            public void afterTask(int code) {
                switch (code) {
                    case 2000:
                        // Kept for the comparison in onClick; a later successful send replaces it.
                        result = verifyInfo.result;
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code, LoginActivity.this);
                        // Shown alongside the result toast. Agreeing calls sendVerifyCode again,
                        // which calls time.start() again and reuses mPhoneNumber.
                        new FailureTipDialog(LoginActivity.this, R.style.CommonDialog,
                                new FailureTipDialog.OnFailureDialogListener() {
                            @Override
                            public void failureTips(boolean isFailure) {
                                if (isFailure) {
                                    sendVerifyCode();
                                }
                            }
                        }).show();
                        break;
                }
            }
        });
    }
}
