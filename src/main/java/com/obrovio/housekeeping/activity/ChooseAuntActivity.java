/*
 * Shows the aunts available for one product in a pull-to-refresh list so the user can pick one.
 * The product id and screen title come from the starting intent. A find request runs on every
 * onResume and on each pull. Its result replaces the shared mAunt list, which is handed to a fresh
 * ChooseAuntAdapter, and the refresh indicator is closed whether the call succeeds or fails. The
 * adapter's row button makes the actual choice.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Aunt;
import com.obrovio.housekeeping.model.AuntInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要预订的保姆
 */
public class ChooseAuntActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private PullToRefreshListView listView;
    private ProgressDialog progressDialog;
    private ChooseAuntAdapter adapter;

    private AuntInfos auntInfos;

    private String product_id,title;
    /**
     * Only ever set to 1 in this class, so every find request sends limit 1.
     */
    private int pageNum = 1;

    /**
     * Backing list, shared by reference with each adapter created in afterTask.
     */
    private List<Aunt> mAunt = new ArrayList<Aunt>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_aunt);
        initView();
    }

    private void initView() {
        product_id = getIntent().getStringExtra("product_id");
        title = getIntent().getStringExtra("title");

        mBackIv = (ImageView) findViewById(R.id.title_back);
        mBackIv.setOnClickListener(this);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        listView = (PullToRefreshListView) findViewById(R.id.aunt_listview);
        mTitleTv.setText(title);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils
                        .formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                // 设置最后刷新的时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // A pull resets to the first page and empties the list before it asks again.
                pageNum = 1;
                mAunt.clear();
                requestAunt(product_id, pageNum);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on first start, so the list reloads each
        // time the user comes back.
        requestAunt(product_id, pageNum);
    }

    /**
     * The limit parameter receives the page number and is sent as the limit field, together with
     * key and product_id.
     */
    private void requestAunt(String product_id, int limit) {

        String url = Api.domain + "find";
        HttpDatas httpDatas = new HttpDatas(url,true);
        httpDatas.putParam("key",Api.key);
        httpDatas.putParam("product_id",product_id);
        httpDatas.putParam("limit",String.valueOf(limit));
        NetUtils.sendRequest(httpDatas, ChooseAuntActivity.this, new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                // Only one progress dialog is created while one is already showing.
                if (progressDialog == null || (!progressDialog.isShowing())) {
                    progressDialog = new ProgressDialog(ChooseAuntActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String respondsStr) {
                // The progress dialog is closed as soon as a response arrives, before the response
                // is parsed.
                progressDialog.dismiss();

                auntInfos = JsonUtil.jsonToBean(respondsStr,AuntInfos.class);
                String retcode = auntInfos.status;
                // 成功
                if (Api.SUCCESS.equals(retcode)) {
                    return 2000;
                }else{
                    return Integer.parseInt(retcode);
                }
            }

            @Override
            public void afterTask(int result) {
                switch (result) {
                    case 2000:
                        // Each load, on resume too, shows the first page alone.
                        mAunt.clear();
                        mAunt.addAll(auntInfos.result);
                        // A new adapter is set on every success instead of reusing the earlier
                        // one.
                        adapter = new ChooseAuntAdapter(ChooseAuntActivity.this, mAunt);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // onRefreshComplete is called in both branches so the pull header does not
                        // stay in its loading state.
                        listView.onRefreshComplete();
                        break;
                    default:
                        HouseKeepApplication.showResultToast(result, ChooseAuntActivity.this);
                        listView.onRefreshComplete();
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the screen.
        finish();
    }

}
