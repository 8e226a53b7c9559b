/*
 * Lets a signed-in user change the bound mobile number in two steps: get an SMS code for the
 * current number, then submit that code with a new number. onClick checks the input, then either
 * opens a confirm dialog that leads to sendVerifyCode and sendSMS, or calls requestChangePhone. A
 * successful sendsms call stores its code in result, and the commit branch sends nothing unless
 * the typed code equals it, so the SMS step must succeed first. Both requests map the server
 * status to 2000 on success, or else to its integer value, which goes to showResultToast.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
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
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.util.Utils;

import java.util.Random;

/**
 * 修改绑定手机activity
 *
 */
public class ChangeMobileActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private Button mVerificationBtn, mCommitBtn;
    private EditText mPhoneNumEt, mVerifyNumberEt, mNewPhoneEt;
    private ProgressDialog progressDialog;
    private String mPhoneNumber, mVerification, mNewPhone;
    /**
     * Countdown for the verify button. initView builds it once with 60000 and 1000, and
     * sendVerifyCode calls start on this same instance each time it sends a code.
     */
    private TimeCount time;
    private int captcha;
    /**
     * Code the user must type. It starts as a fixed label text and is replaced only by
     * verifyInfo.result after a successful sendsms call, so the commit branch compares against
     * whatever it holds at that moment.
     */
    String result = "验证码";
    /**
     * Parsed sendsms response; afterTask reads its result field only on success.
     */
    VerifyInfo verifyInfo;
    /**
     * Parsed modifymobile response, set in executeHttpResponse.
     */
    VerifyInfo changePhoneInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);

        mPhoneNumEt = (EditText) findViewById(R.id.change_mobile_phone_number);
        mVerifyNumberEt = (EditText) findViewById(R.id.change_mobile_verifynumber);
        // The text of this field becomes mNewPhone, the number sent as mobile in
        // requestChangePhone.
        mNewPhoneEt = (EditText) findViewById(R.id.change_mobile_password);
        mVerificationBtn = (Button) findViewById(R.id.change_mobile_verificationbtn);
        mCommitBtn = (Button) findViewById(R.id.change_mobile_commit_msg);

        mTitleTv.setText("修改绑定手机");

        // The button is passed in with the two values, so the countdown acts on the same button
        // that requests codes.
        time = new TimeCount(60000, 1000, mVerificationBtn);

        mBackIv.setOnClickListener(this);
        mVerificationBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The current number is read before the switch, so the code branch and the commit branch
        // both check the value as it is now.
        mPhoneNumber = mPhoneNumEt.getText().toString().trim();

        switch (v.getId()) {
            case R.id.change_mobile_verificationbtn:

                if (Utils.isEmpty(mPhoneNumber)) {
                    Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNumber(mPhoneNumber)) {
                    Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
                } else {
                    // Nothing is sent at this point. Only a true answer from this dialog's
                    // listener calls sendVerifyCode, and that method reads and checks the number
                    // again before sending.
                    SuccessTipsDialog successTipsDialog = new SuccessTipsDialog(this,R.style.CommonDialog,
                            new SuccessTipsDialog.OnSuccessDialogListener() {
                        @Override
                        public void successTips(boolean isSuccess) {
                            if (isSuccess) {
                                sendVerifyCode();
                            }
                        }
                    });
                    successTipsDialog.show();
                }
                break;

            case R.id.change_mobile_commit_msg:
                mVerification = mVerifyNumberEt.getText().toString().trim();
                mNewPhone = mNewPhoneEt.getText().toString().trim();

                // Checks run in order and stop at the first failure: current number present and
                // valid, code present, code equal to result, new number present. The new number is
                // only checked for emptiness, not with isMobileNumber.
                if (Utils.isEmpty(mPhoneNumber)) {

                    Toast.makeText(this, "手机号为空!", Toast.LENGTH_SHORT).show();
                } else if (!Utils.isMobileNumber(mPhoneNumber)) {

                    Toast.makeText(this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();

                } else if (Utils.isEmpty(mVerification)) {

                    Toast.makeText(this, "验证码为空!", Toast.LENGTH_SHORT).show();

                } else if (!mVerification.equals(result)) {

                    Toast.makeText(this, "验证码错误!", Toast.LENGTH_SHORT).show();

                } else if (Utils.isEmpty(mNewPhone)) {

                    Toast.makeText(this, "新手机号为空!", Toast.LENGTH_SHORT).show();

                } else {
                    mCommitBtn.setBackgroundResource(R.drawable.bg_loginbtn);

                    // Global.token identifies the user, the typed code goes as yzm, and the new
                    // number goes as mobile.
                    requestChangePhone(Global.token, mVerification, mNewPhone);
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
     * 请求修改绑定手机
     */
    private void requestChangePhone(String token, String verifyCode, String mobile) {
        // Posts key, token, yzm and mobile to modifymobile and shows a progress dialog while the
        // request runs.
        String url = Api.domain + "modifymobile";
        HttpDatas httpDatas = new HttpDatas(url,true);
        httpDatas.putParam("key",Api.key);
        httpDatas.putParam("token",token);
        httpDatas.putParam("yzm",verifyCode);
        httpDatas.putParam("mobile",mobile);
        NetUtils.sendRequest(httpDatas, ChangeMobileActivity.this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // A new dialog is made only when none is showing, so repeated taps do not stack
                // dialogs; afterTask dismisses the one stored here.
                if (progressDialog==null || (!progressDialog.isShowing())){
                    progressDialog = new ProgressDialog(ChangeMobileActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String responseString) {
                changePhoneInfo =JsonUtil.jsonToBean(responseString, VerifyInfo.class);
                String retcode = changePhoneInfo.status;
                // 成功
                if (Api.SUCCESS.equals(retcode)) {
                    return 2000;
                }else{
                    // Any other status is parsed as an integer; for example "1003" becomes 1003
                    // for showResultToast, while a non-numeric status makes parseInt throw
                    // NumberFormatException.
                    return Integer.parseInt(retcode);
                }
            }

            @Override
            public void afterTask(int code) {
                progressDialog.dismiss();
                switch (code) {
                    case 2000:
                        Toast.makeText(getApplicationContext(), "绑定手机修改成功!", Toast.LENGTH_SHORT).show();
                        // The shared Global.member copy is updated to match the server before the
                        // screen closes.
                        Global.member.mobile = mNewPhone;
                        finish();
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code,ChangeMobileActivity.this);
                        break;
                }
            }
        });

    }

    /**
     * 发送短信验证码
     */
    private void sendVerifyCode() {

        // The number is read and checked again because this runs later, from a dialog callback,
        // and the user may have edited the field in between.
        mPhoneNumber = mPhoneNumEt.getText().toString().trim();
        captcha = new Random().nextInt(89999) + 10000;
        System.out.println("" + Utils.isMobileNumber(mPhoneNumber));

        if (mPhoneNumber.equals("")) {

            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();

        } else if (!Utils.isMobileNumber(mPhoneNumber)) {

            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();

        } else {
            //验证码开始倒计时
            time.start();

            // The countdown starts before the request is sent, so the timer runs even if the SMS
            // request then fails.
            sendSMS(mPhoneNumber);
        }
    }

    private void sendSMS(String phoneNum) {

        // Asks sendsms to text a code to phoneNum, passing key and phone; unlike the modify
        // request, this call shows no progress dialog.
        String url = Api.domain + "sendsms";
        HttpDatas httpDatas = new HttpDatas(url,true);
        httpDatas.putParam("key",Api.key);
        httpDatas.putParam("phone",phoneNum);
        NetUtils.sendRequest(httpDatas, ChangeMobileActivity.this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {

            }

            @Override
            public int executeHttpResponse(String responseString) {
                int code;
                verifyInfo = JsonUtil.jsonToBean(responseString, VerifyInfo.class);
                String retcode = verifyInfo.status;
                // 成功
                if (Api.SUCCESS.equals(retcode)) {
                    code = 2000;
                }else{
                    code = Integer.parseInt(retcode);
                }
                return code;
            }

            @Override
            public void afterTask(int code) {
                switch (code) {
                    case 2000:
                        // Storing the server's code here is what lets the commit branch accept a
                        // typed code.
                        result = verifyInfo.result;
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code,ChangeMobileActivity.this);
                        // On failure the user is offered a retry. A true answer calls
                        // sendVerifyCode again, which restarts the countdown and sends a new
                        // request.
                        FailureTipDialog failureTipsDialog = new FailureTipDialog(ChangeMobileActivity.this,R.style.CommonDialog, new FailureTipDialog.OnFailureDialogListener() {
                            @Override
                            public void failureTips(boolean isFailure) {
                                if (isFailure) {
                                    sendVerifyCode();
                                }
                            }
                        });
                        failureTipsDialog.show();
                        break;
                }
            }
        });
    }

}
