/*
 * Shows the logged-in user's balance and a paged money log with pull-to-refresh. onCreate requests
 * the user record ("return_user") for the balance figure, then page 1 of "money_log". A pull-down
 * reloads from page 1 and replaces the list; a pull-up asks for the next page and appends to it.
 * Both callbacks map the status to 2000 for success, 3000 for failure, and otherwise to the status
 * parsed as an integer. pageNum, list and isFirst are shared between the two pull handlers and the
 * balance callback.
 */
package com.obrovio.housekeeping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.BalanceAdapter;
import com.obrovio.housekeeping.model.Balance;
import com.obrovio.housekeeping.model.BalanceInfo;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.LoginInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv;
	private TextView mBalanceTv;
	private Button mBalanceBtn;
	private PullToRefreshListView mListView;
	private TextView mEmptyTv;

	BalanceInfo balanceInfo;
	BalanceAdapter balanceAdapter;
	List<Balance> list = new ArrayList<Balance>();
	LoginInfo userinfos;
	/**
	 * One-based page counter sent to the server; it moves ahead on pull-up and returns to 1 on
	 * pull-down.
	 */
	int pageNum = 1;
	int listSize;
	/**
	 * Becomes true after the first page loads; from then on a failure response keeps the list on
	 * screen instead of swapping it for the empty view.
	 */
	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initView();
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mBalanceTv = (TextView) findViewById(R.id.balance_balance);
		mBalanceBtn = (Button) findViewById(R.id.balance_balancebtn);
		mListView = (PullToRefreshListView) findViewById(R.id.balance_listview);
		mEmptyTv = (TextView) findViewById(R.id.empty);
		mEmptyTv.setVisibility(View.GONE);

		mTitleTv.setText("我的余额");
		mBackIv.setOnClickListener(this);
		mBalanceBtn.setOnClickListener(this);
		balanceAdapter = new BalanceAdapter(this);
		mListView.setAdapter(balanceAdapter);

		requestUserInfos();

		// 下拉刷新或者上拉加载的监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新▼ 时的样式与功能
				String label = DateUtils.formatDateTime(BalanceActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);// 上次更新时间的label
				// Resetting to 1 makes the response replace the list rather than extend it.
				pageNum = 1;
				// 下面是刚下拉时的文字、正在刷新时的文字和放开时的文字
				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");
				// Turns pull-up back on in case an earlier short page limited the list to
				// pull-from-start.
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				requestBalance(pageNum, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉▲时

				pageNum++;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				requestBalance(pageNum, false);
			}

		});

		requestBalance(pageNum, true);

	}

	private void requestUserInfos() {

		String url = Api.domain + "return_user";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);

		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				userinfos = JsonUtil.jsonToBean(respondsStr, LoginInfo.class);
				String retcode = userinfos.status;
				// Example: the Api.SUCCESS status gives 2000, the Api.Failure status gives 3000,
				// and "5002" gives 5002 for the toast.
				return (Api.SUCCESS.equals(retcode)) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case 2000:
					// The whole member record in Global is replaced; the empty-string
					// concatenation turns money into text whatever its type.
					Global.member = userinfos.result;
					mBalanceTv.setText("" + Global.member.money);
					break;
				default:
					HouseKeepApplication.showResultToast(code, BalanceActivity.this);
					break;
				}
			}
		});

	}

	/**
	 * The pageNum parameter hides the field of the same name, which is why the rollback below goes
	 * through BalanceActivity.this.
	 */
	private void requestBalance(int pageNum, final boolean isRefresh) {

		String url = Api.domain + "money_log";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		// The page number is sent under the "limit" parameter.
		httpDatas.putParam("limit", "" + pageNum);

		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String respondsStr) {
				balanceInfo = JsonUtil.jsonToBean(respondsStr, BalanceInfo.class);
				String retcode = balanceInfo.status;
				return (Api.SUCCESS.equals(retcode)) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				// A pull-up that brought no page is asked for again by the next one.
				if (code != 2000 && !isRefresh) {
					BalanceActivity.this.pageNum--;
				}
				switch (code) {
				case 2000:
					isFirst = true;
					// Example: a refresh returning 10 rows clears and refills the list and leaves
					// pull-up on; a later page of 7 rows is appended and pull-up is turned off.
					listSize = balanceInfo.result.size();
					if (isRefresh) {
						list.clear();
					}
					for (int i = 0; i < listSize; i++) {
						list.add(balanceInfo.result.get(i));
					}
					// Any size other than 10, including 0, is taken as the last page.
					if (listSize != 10) {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

					balanceAdapter.setList(list);
					balanceAdapter.notifyDataSetChanged();
					// Every branch ends the refresh so the pull indicator stops spinning, whatever
					// the result.
					mListView.onRefreshComplete();
					break;
				case 3000:
					// Only a failure before any successful load replaces the list with the empty
					// text; a later failure leaves the loaded rows visible.
					if (!isFirst) {
						mEmptyTv.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
					mListView.onRefreshComplete();
					break;
				default:
					HouseKeepApplication.showResultToast(code, BalanceActivity.this);
					mListView.onRefreshComplete();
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
		case R.id.balance_balancebtn:
			Intent intent = new Intent(BalanceActivity.this, RechargeActivity.class);
			startActivity(intent);
			break;
		}
	}

}
