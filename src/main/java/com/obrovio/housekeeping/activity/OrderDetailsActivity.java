/*
 * Loads one order from "order_detail" using the "id" extra and shows it in four lists, each an
 * OrderDetailsAdapter of a different type: info 1, goods 0, aunt 2 and logs 3. The load runs on
 * every onResume, which covers the first display, and again after JiangHuPay reports a finished
 * payment. The pay buttons hand the loaded order's id and price to JiangHuPay with a method
 * number. The complaint button is wired only once an order has loaded. Leaving while
 * Global.isChange is set starts MainActivity first.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.OrderDetailsAdapter;
import com.obrovio.housekeeping.model.DetailsInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Order;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JiangHuPay;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情: the order of extra "id", paid through JiangHuPay while unpaid, with a way to complain.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private TextView mPriceTv;
    private LinearLayout mPayLl;
    private Button mComplaintBtn;
    private ListViewForScrollView mInfoLv, mGoodsLv, mAuntLv, mLogsLv;

    OrderDetailsAdapter infoAdapter, goodsAdapter, auntAdapter, logsAdapter;
    DetailsInfos detailsInfos;
    Order order;
    /**
     * The order id from the intent, sent as order_id on every load.
     */
    String id;
    /**
     * Created once with its listener and shared by the three pay buttons.
     */
    JiangHuPay jiangHuPay;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mPriceTv = (TextView) findViewById(R.id.order_details_price);
        mPayLl = (LinearLayout) findViewById(R.id.order_details_pay);
        mComplaintBtn = (Button) findViewById(R.id.order_details_complaint);
        mInfoLv = (ListViewForScrollView) findViewById(R.id.order_details_info);
        mGoodsLv = (ListViewForScrollView) findViewById(R.id.order_details_goods);
        mAuntLv = (ListViewForScrollView) findViewById(R.id.order_details_aunt);
        mLogsLv = (ListViewForScrollView) findViewById(R.id.order_details_logs);

        mTitleTv.setText("订单详情");
        mBackIv.setOnClickListener(this);
        findViewById(R.id.order_details_alipay).setOnClickListener(this);
        findViewById(R.id.order_details_wechat).setOnClickListener(this);
        findViewById(R.id.order_details_money).setOnClickListener(this);

        // Read here, before the first onResume, which sends it.
        id = getIntent().getStringExtra("id");
        // The number picks how each adapter takes its data. Types 1 and 2 get string lists through
        // setMessageList; types 0 and 3 get lists through setGoodsList.
        infoAdapter = new OrderDetailsAdapter(this, 1);
        goodsAdapter = new OrderDetailsAdapter(this, 0);
        auntAdapter = new OrderDetailsAdapter(this, 2);
        logsAdapter = new OrderDetailsAdapter(this, 3);
        mInfoLv.setAdapter(infoAdapter);
        mGoodsLv.setAdapter(goodsAdapter);
        mAuntLv.setAdapter(auntAdapter);
        mLogsLv.setAdapter(logsAdapter);

        // A payment reported as done reloads the order, so its pay status and logs are the server's.
        jiangHuPay = new JiangHuPay(this, new JiangHuPay.OnPayListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    requestDetails();
                }
            }
        });
    }

    @Override
    public void finish() {
        // A commit raises Global.isChange before it opens this screen: leaving it starts
        // MainActivity, which then opens the order tab, with the new order, and clears the flag.
        if (Global.isChange) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also on the way back from ComplaintActivity, whose complaint the logs then show.
        requestDetails();
    }

    private void requestDetails() {
        String url = Api.domain + "order_detail";
        HttpDatas httpDatas = new HttpDatas(url, true);
        httpDatas.putParam("key", Api.key);
        httpDatas.putParam("token", Global.token);
        httpDatas.putParam("order_id", id);
        NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // A new dialog is made only when none is showing, so a reload after payment reuses
                // an open one.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(OrderDetailsActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String respondsStr) {
                detailsInfos = JsonUtil.jsonToBean(respondsStr, DetailsInfos.class);
                String retcode = detailsInfos.status;
                // 3000 has no case of its own below, so a Failure answer also ends in
                // showResultToast.
                return Api.SUCCESS.equals(retcode) ? 2000 : (Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode));
            }

            @Override
            public void afterTask(int code) {
                progressDialog.dismiss();
                switch (code) {
                    case 2000:
                        // Kept in a field for the pay and complaint clicks.
                        order = detailsInfos.result;
                        // Type 1 reads its rows by position: id, address, time, demand.
                        List<String> info = new ArrayList<String>();
                        info.add(order.order_id);
                        info.add(order.service_addr);
                        info.add(order.service_time);
                        info.add(order.service_demand);
                        infoAdapter.setMessageList(info);
                        // js_price goes to the info adapter alongside its four rows.
                        infoAdapter.setJs_price(order.js_price);
                        infoAdapter.notifyDataSetChanged();
                        goodsAdapter.setGoodsList(order.goods);
                        goodsAdapter.notifyDataSetChanged();
                        // Type 2: the aunt's name, then her phone; no rows while no aunt is set.
                        List<String> aunt = new ArrayList<String>();
                        if (order.aunt != null) {
                            aunt.add(order.aunt.name);
                            aunt.add(order.aunt.mobile);
                        }
                        auntAdapter.setMessageList(aunt);
                        auntAdapter.notifyDataSetChanged();
                        logsAdapter.setGoodsList(order.logs);
                        logsAdapter.notifyDataSetChanged();
                        // all_price is shown as sent: "120" reads 应付金额: ¥120.
                        mPriceTv.setText("应付金额: ¥" + order.all_price);
                        // The pay options show only while pay_status is exactly "0"; any other
                        // value, such as "1", hides them.
                        mPayLl.setVisibility("0".equals(order.pay_status) ? View.VISIBLE : View.GONE);
                        // Wired here, not in initView, so a complaint can open only with a loaded
                        // order to supply its ids.
                        mComplaintBtn.setOnClickListener(OrderDetailsActivity.this);
                        break;
                    default:
                        HouseKeepApplication.showResultToast(code, OrderDetailsActivity.this);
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
            case R.id.order_details_alipay:
                // all_price is parsed as a float, so "58.5" becomes 58.5f. The last argument is 1
                // for the alipay button, 2 for wechat and 3 for money.
                jiangHuPay.pay(order.order_id, Float.parseFloat(order.all_price), 1);
                break;
            case R.id.order_details_wechat:
                jiangHuPay.pay(order.order_id, Float.parseFloat(order.all_price), 2);
                break;
            case R.id.order_details_money:
                jiangHuPay.pay(order.order_id, Float.parseFloat(order.all_price), 3);
                break;
            case R.id.order_details_complaint:
                Intent intent = new Intent(this, ComplaintActivity.class);
                // Both ids come from the most recently loaded order.
                intent.putExtra("order_id", order.order_id);
                intent.putExtra("aunt_id", order.aunt_id);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
