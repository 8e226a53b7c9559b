/*
 * Lists the signed-in user's open orders (status "0") in a pull-to-refresh list that loads page by
 * page. onResume reloads page 1 when a token exists, a pull-down does the same, and a pull-up asks
 * for the next page. All three go through requestOrder, whose callback either replaces or extends
 * orderList and hands it to OrderAdapter together with the service list read by getConfig. When
 * the first answer is a failure status, an empty-state panel with a button to MainActivity takes
 * the list's place.
 */
package com.obrovio.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.MainActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.OrderAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Order;
import com.obrovio.housekeeping.model.OrderInfos;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.ServiceInfos;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.JsonUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 待完成订单
 */
public class ToCompleteFragment extends Fragment implements View.OnClickListener{

    /**
     * Empty-state panel parts. They are filled in only by the 3000 branch of requestOrder.
     */
    private ImageView mNOMsgPicIv;
    private TextView mNoMsgTxtTv,mNoMsgTipsTv;
    private Button mCommitBtn;

	OrderInfos orderInfos;
    ServiceInfos serviceInfos;
    LinearLayout nomsgLl;
    PullToRefreshListView listview;
    OrderAdapter orderAdapter;
    /**
     * Orders gathered across pages. A refresh clears it and a pull-up appends to it, and it is
     * then handed to the adapter.
     */
    List<Order> orderList = new ArrayList<Order>();
    List<Service> mServiceList=new ArrayList<Service>();
    /**
     * Size of the last successful page. 10 means more may follow; anything else ends paging.
     */
    int resultCount;
    /**
     * Last page asked for, starting at 1. It is sent as the limit parameter.
     */
    int pageNum=1;
    /**
     * Becomes true after the first successful load. From then on, a later 3000 no longer swaps the
     * list for the empty panel.
     */
    boolean isFirst=false;
    /**
     * Progress dialog shared by all requests. beforeTask creates a new one only when none is
     * showing, and afterTask dismisses whichever one this field then holds.
     */
    ProgressDialog progressDialog;
    /**
     * order_list status: "0" open orders here, "1" finished ones in CompleteFragment.
     */
    String status="0";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tocomplete, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

		mNOMsgPicIv = (ImageView)view.findViewById(R.id.nomsg_pic);
        mNoMsgTxtTv = (TextView)view.findViewById(R.id.nomsg_txt);
        mNoMsgTipsTv = (TextView)view.findViewById(R.id.nomsg_tips);
        nomsgLl=(LinearLayout)view.findViewById(R.id.nomsg);
        mCommitBtn = (Button)view.findViewById(R.id.nomsg_commitbtn);
        listview=(PullToRefreshListView)view.findViewById(R.id.tocomplete_listview);
        mCommitBtn.setOnClickListener(this);

        // Hidden until a failure status arrives before any success.
        nomsgLl.setVisibility(View.GONE);
        orderAdapter=new OrderAdapter(getActivity());
        listview.setAdapter(orderAdapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // 下拉刷新
                // Do work to refresh the list here.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down always restarts at page 1 and turns pull-up back on, since a short
                // page may have switched it off.
                pageNum=1;
                refreshView.setPullLabel("下拉刷新");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开刷新");
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                requestOrder(pageNum, true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // 上拉加载更多
                // Do work to refresh the list here.
                pageNum++;
                refreshView.setPullLabel("上拉加载");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开加载");
                // Example: after pages 1 and 2, pageNum becomes 3 and page 3 is appended. If that
                // request fails, afterTask sets pageNum back to 2.
                requestOrder(pageNum, false);
            }
        });
	}


    @Override
    public void onResume() {
        super.onResume();

        // Orders are requested only when a token exists. getConfig runs on every resume
        // regardless. A resume reloads from page 1 as a pull-down does, so the pages pulled up
        // before are not replaced by the last one alone.
        if (Global.token!=null) {
            pageNum=1;
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            requestOrder(pageNum, true);
        }
        getConfig();
        
        
    }
	
	/**
	 * The pageNum parameter hides the field of the same name, which is why afterTask reaches the
	 * field through ToCompleteFragment.this.
	 */
	private void requestOrder(final int pageNum,final boolean isRefresh){
        String url = Api.domain + "order_list";
        HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token",Global.token);
		httpDatas.putParam("status", status);
        httpDatas.putParam("limit", ""+pageNum);
        NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {
            @Override
            public void beforeTask() {
                if (progressDialog==null||!progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }

            @Override
            public int executeHttpResponse(String respondsStr) {
                // The parsed reply stays in the field so afterTask can read its result list.
                orderInfos = JsonUtil.jsonToBean(respondsStr, OrderInfos.class);
                String retcode = orderInfos.status;
                // Success becomes 2000 and the failure status becomes 3000. Any other status is
                // parsed as a number and used as the code.
                return Api.SUCCESS.equals(retcode)?2000:(Api.Failure.equals(retcode)?3000:Integer.parseInt(retcode));
            }

            @Override
            public void afterTask(int code) {
                // The dialog is dismissed before the switch, so every result code closes it. A
                // pull-up that brought no page is asked for again by the next one.
                progressDialog.dismiss();
                if (code != 2000 && !isRefresh) {
                    ToCompleteFragment.this.pageNum--;
                }
                switch (code) {
                    case 2000:
                        resultCount=orderInfos.result.size();
                        isFirst=true;
                        // Orders that come after an empty first load replace the empty view.
                        nomsgLl.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // A refresh drops the old rows first, so page 1 replaces the list. A
                        // pull-up keeps them and appends.
                        if (isRefresh) {
                            orderList.clear();
                        }
                        for (int i = 0; i <resultCount; i++) {
                            orderList.add(orderInfos.result.get(i));
                        }
                        // A page of 10 keeps pull-up on. For example, a page of 7 switches the
                        // list to pull-down only, since no further page is expected.
                        if(resultCount!=10){
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The adapter gets the service list from the latest getConfig along with
                        // the orders, and only then is told to redraw.
                        orderAdapter.setOrderList(orderList);
                        orderAdapter.setmServiceList(mServiceList);
                        orderAdapter.notifyDataSetChanged();
                        // Each branch ends the pull gesture so the list leaves its refreshing
                        // state.
                        listview.onRefreshComplete();
                        break;
                    case 3000:
                        // After any success, the existing rows stay on screen and only the pull
                        // ends.
                        if (!isFirst) {
                            nomsgLl.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            mCommitBtn.setText("去逛逛");
                            mCommitBtn.setVisibility(View.VISIBLE);
                            mNOMsgPicIv.setBackgroundResource(R.drawable.none_order);
                            mNoMsgTxtTv.setText("居然还没有新订单");
                            mNoMsgTipsTv.setText("好家政，就找我！");
                            mNoMsgTipsTv.setTextSize(14);
                        }
                        listview.onRefreshComplete();
                        break;
                    default:
                        // Other codes only end the pull; no message is shown.
                        listview.onRefreshComplete();
                        break;
                }
            }
        });
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nomsg_commitbtn:
			// The empty panel's button opens MainActivity.
			Intent intentMain = new Intent(getActivity(), MainActivity.class);
			startActivity(intentMain);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reads saved service config from a local file and keeps its result list for the adapter.
	 */
	private void getConfig() {
        String configInfos;
        try {
            configInfos = FilesUtil.readFiles(getActivity(),
                    C.filet.file_service_content);
            serviceInfos = JsonUtil.jsonToBean(configInfos,
                    ServiceInfos.class);
            mServiceList=serviceInfos.result;
            Log.e("mServiceList==", "mServiceList=="+mServiceList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
