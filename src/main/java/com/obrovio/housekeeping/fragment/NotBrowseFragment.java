/*
 * Shows a paged, pull-to-refresh list of messages of the kind named by arg and opens the matching
 * screen when one is tapped. Pull-down reloads page 1 and replaces noteList, while pull-up asks
 * for the next page and appends to it. A page shorter than 10 turns pull-up off until the next
 * pull-down. Tapping a row first sends a message_detail request for that message, then opens the
 * red-packet screen or the order details for it. Both requests share one progress dialog.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.HongBaoActivity;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.adapter.BrowseAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Note;
import com.obrovio.housekeeping.model.NoteInfo;
import com.obrovio.housekeeping.model.NoteReadInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未读消息-界面
 */
public class NotBrowseFragment extends Fragment implements AdapterView.OnItemClickListener{

	LinearLayout nomsgLl;
	private ImageView mNOMsgPicIv;
	PullToRefreshListView listview;
	BrowseAdapter mNotBrowseAdapter;
	/**
	 * Holds every page loaded since the last refresh; list positions index straight into it in
	 * onItemClick.
	 */
	List<Note> noteList = new ArrayList<Note>();
	/**
	 * Page currently asked for; the pull handlers change it before each request, and afterTask
	 * rolls it back when a pull-up fails.
	 */
	int pageNum = 1;
	NoteInfo browseInfo;
	NoteReadInfo readInfo;
	int resultCount;
	private ProgressDialog progressDialog;
	/**
	 * Set once any page has loaded; after that a 3000 reply no longer swaps the list for the empty
	 * placeholder.
	 */
	boolean isFirst=false;
	/**
	 * The "arg" value asked for: "1" unread messages, "2" read ones (BrowseFragment).
	 */
	protected String arg = "1";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notbrowse, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		nomsgLl = (LinearLayout) view.findViewById(R.id.nomsg);
		listview = (PullToRefreshListView) view
				.findViewById(R.id.nobrowse_listview);
		mNOMsgPicIv = (ImageView) view.findViewById(R.id.nomsg_pic);
		mNOMsgPicIv.setBackgroundResource(R.drawable.none_msg);
		nomsgLl.setVisibility(View.GONE);
		mNotBrowseAdapter = new BrowseAdapter(getActivity());
		listview.setAdapter(mNotBrowseAdapter);
		listview.setOnItemClickListener(this);
		// 刷新事件
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// 显示上次更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 and sets mode BOTH again, turning back on the
				// pull-up that a short page may have turned off.
				pageNum = 1;
				refreshView.setPullLabel("下拉刷新");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开刷新");
				listview.setMode(PullToRefreshBase.Mode.BOTH);
				requestNotice(pageNum, true);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request, so pageNum names the page being fetched.
				pageNum++;
				refreshView.setPullLabel("上拉加载");
				refreshView.setRefreshingLabel("正在载入...");
				refreshView.setReleaseLabel("放开加载");
				requestNotice(pageNum, false);
			}

		});
		// The first load is a refresh of page 1, so noteList starts empty.
		requestNotice(pageNum, true);
	}

	private void requestNotice(int pager, final boolean isRefresh) {
		String url = Api.domain + "message";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		httpDatas.putParam("arg", arg);
		// The page number is sent under the "limit" key.
		httpDatas.putParam("limit", pager + "");
		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						// progressDialog is shared with requestReadMsg; a new one is made only
						// when none is showing, so overlapping requests reuse the same dialog.
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int executeHttpResponse(String json) {
						browseInfo = JsonUtil.jsonToBean(json,
								NoteInfo.class);
						String retcode = browseInfo.status;
						// Same mapping as elsewhere: Api.SUCCESS gives 2000, Api.Failure gives
						// 3000, and other statuses are parsed as the code, e.g. "1002" gives 1002.
						return Api.SUCCESS.equals(retcode) ? 2000
								: Api.Failure.equals(retcode) ? 3000 : Integer
										.parseInt(retcode);
					}

					@Override
					public void afterTask(int result) {
						// The dialog is dismissed before result handling, so it closes on every
						// outcome. A pull-up that brought no page is asked for again by the next one.
						progressDialog.dismiss();
						if (result != 2000 && !isRefresh) {
							pageNum--;
						}
						switch (result) {
						case 2000:
							isFirst=true;
							resultCount = browseInfo.result.size();
							if (isRefresh) {
								noteList.clear();
							}
							for (int i = 0; i < resultCount; i++) {
								noteList.add(browseInfo.result.get(i));
							}
							// A full page is taken as 10 rows. A page of 7 marks the end by
							// allowing only pull-down. A last page of exactly 10 keeps pull-up on,
							// and the next pull-up's empty page then turns it off.
							if (resultCount != 10) { // 没有更多的数据可以显示
								listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
							// The adapter gets the whole accumulated list each time, not just the
							// new page.
							mNotBrowseAdapter.setNoteList(noteList);
							mNotBrowseAdapter.notifyDataSetChanged();
							listview.onRefreshComplete();
							break;
						case 3000:	
							// The placeholder replaces the list only when nothing has ever loaded;
							// a 3000 on a later page leaves the shown rows in place.
							if(!isFirst) {
								nomsgLl.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
							listview.onRefreshComplete();
							break;
						default:
							HouseKeepApplication.showResultToast(result,
									getActivity());
							listview.onRefreshComplete();
							break;
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The read request is sent first, but navigation does not wait for its reply.
		requestReadMsg(position);
		// Type "1" opens red packets. Any other type opens order details only with a non-empty
		// type_id, passed as "id"; otherwise the tap just marks the message read.
		if(noteList.get(position).type.equals("1")){
			Intent intent = new Intent();
			intent.setClass(getActivity(), HongBaoActivity.class);
			startActivity(intent);
		}else{
			if(noteList.get(position).type_id!=null &&
					!noteList.get(position).type_id.equals("") ){
				Intent intent = new Intent();
				intent.setClass(getActivity(), OrderDetailsActivity.class);
				intent.putExtra("id", noteList.get(position).type_id);
				startActivity(intent);
			}
		}
	}

	/**
	 * Marks one message read by its message_id. The reply is parsed but only codes other than 2000
	 * and 3000 produce feedback, a toast.
	 */
	private void requestReadMsg(int position) {
		String url = Api.domain + "message_detail";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("message_id", noteList.get(position).message_id);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = new ProgressDialog(getActivity());
							progressDialog.setMessage("请稍后...");
							progressDialog.show();
						}
					}

					@Override
					public int executeHttpResponse(String json) {
						readInfo = JsonUtil.jsonToBean(json,
								NoteReadInfo.class);
						String retcode = readInfo.status;
						return Api.SUCCESS.equals(retcode) ? 2000
								: Api.Failure.equals(retcode) ? 3000 : Integer
										.parseInt(retcode);
					}

					@Override
					public void afterTask(int result) {
						progressDialog.dismiss();
						switch (result) {
						case 2000:
							break;
						case 3000:
							break;

						default:
							HouseKeepApplication.showResultToast(result,
									getActivity());
							break;
						}
					}
				});
	}
}
