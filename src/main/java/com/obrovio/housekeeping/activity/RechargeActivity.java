/*
 * Shows a recharge screen. On creation it fetches four recharge tiers from the get_paynum endpoint
 * and lists them with their rewards, next to a fixed grid of four privilege tiles. Tapping the
 * WeChat or Alipay row takes the amount at Global.position from the money list and posts it to
 * payment_money with the matching pay code. The order data that comes back is handed to
 * JiangHuPay, and a successful WeChat payment offers a jump to BalanceActivity. Both requests
 * share one ProgressDialog field, which beforeTask creates and afterTask dismisses.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.PrivilegeAdapter;
import com.obrovio.housekeeping.adapter.RechargeAdapter;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.model.Alipay;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.PayInfos;
import com.obrovio.housekeeping.model.RechargeInfos;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JiangHuPay;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.GridViewForScrollView;
import com.obrovio.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for the back, Alipay and WeChat views, and onClick
 * dispatches on the view id.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mAccountTv;
    private ListViewForScrollView mListView;
    private GridViewForScrollView mGridView;
    RelativeLayout alipayRl;
    RelativeLayout wechatRl;

    ProgressDialog progressDialog;
    /**
     * Holds the parsed get_paynum response. executeHttpResponse writes it and afterTask reads it.
     */
    RechargeInfos rechargeInfos;
    /**
     * Holds the parsed payment_money response so that afterTask can pass its data on to
     * JiangHuPay.
     */
    PayInfos chargeInfos;
    RechargeInfos.Recharge recharge;
    Alipay alipay;

    /**
     * Tier amounts are kept in server order money1..money4, so index i here pairs with reward
     * index i and with Global.position.
     */
    List<Integer> money = new ArrayList<Integer>();
    List<String> reward = new ArrayList<String>();

    /**
     * These three arrays are parallel: entry i of memberPic, titles and tips together make
     * privilege tile i of the grid.
     */
    int[] memberPic = { R.drawable.icon_member_recharge,
            R.drawable.icon_member_balance, R.drawable.icon_member_general,
            R.drawable.icon_member_privileges };
    String[] titles = { "充值赠送", "余额支付", "全场通用", "更多特权" };
    String[] tips = { "充的多，送的多", "安全，便捷，方便", "全场服务，一键支付", "专属客服，优先安排" };

    RechargeAdapter rechargeAdapter;
    PrivilegeAdapter privilegeAdapter;
    int pay_method = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mAccountTv = (TextView) findViewById(R.id.recharge_account);
        mListView = (ListViewForScrollView) findViewById(R.id.recharge_listview);
        wechatRl = (RelativeLayout) findViewById(R.id.recharge_wechat);
        alipayRl = (RelativeLayout) findViewById(R.id.recharge_alipay);
        mGridView = (GridViewForScrollView) findViewById(R.id.recharge_gridview);

        // The value -1 means no amount is chosen yet. onClick refuses to pay while it stays -1,
        // and any other value is used directly as an index into money.
        Global.position = -1;
        // The request runs asynchronously, so the list adapter is set later in afterTask while the
        // rest of this setup carries on.
        requestRecharge();

        privilegeAdapter = new PrivilegeAdapter(this, titles);
        privilegeAdapter.setImags(memberPic);
        privilegeAdapter.setTips(tips);
        mGridView.setAdapter(privilegeAdapter);

        // Global.member must already be set when this screen opens.
        mAccountTv.setText(Global.member.mobile);

        mTitleTv.setText("充值");
        mBackIv.setOnClickListener(this);
        alipayRl.setOnClickListener(this);
        wechatRl.setOnClickListener(this);
    }

    /**
     * 先获取充值金额
     */
    private void requestRecharge() {
        String url = Api.domain + "get_paynum";
        HttpDatas httpData = new HttpDatas(url, true);
        httpData.putParam("key", Api.key);

        NetUtils.sendRequest(httpData, this, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(
                            RechargeActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String serverResponse) {
                rechargeInfos = JsonUtil.jsonToBean(serverResponse,
                        RechargeInfos.class);
                String retcode = rechargeInfos.status;
                return Api.SUCCESS.equals(retcode) ? 2000 : Integer
                        .parseInt(retcode);
            }

            @Override
            public void afterTask(int statusCode) {
                // Closes the dialog shown in beforeTask on both success and failure.
                progressDialog.dismiss();
                switch (statusCode) {
                    case 2000:
                        recharge = rechargeInfos.result;

                        // Each moneyN goes through Integer.valueOf, so it must be a decimal
                        // string. List positions 0..3 follow tiers 1..4.
                        money.add(Integer.valueOf(recharge.money1));
                        money.add(Integer.valueOf(recharge.money2));
                        money.add(Integer.valueOf(recharge.money3));
                        money.add(Integer.valueOf(recharge.money4));

                        reward.add(recharge.reward1);
                        reward.add(recharge.reward2);
                        reward.add(recharge.reward3);
                        reward.add(recharge.reward4);
                        // The adapter gets the application context rather than the activity, then
                        // the amounts, then the reward labels in the same order.
                        rechargeAdapter = new RechargeAdapter(
                                getApplicationContext(), money);
                        rechargeAdapter.setReward(reward);
                        mListView.setAdapter(rechargeAdapter);

                        break;
                    default:
                        // Any code other than 2000 is reported through the shared result-toast
                        // helper.
                        HouseKeepApplication.showResultToast(statusCode,
                                RechargeActivity.this);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.recharge_wechat:
                // Both pay rows check the selection the same way and differ only in the pay code
                // they send.
                if (Global.position == -1) {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    requestPay(money.get(Global.position), "wxpay");
                }
                break;

            case R.id.recharge_alipay:
                if (Global.position == -1) {
                    Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    requestPay(money.get(Global.position), "alipay");
                }

                break;
        }
    }

    /**
     * 充值
     *
     */
    private void requestPay(int amount, final String paycode) {
        // Posts the selected amount with the pay code, session token and key. paycode is final so
        // that afterTask can use it to choose the payment channel.
        String url = Api.domain + "payment_money";
        HttpDatas httpData = new HttpDatas(url, true);
        // The amount is sent as its decimal string, so 100 becomes "100".
        httpData.putParam("amount", "" + amount);
        httpData.putParam("code", paycode);
        httpData.putParam("token", Global.token);
        httpData.putParam("key", Api.key);

        NetUtils.sendRequest(httpData, this, new HttpAsyncTask.TaskCallBack() {

            @Override
            public void beforeTask() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(
                            RechargeActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String serverResponse) {
                chargeInfos = JsonUtil.jsonToBean(serverResponse,
                        PayInfos.class);

                String retcode = chargeInfos.error + 1 + "";
                return Api.SUCCESS.equals(retcode) ? 2000 : Integer
                        .parseInt(retcode);
            }

            @Override
            public void afterTask(int statusCode) {
                progressDialog.dismiss();
                switch (statusCode) {
                    case 2000:
                        // Both channels use the same order data object and differ only in which
                        // JiangHuPay method receives it.
                        alipay = chargeInfos.data;
                        if (paycode.equals("alipay")) {
                            JiangHuPay jiangHuPay = new JiangHuPay(
                                    RechargeActivity.this,
                                    new JiangHuPay.OnPayListener() {

                                        @Override
                                        public void onFinish(boolean payResult) {
                                        }
                                    });
                            jiangHuPay.isAlipay(alipay);
                        } else {
                            JiangHuPay jiangHuPay = new JiangHuPay(
                                    RechargeActivity.this,
                                    new JiangHuPay.OnPayListener() {

                                        @Override
                                        public void onFinish(boolean payResult) {
                                            // Only a successful WeChat result opens the confirm
                                            // dialog. The negative button has no listener, and the
                                            // positive one opens BalanceActivity.
                                            if (payResult) {
                                                new ConfirmDialog(
                                                        RechargeActivity.this)
                                                        .setCaption(
                                                                "微信支付-充值余额")
                                                        .setNegativeButton(
                                                                "遇到问题", null)
                                                        .setPositiveButton(
                                                                "充值成功",
                                                                new View.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            View v) {
                                                                        // finish is not called here, so the recharge screen
                                                                        // stays on the back stack beneath the balance
                                                                        // screen.
                                                                        Intent i = new Intent();
                                                                        i.setClass(
                                                                                RechargeActivity.this,
                                                                                BalanceActivity.class);
                                                                        startActivity(i);
                                                                    }
                                                                }).show();
                                            }
                                        }
                                    });
                            jiangHuPay.isWechat(alipay);
                        }
                        break;
                    default:
                        HouseKeepApplication.showResultToast(statusCode,
                                RechargeActivity.this);
                        break;
                }
            }
        });
    }
}
