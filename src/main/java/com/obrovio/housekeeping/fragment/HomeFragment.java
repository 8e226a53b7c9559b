/*
 * Runs the home screen: it fetches banner ads and a service list from the server, caches the
 * service list in a private file and fills a grid from it. initView always calls requestAD, and
 * for the service list either calls requestService or reads the cache through getConfig, depending
 * on the Global flags. A successful requestService writes the response to the file and then calls
 * getConfig, so fetched and cached data take one path. getConfig fills mList and posts message 1
 * to mHandler, which sets the cleaning tile's title and binds the grid. Both requests share one
 * progressDialog, and the click handlers read the mServiceList and mList that getConfig filled.
 */
package com.obrovio.housekeeping.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.MoreServiceActivity;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.activity.WashActivity;
import com.obrovio.housekeeping.adapter.HomeAdapter;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.model.AD;
import com.obrovio.housekeeping.model.ADBean;
import com.obrovio.housekeeping.model.ADInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.ServiceInfos;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.GridViewForScrollView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private LinearLayout mCleanLl;// 居家保洁
	private LinearLayout mWashLl;// goto 洗衣店
	private ImageView mTopPhoneIv;
	private GridViewForScrollView functionGridView;
	private ScrollView mScrollView;
	private ConvenientBanner banner;

	private ServiceInfos serviceInfos;
	ADInfos adInfos;
	List<ADBean> listADbeans;
	/**
	 * Grid contents, rebuilt by each getConfig pass; onItemClick searches this list by the tapped
	 * cell's title.
	 */
	List<Service> mList = new ArrayList<Service>();
	/**
	 * Full service list from the last parsed cache. It starts empty, so onClick can tell nothing
	 * has loaded yet and ignore the cleaning tile.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	List<String> imageList;
	private List<AD> ad;
	HomeAdapter homeAdapter;
	TextView tv_home_clean;
	/**
	 * Shared by both requests: beforeTask only builds a new dialog when none is showing, so
	 * overlapping requests reuse the visible one.
	 */
	ProgressDialog progressDialog;
	/**
	 * Built with no Looper argument, so it is bound to the thread that creates the fragment. View
	 * updates are posted here rather than made inside the network callbacks. Message 0 rereads the
	 * cache, and message 1 binds the grid.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getConfig();
				break;
			case 1:
				// Entry 0 of the full list names the cleaning tile. The grid below gets only the
				// entries that getConfig copied into mList.
				tv_home_clean.setText(mServiceList.get(0).name);
				// A new adapter is built on every bind, so the grid always shows the current
				// mList.
				homeAdapter = new HomeAdapter(getActivity(), mList);
				functionGridView.setAdapter(homeAdapter);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// 控件部分
		mCleanLl = (LinearLayout) view.findViewById(R.id.home_clean);
		tv_home_clean = (TextView) view.findViewById(R.id.tv_home_clean);
		mWashLl = (LinearLayout) view.findViewById(R.id.home_wash);
		mTopPhoneIv = (ImageView) view.findViewById(R.id.home_top_phone);
		functionGridView = (GridViewForScrollView) view
				.findViewById(R.id.home_gridview);
		banner = (ConvenientBanner) view.findViewById(R.id.banner);
		mScrollView = (ScrollView) view.findViewById(R.id.home_scrollview);
		mScrollView.smoothScrollTo(0, 20);

		requestAD();// 请求数据
		// Both branches that reach requestService also end in getConfig when the response parses,
		// because the response is cached and then read back.
		if (Global.IS_FIRST) {// 如果是首次请求服务数据,从网络请求
			requestService();
			System.out.println("111111111");
		} else {
			if (Global.IS_CACHE) {// 从网络请求服务数据
				requestService();
			} else {// 从缓存中读取服务数据
				getConfig();
			}
		}
		// 设置监听
		mTopPhoneIv.setOnClickListener(this);
		mCleanLl.setOnClickListener(this);
		mWashLl.setOnClickListener(this);
		functionGridView.setOnItemClickListener(this);
	}

	/** 请求广告服务 **/
	private void requestAD() {
		// Ads come from the "adv" endpoint, with the API key sent as the "key" parameter.
		String url = Api.domain + "adv";
		final HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String response) {
				int resultCode;
				adInfos = JsonUtil.jsonToBean(response, ADInfos.class);
				String retcode = adInfos.status;
				// Success is mapped to 2000 for afterTask. Any other status must be numeric, or
				// parseInt throws. The dialog is dismissed here on success, in afterTask otherwise.
				if (Api.SUCCESS.equals(retcode)) {
					progressDialog.dismiss();
					resultCode = 2000;
				} else {
					resultCode = Integer.parseInt(retcode);
				}
				return resultCode;
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case 2000:
					// The list is taken from the parsed response, and only each ad's thumb path is
					// kept for the banner. UpdateUI later prefixes it with Api.pic to form the
					// image URL.
					ad = new ArrayList<AD>();
					ad = adInfos.result;
					listADbeans = new ArrayList<ADBean>();
					imageList = new ArrayList<String>();
					for (int i = 0; i < ad.size(); i++) {
						imageList.add(ad.get(i).thumb);
					}
					// The banner turns pages on its own every 2000 ms, and the two drawables mark
					// the normal and current page dots.
					banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
						@Override
						public LocalImageHolderView createHolder() {
							return new LocalImageHolderView();
						}
					}, imageList).startTurning(2000L).setPageIndicator(
							new int[] { R.drawable.banner_normal,
									R.drawable.banner_press });
					banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
					banner.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
						}
					});
					break;

				// Any code other than 2000, including a numeric status from the server, closes the
				// dialog and is passed to showResultToast.
				default:
					progressDialog.dismiss();
					HouseKeepApplication.showResultToast(code, getActivity());
					break;
				}

			}
		});
	}

	/**
	 * 获取缓存服务数据
	 */
	private void getConfig() {
		if (FilesUtil.isFileExist(getActivity(), "file_service_content.text")) {
			try {
				String configInfos = FilesUtil.readFiles(getActivity(),
						C.filet.file_service_content);
				serviceInfos = JsonUtil.jsonToBean(configInfos,
						ServiceInfos.class);

				// When the cached text parses to null, the list is fetched from the network again.
				// That fetch rewrites the file and calls back here only when the response itself
				// parses, so bad cached data doesn't loop.
				if (serviceInfos == null) {
					requestService();
				} else {
					mServiceList = serviceInfos.result;
					// Entries 1 to 8 fill the grid; entry 0 is kept out because it backs the
					// separate cleaning tile and its title. The cached list needs at least nine
					// entries, or get() throws and the catch below swallows it. A later read
					// replaces the grid rather than adding to it.
					mList.clear();
					mList.add(mServiceList.get(1));
					mList.add(mServiceList.get(2));
					mList.add(mServiceList.get(3));
					mList.add(mServiceList.get(4));
					mList.add(mServiceList.get(5));
					mList.add(mServiceList.get(6));
					mList.add(mServiceList.get(7));
					mList.add(mServiceList.get(8));

					// Posting to mHandler means the grid is bound on the handler's thread rather
					// than in whatever callback reached getConfig.
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			requestService();
		}
	}

	/**
	 * 从网络请求服务数据并写入缓存
	 */
	private void requestService() {
		// Services come from the "get_product" endpoint, with the same key parameter as the ad
		// request.
		String url = Api.domain + "get_product";
		final HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);

		NetUtils.sendRequest(httpDatas, getActivity(), new HttpAsyncTask.TaskCallBack() {

			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String response) {
				// The raw response is cached first and then read back by getConfig, so network and
				// cache data go through the same parsing path. One that isn't a service list is
				// neither cached nor read back, as getConfig would ask the network again.
				progressDialog.dismiss();
				if (JsonUtil.jsonToBean(response, ServiceInfos.class) == null) {
					// A body that is not a service list yields 160. afterTask then closes the
					// dialog and shows that code through showResultToast, and the existing file
					// stays as it was.
					return 160;
				}
				try {
					FilesUtil.writeFiles(getActivity(),
							C.filet.file_service_content, response, Context.MODE_PRIVATE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed write is only logged, so this reads whatever the file holds at this
				// point.
				getConfig();

				return 2000;
			}

			@Override
			public void afterTask(int code) {
				// The cached list was read above; only a failure is left to show.
				if (code != 2000) {
					progressDialog.dismiss();
					HouseKeepApplication.showResultToast(code, getActivity());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The top phone icon leads to a call confirmation.
		case R.id.home_top_phone:
			contactUs();
			break;
		case R.id.home_clean:// 居家保洁
			// The cleaning tile opens ServiceActivity for entry 0 of the full list, with type "0",
			// the same way the grid cells open theirs.
			Intent intent = new Intent(getActivity(), ServiceActivity.class);
			// This relies on the service list having loaded; until then the tap does nothing.
			if (mServiceList.isEmpty()) {
				break;
			}
			intent.putExtra("data", mServiceList.get(0));
			intent.putExtra("title", mServiceList.get(0).name);
			intent.putExtra("product_id", mServiceList.get(0).product_id);
			intent.putExtra("type", "0");
			getActivity().startActivity(intent);
			break;
		case R.id.home_wash:
			// The wash tile opens WashActivity with no extras.
			Intent washIntent = new Intent();
			washIntent.setClass(getActivity(), WashActivity.class);
			startActivity(washIntent);
			break;

		default:
			break;
		}
	}

	// 联系我们
	private void contactUs() {
		// With no phone number in Global.config, the user gets a toast and no dialog opens.
		if (Global.config == null || TextUtils.isEmpty(Global.config.phone)) {
			Toast.makeText(getActivity(), "客服电话获取失败,请稍后重试!",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			new ConfirmDialog(getActivity())
					.setCaption("您确定要拨打客服电话：" + Global.config.phone + "?")
					.setNegativeButton("取    消", null)
					.setPositiveButton("确    认", new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The number is read again when the user confirms rather than captured
							// when the dialog opened. ACTION_CALL starts the call directly instead
							// of opening the dialer.
							String number = Global.config.phone;
							Intent intent = new Intent(Intent.ACTION_CALL,
									Uri.parse("tel:" + number));
							startActivity(intent);
						}
					}).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 8, the ninth cell, leads to the full service list instead of a single service.
		if (position == 8) {// 跳转至更多服务界面
			Intent moreIntent = new Intent();
			moreIntent.setClass(getActivity(), MoreServiceActivity.class);
			startActivity(moreIntent);
		} else {
			// The service is found by the title shown in the cell rather than by position. If two
			// services share a name, the first match is opened.
			TextView tv = (TextView) view.findViewById(R.id.home_title);
			String name = tv.getText().toString();
			Intent intent = new Intent(getActivity(), ServiceActivity.class);
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).name.equals(name)) {
					// The grid position goes along as a string, next to the same data, title,
					// product_id and type extras the cleaning tile sends.
					intent.putExtra("position", String.valueOf(position));
					intent.putExtra("data", mList.get(i));
					intent.putExtra("type", "0");
					intent.putExtra("title", mList.get(i).name);
					intent.putExtra("product_id", mList.get(i).product_id);
					getActivity().startActivity(intent);
					break;
				}
			}
		}

	}

	/**
	 * 自动轮播ConvenientBanner
	 * 
	 * @see ConvenientBanner
	 *
	 */
	public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<String> {
		/**
		 * Set in createView and reused by UpdateUI, so each holder draws into the one view it
		 * created.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			// 你可以通过layout文件来创建，也可以像我一样用代码创建一个ImageView
			imageView = new ImageView(context);
			// FIT_XY stretches each picture to fill the banner, without keeping its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// data is one of the thumb paths collected in requestAD, so the full URL is Api.pic
			// followed by that path.
			Picasso.with(context).load(Api.pic + data).into(imageView);
		}
	}
}
