/*
 * Lists the user's red packets for the value in used, in a pull-to-refresh list loaded page by
 * page. initView sends the first request, a pull-down reloads page 1, and a pull-up asks for the
 * next page. All of these go through requestHongBaoInfos, whose callback either replaces or
 * extends hongbaoList and hands it to HongBaoAdapter. A failure status before any success shows an
 * empty panel whose button opens ExChangeActivity, and other codes show a toast.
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
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ExChangeActivity;
import com.obrovio.housekeeping.adapter.HongBaoAdapter;
import com.obrovio.housekeeping.model.HongBao;
import com.obrovio.housekeeping.model.HongBaoInfo;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可使用红包
 */
public class UsableFragment extends Fragment implements View.OnClickListener{

    private TextView mNoMsgTxtTv,mNoMsgTipsTv;
    private Button mCommitBtn;
    private ImageView mNOMsgPicIv;
    LinearLayout nomsgLl;
	PullToRefreshListView listview;
	HongBaoAdapter usableAdapter;
	HongBaoInfo hongbaoInfo;
	/**
	 * Packets gathered across pages. A refresh clears it and a pull-up appends to it.
	 */
	List<HongBao> hongbaoList = new ArrayList<HongBao>();
	
	/**
	 * Size of the last successful page. Only a full page of 10 keeps pull-up available.
	 */
	int resultCount;
	/**
	 * Page last asked for, sent as the limit parameter. It starts at 1.
	 */
	int pageNum=1;
	/**
	 * Set by the first success. From then on, a 3000 leaves the shown packets in place instead of
	 * showing the empty panel.
	 */
	boolean isFirst=false;
	/**
	 * One dialog is kept while showing; beforeTask makes a new one only when none is showing.
	 */
	private ProgressDialog progressDialog;
	/**
	 * The "used" value asked for: "0" usable red packets, "1" used or expired ones (HistoryFragment).
	 */
	protected String used = "0";

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_usable, null);
		initView(view);
		return view;
	}

	private void initView(View view) {

        nomsgLl=(LinearLayout)view.findViewById(R.id.nomsg);
		listview=(PullToRefreshListView)view.findViewById(R.id.usable_listview);
		
        mNOMsgPicIv = (ImageView)view.findViewById(R.id.nomsg_pic);
        mNoMsgTxtTv = (TextView)view.findViewById(R.id.nomsg_txt);
        mNoMsgTipsTv = (TextView)view.findViewById(R.id.nomsg_tips);
        mCommitBtn = (Button)view.findViewById(R.id.nomsg_commitbtn);
        mCommitBtn.setOnClickListener(this);

        // The empty panel starts hidden. Only a 3000 before any success shows it.
        nomsgLl.setVisibility(View.GONE);
		usableAdapter=new HongBaoAdapter(getActivity());
		listview.setAdapter(usableAdapter);
		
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
                // A pull-down restarts at page 1 and re-enables pull-up, which a short page may
                // have turned off.
                pageNum=1;
                refreshView.setPullLabel("下拉刷新");
                refreshView.setRefreshingLabel("正在载入...");
                refreshView.setReleaseLabel("放开刷新");
                listview.setMode(PullToRefreshBase.Mode.BOTH);
                requestHongBaoInfos(pageNum, true);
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
                // Example: from page 2 the counter goes to 3 and page 3 is appended. If the reply
                // is not 2000, afterTask steps it back to 2.
                requestHongBaoInfos(pageNum, false);
            }
        });
		// The first load runs when the view is built, as a refresh with the current pageNum, which
		// is 1 on a new fragment.
		requestHongBaoInfos(pageNum, true);
	}
	
	/**
	 * The pageNum parameter hides the field, so the callback changes the field through
	 * UsableFragment.this.
	 */
	private void requestHongBaoInfos(final int pageNum,final boolean isRefresh){

        String url = Api.domain + "hongbao";
        HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("used", used);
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
                // Kept in the field so afterTask can read the result list.
                hongbaoInfo = JsonUtil.jsonToBean(respondsStr, HongBaoInfo.class);
                String retcode = hongbaoInfo.status;
                // Success maps to 2000 and the failure status to 3000. Any other status is parsed
                // as a number and used as the code.
                return Api.SUCCESS.equals(retcode)?2000:(Api.Failure.equals(retcode)?3000:Integer.parseInt(retcode));
            }

            @Override
            public void afterTask(int code) {
                // Each branch dismisses the dialog itself. A new case must do the same, or the
                // dialog stays open. A pull-up that brought no page is asked for again by the next
                // one.
                if (code != 2000 && !isRefresh) {
                    UsableFragment.this.pageNum--;
                }
                switch (code) {
                    case 2000:
                        progressDialog.dismiss();
                        resultCount=hongbaoInfo.result.size();
                        isFirst=true;
                        // A refresh replaces the rows with page 1. A pull-up appends the new page
                        // after the ones already shown.
                        if (isRefresh) {
                            hongbaoList.clear();
                        }
                        for (int i = 0; i <resultCount; i++) {
                            hongbaoList.add(hongbaoInfo.result.get(i));
                        }
                        // For example, 10 rows keep pull-up on, while 4 rows switch the list to
                        // pull-down only, since no later page is expected.
                        if(resultCount!=10){
                            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        usableAdapter.setHongbaoList(hongbaoList);
                        usableAdapter.notifyDataSetChanged();
                        listview.onRefreshComplete();
                        break;
                    case 3000:
                        progressDialog.dismiss();
                        // Once a load has succeeded, the existing packets stay shown and only the
                        // pull ends.
                        if (!isFirst) {
                            nomsgLl.setVisibility(View.VISIBLE);
                            listview.setVisibility(View.GONE);
                            mCommitBtn.setText("兑换红包");
                            mCommitBtn.setVisibility(View.VISIBLE);
                            mNOMsgPicIv.setBackgroundResource(R.drawable.none_redbag);
                            mNoMsgTxtTv.setText("暂无红包");
                            mNoMsgTipsTv.setText("红包空了，快去找土豪做朋友吧！");
                        }
                        listview.onRefreshComplete();
                        break;
                    default:
                        progressDialog.dismiss();
                        // Unlike the 3000 case, other codes are reported to the user through
                        // showResultToast.
                        HouseKeepApplication.showResultToast(code, getActivity());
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
			// The empty panel's button opens ExChangeActivity.
			Intent intent = new Intent();
            intent.setClass(getActivity(), ExChangeActivity.class);
            startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
