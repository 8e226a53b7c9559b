/*
 * Builds the "Mine" screen: a header that shows either the logged-in member's phone, balance,
 * red-packet count and message badge, or a logged-out placeholder, plus a five-row function list.
 * State is shared through Global.token, which gates every action that needs an account, and
 * Global.member, which is read on each onResume. When a token exists, initView fetches return_user
 * and replaces Global.member with the reply before repainting. Taps on the header, balance, red
 * packets and list rows open other activities, or ask the user to log in when Global.token is
 * null.
 */
package com.obrovio.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.BalanceActivity;
import com.obrovio.housekeeping.activity.HongBaoActivity;
import com.obrovio.housekeeping.activity.LocationActivity;
import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.activity.NoticeCenterActivity;
import com.obrovio.housekeeping.activity.RechargeActivity;
import com.obrovio.housekeeping.activity.SetActivity;
import com.obrovio.housekeeping.activity.ShareActivity;
import com.obrovio.housekeeping.adapter.CommonAdapter;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.LoginInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.ListViewForScrollView;
import com.tencent.open.utils.Util;

/**
 * 我的-界面
 */
public class MineFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	RelativeLayout mTitleRl;
	ImageView mBackIv, mHeadPicIv, mNoticeIv;
	TextView mTitleTv, mLoginStatusTv, mMyMoneyTv, mMyHongBaoTv,mMsgTv;

	ListViewForScrollView mListView;

	/**
	 * titles and imags are parallel arrays: index i gives row i its label and icon, and
	 * onItemClick switches on the same order, so reordering or adding a row must change both
	 * arrays and that switch together.
	 */
	String[] titles = { "充值", "服务地址", "分享", "设置", "清除缓存" };
	int[] imags = { R.drawable.icon_recharge, R.drawable.icon_location,
			R.drawable.icon_share, R.drawable.icon_set,
			R.drawable.icon_clean_config };

	/**
	 * Filled by executeHttpResponse and read by afterTask of the same request, so it only holds
	 * the latest parsed return_user reply.
	 */
	LoginInfo userinfos;
	/**
	 * Used only by the clear-cache row; a new dialog is created on each clear.
	 */
	ProgressDialog progressDialog;
	FrameLayout mNoticeFl;
	CommonAdapter functionAdapter;

	LinearLayout mHongbaoLl, mBalanceLl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_mine, null);

		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Global.member is read again on each resume, so any value placed there while the fragment
		// was hidden is shown on return.
		if (Global.member != null) {

			getLoginStatus();
			// Two member shapes are handled: when member.message has text, the count and message
			// come from the member itself; otherwise they come from member.other, the shape
			// requestUserInfos stores. A message of "0" hides the badge; any other text, e.g. "3",
			// is shown as is.
			if(!Util.isEmpty(Global.member.message)){
				mMyHongBaoTv.setText(Global.member.hongbao + "个");
				mMyHongBaoTv.setTextColor(getResources().getColor(
						R.color.text_red));
				if (Global.member.message.equals("0")) {
					mMsgTv.setVisibility(View.GONE);
				} else {
					mMsgTv.setVisibility(View.VISIBLE);
					mMsgTv.setText(Global.member.message);
				}
			}else{
				mMyHongBaoTv.setText(Global.member.other.hongbao + "个");
				mMyHongBaoTv.setTextColor(getResources().getColor(
						R.color.text_red));
				if (Global.member.other.message.equals("0")) {
					mMsgTv.setVisibility(View.GONE);
				} else {
					mMsgTv.setVisibility(View.VISIBLE);
					mMsgTv.setText(Global.member.other.message);
				}
			}
		} else {
			// Logged-out look: gray placeholders, back arrow shown and the notice icon hidden, the
			// reverse of what getLoginStatus sets.
			mHeadPicIv.setBackgroundResource(R.drawable.icon_head_unlogin);
			mLoginStatusTv.setText("立即登录");
			mLoginStatusTv.setTextColor(getResources().getColor(
					R.color.text_gray));
			mMyMoneyTv.setText("00.00元");
			mMyMoneyTv.setTextColor(getResources().getColor(R.color.text_gray));
			mMyHongBaoTv.setText("0个");
			mMyHongBaoTv.setTextColor(getResources().getColor(R.color.text_gray));
			mBackIv.setVisibility(View.VISIBLE);
			mNoticeFl.setVisibility(View.GONE);
		}
	}

	/**
	 * Paints only the logged-in header (head, phone, balance, back arrow, notice area) and needs
	 * Global.member non-null; callers set the red-packet count and message badge themselves.
	 */
	private void getLoginStatus() {
		mHeadPicIv.setBackgroundResource(R.drawable.icon_head_login);
		mLoginStatusTv.setText(Global.member.mobile);
		mLoginStatusTv.setTextColor(getResources().getColor(R.color.black));
		Log.e("+++++++++", "money=" + Global.member.money);
		mMyMoneyTv.setText(Global.member.money + "元");
		mMyMoneyTv.setTextColor(getResources().getColor(R.color.text_orange));
		mBackIv.setVisibility(View.GONE);
		mNoticeFl.setVisibility(View.VISIBLE);

	}

	/**
	 * Binds views and listeners and starts in the logged-out look. onResume runs after this, so
	 * the header first shows whatever Global.member already holds, and the return_user reply
	 * overwrites it when it arrives.
	 */
	private void initView(View view) {
		mBackIv = (ImageView) view.findViewById(R.id.title_back);
		mBackIv.setVisibility(View.GONE);
		mTitleTv = (TextView) view.findViewById(R.id.title_name);
		mMsgTv=(TextView) view.findViewById(R.id.title_msg);
		mNoticeIv = (ImageView) view.findViewById(R.id.title_notice);
		mNoticeFl = (FrameLayout) view.findViewById(R.id.title_notice_fl);
		mHongbaoLl = (LinearLayout) view.findViewById(R.id.mine_hongbao);
		mBalanceLl = (LinearLayout) view.findViewById(R.id.mine_mybalance);

		mListView = (ListViewForScrollView) view
				.findViewById(R.id.mine_listview);
		mHeadPicIv = (ImageView) view.findViewById(R.id.mine_head_pic);
		mLoginStatusTv = (TextView) view.findViewById(R.id.mine_login_status);
		mMyMoneyTv = (TextView) view.findViewById(R.id.mine_mymoney);
		mMyHongBaoTv = (TextView) view.findViewById(R.id.mine_myhongbao);
		mTitleRl = (RelativeLayout) view.findViewById(R.id.mine_title);

		mTitleTv.setText("我的");
		mNoticeFl.setVisibility(View.GONE);
		mHeadPicIv.setBackgroundResource(R.drawable.icon_head_unlogin);
		functionAdapter = new CommonAdapter(getActivity(), 2);
		functionAdapter.setInfos(titles);
		functionAdapter.setImags(imags);
		mListView.setAdapter(functionAdapter);

		mTitleRl.setOnClickListener(this);
		mNoticeIv.setOnClickListener(this);
		mHongbaoLl.setOnClickListener(this);
		mBalanceLl.setOnClickListener(this);
		mListView.setOnItemClickListener(this);

		// return_user is sent with the token, so it is only requested when one exists.
		if (Global.token != null) {
			requestUserInfos();
			Log.e("+++++++++", "1111111111");
		}
	}

	/**
	 * 获取用户余额
	 */
	private void getUserInfos() {
		// Asks for confirmation first; only the confirm button triggers requestUserInfos, and
		// cancel just closes the dialog.
		new ConfirmDialog(getActivity()).setCaption(
				"快来看看您的余额吧！！！").setNegativeButton("取    消", null)
				.setPositiveButton("确    认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						requestUserInfos();
					}
				}).show();
	}

	/**
	 * 请求用户信息
	 */
	private void requestUserInfos() {
		// Sends the app key and current token to return_user; the reply is handled on the
		// callbacks below.
		String url = Api.domain + "return_user";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, getActivity(),
				new HttpAsyncTask.TaskCallBack() {

					@Override
					public void beforeTask() {

					}

					@Override
					public int executeHttpResponse(String json) {
						userinfos = JsonUtil.jsonToBean(json,
								LoginInfo.class);
						String retcode = userinfos.status;
						// Maps the status to a result code: Api.SUCCESS gives 2000, Api.Failure
						// gives 3000, and any other status is parsed as the code itself, e.g.
						// "1001" gives 1001. Integer.parseInt throws on a non-numeric status.
						return Api.SUCCESS.equals(retcode) ? 2000
								: Api.Failure.equals(retcode) ? 3000 : Integer
										.parseInt(retcode);
					}

					@Override
					public void afterTask(int result) {
						// Only 2000 updates the screen; 3000 and every other code go to
						// showResultToast.
						switch (result) {
						case 2000:
							// The reply replaces the shared member, so later onResume calls render
							// from it.
							Global.member = userinfos.result;
							getLoginStatus();
							// The reply's counts are read from member.other, matching the else
							// branch in onResume.
							mMyHongBaoTv.setText(Global.member.other.hongbao + "个");
							mMyHongBaoTv.setTextColor(getResources().getColor(
									R.color.text_red));
							if (Global.member.other.message.equals("0")) {
								mMsgTv.setVisibility(View.GONE);
							} else {
								mMsgTv.setVisibility(View.VISIBLE);
								mMsgTv.setText(Global.member.other.message);
							}
							break;
						default:
							HouseKeepApplication.showResultToast(result,
									getActivity());
							break;
						}
					}
				});
	}

	/**
	 * Without a token the protected actions come here; only the confirm button opens LoginActivity
	 * through getLogin.
	 */
	private void isLogin() {
		new ConfirmDialog(getActivity()).setCaption("提   醒").setMessage("您要进行登录操作吗?")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getLogin();
					}
				}).show();
	}

	private void getLogin() {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The notice icon opens the notice center without checking the token; it is only visible
		// after getLoginStatus has run.
		case R.id.title_notice:
			Intent intent = new Intent();
			intent.setClass(getActivity(), NoticeCenterActivity.class);
			startActivity(intent);
			break;
		// 如果用户是在未登录的状态才可以点击
		case R.id.mine_title:
			if (Global.token == null) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(getActivity(), LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		// 我的余额
		case R.id.mine_mybalance:
			// Balance and red packets need a login: without a token the user is asked to log in
			// instead of being taken to the screen.
			if (Global.token == null) {
				isLogin();
			} else {
				Intent balanceIntent = new Intent();
				balanceIntent.setClass(getActivity(), BalanceActivity.class);
				startActivity(balanceIntent);
			}
			break;
		// 我的红包
		case R.id.mine_hongbao:
			if (Global.token == null) {
				isLogin();
			} else {
				Intent hongBaoIntent = new Intent();
				hongBaoIntent.setClass(getActivity(), HongBaoActivity.class);
				startActivity(hongBaoIntent);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the titles array, and every row needs a token; without one each row
		// shows the login prompt.
		switch (position) {
		case 0: // 充值
			if (Global.token == null) {
				isLogin();
			} else {
				Intent i = new Intent();
				i.setClass(getActivity(), RechargeActivity.class);
				startActivity(i);
			}
			break;
		case 1: // 服务地址
			if (Global.token == null) {
				isLogin();
			} else {
				Intent locationIntent = new Intent();
				locationIntent.setClass(getActivity(), LocationActivity.class);
				startActivity(locationIntent);
			}

			break;
		case 2: // 分享
			if (Global.token == null) {
				isLogin();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ShareActivity.class);
				startActivity(intent);
			}

			break;
		case 3: // 设置
			if (Global.token == null) {
				isLogin();
			} else {
				Intent setIntent = new Intent();
				setIntent.setClass(getActivity(), SetActivity.class);
				startActivity(setIntent);
			}

			break;
		case 4: // 清除缓存
			if (Global.token == null) {
				isLogin();
			} else {
				// Only file_app_config.text is checked. If it is missing, none of the four files
				// is deleted and the "already cleared" toast is shown.
				if (FilesUtil.isFileExist(getActivity(),
						"file_app_config.text")) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
					FilesUtil.deleteFile(getActivity(), "file_app_config.text");
					FilesUtil.deleteFile(getActivity(),
							"file_service_product.text");
					FilesUtil.deleteFile(getActivity(),
							"file_service_content.text");
					FilesUtil.deleteFile(getActivity(),
							"file_wash_goods.text");
					// These flags are reset together with the file deletion, so code reading them
					// sees IS_CACHE false and IS_FIRST true after a clear.
					Global.IS_CACHE = false;
					Global.IS_FIRST = true;
					// 延迟一段时间，显示清除缓存的动态
					new Thread() {
						public void run() {
							try {
								sleep(2000);
								progressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
					System.out.println("111111111");
					Toast.makeText(getActivity(), "清除缓存成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					System.out.println("22222222");
					Toast.makeText(getActivity(), "缓存已经清空了！！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
}
