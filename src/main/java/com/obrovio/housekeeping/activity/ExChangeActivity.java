/*
 * Redeems a red-packet code. The commit button sends the trimmed text of the code field, with the
 * app key and the member's token, to the exchange endpoint. The callback shows a progress dialog,
 * parses the answer into a VerifyInfo and turns its status into a result code. 2000 shows a toast
 * and closes the screen, and 3000 keeps the screen open with a message. Any other number is handed
 * to HouseKeepApplication.showResultToast.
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
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

/**
 * 兑换红包: the typed code is sent to "exchange_hongbao"; the screen closes on success.
 */
public class ExChangeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private EditText mCodeEt;
    private Button mCommitBtn;
    private ProgressDialog progressDialog;
    VerifyInfo exchangeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mCodeEt = (EditText) findViewById(R.id.exchange_code);
        mCommitBtn = (Button) findViewById(R.id.exchange_commitbtn);

        mTitleTv.setText("兑换红包");
        mBackIv.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_commitbtn:
                // Trimmed, so spaces around a pasted code are dropped. There is no local check, so
                // an empty field is sent as an empty hkey.
                requestExchange(mCodeEt.getText().toString().trim());
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestExchange(String code) {
        String url = Api.domain + "exchange_hongbao";
        HttpDatas httpDatas = new HttpDatas(url, true);
        httpDatas.putParam("key", Api.key);
        httpDatas.putParam("token", Global.token);
        // The typed code travels under the parameter name hkey, next to the key and the login
        // token.
        httpDatas.putParam("hkey", code);
        NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // A new dialog is made only when none is showing, so a request started while one
                // is open reuses it.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(ExChangeActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String responseString) {
                exchangeInfo = JsonUtil.jsonToBean(responseString, VerifyInfo.class);
                String retcode = exchangeInfo.status;
                // SUCCESS maps to 2000 and Failure maps to 3000. Any other status is parsed as a
                // number and passed through, so a status of "401" reaches afterTask as 401.
                return Api.SUCCESS.equals(retcode) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
            }

            @Override
            public void afterTask(int code) {
                // Dismissed before the switch, so every outcome closes the dialog.
                progressDialog.dismiss();
                switch (code) {
                    case 2000:
                        // Uses the application context, because finish() follows at once.
                        Toast.makeText(getApplicationContext(), "兑换成功!", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    case 3000:
                        // An unknown code, or one already taken.
                        Toast.makeText(ExChangeActivity.this, "兑换码无效或已被使用!", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        // Numbers other than 2000 and 3000 end up here, as parsed from the status.
                        HouseKeepApplication.showResultToast(code, ExChangeActivity.this);
                        break;
                }
            }
        });
    }
}
