/*
 * Main screen that hosts four tab pages in a non-swiping pager and highlights whichever tab is
 * selected. On creation it sets Global.IS_FIRST from whether a saved config file exists, sends the
 * config request, picks the starting page from Global.isChange or Global.isPay, and loads any
 * saved login into Global.member and Global.token. The config callback saves the response only on
 * first run, then compares the stored copy's cache_time with the fresh one to set Global.IS_CACHE.
 * The order tab opens LoginActivity instead of switching pages when no token is held.
 */
package com.obrovio.housekeeping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.adapter.MainPagerAdapter;
import com.obrovio.housekeeping.model.ConfigInfos;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.LoginInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.NoSlideViewPager;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout home_page, order_page, mine_page,aunt_page;
	private TextView mHomeTv, mOrderTv, mMineTv,mAuntTv;
	private ImageView mHomeIv, mOrderIv, mMineIv,mAuntIv;
	private MainPagerAdapter adapter;
	public NoSlideViewPager viewPager; // ViewPager


	private ConfigInfos configInfos;
	private ConfigInfos cacheInfos;
	LoginInfo loginInfo;
	/**
	 * Tab index: 0 home, 1 order, 2 aunt, 3 mine, the same numbering show() uses to highlight a
	 * tab.
	 */
	private int CUR = 0;
	/**
	 * Raw JSON read back from the config file in executeHttpResponse, then parsed in afterTask.
	 */
	String config;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		home_page = (LinearLayout) findViewById(R.id.home_page);
		order_page = (LinearLayout) findViewById(R.id.order_page);
		mine_page = (LinearLayout) findViewById(R.id.mine_page);
		aunt_page = (LinearLayout) findViewById(R.id.aunt_page);
		mHomeIv = (ImageView) findViewById(R.id.img_home);
		mOrderIv = (ImageView) findViewById(R.id.img_order);
		mMineIv = (ImageView) findViewById(R.id.img_mine);
		mAuntIv = (ImageView) findViewById(R.id.img_aunt);
		mHomeTv = (TextView) findViewById(R.id.txt_home);
		mOrderTv = (TextView) findViewById(R.id.txt_order);
		mMineTv = (TextView) findViewById(R.id.txt_mine);
		mAuntTv = (TextView) findViewById(R.id.txt_aunt);

		home_page.setOnClickListener(this);
		order_page.setOnClickListener(this);
		mine_page.setOnClickListener(this);
		aunt_page.setOnClickListener(this);

		// IS_FIRST must be set before requestConfig, because the response callback reads it to
		// decide whether to write the config file or only read it.
		boolean hasConfig = FilesUtil.isFileExist(this, C.filet.file_app_config);
		System.out.println("a===="+hasConfig);
		if (!hasConfig) {
			Global.IS_FIRST = true;
			System.out.println("Global.IS_FIRST a1 =" + Global.IS_FIRST);
		}else {
			Global.IS_FIRST = false;
			System.out.println("Global.IS_FIRST a2 =" + Global.IS_FIRST);
		}
		requestConfig();

		viewPager = (NoSlideViewPager) findViewById(R.id.viewPager);
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// Keeps up to three pages on each side alive, which with tab positions 0 to 3 covers every
		// page from any tab.
		viewPager.setOffscreenPageLimit(3);
		// Swipes and setCurrentItem calls both restyle the tabs here, but only onClick and the
		// start-page logic below update CUR.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			
			@Override
			public void onPageSelected(int num) {
				//显示正确的样式
				show(num);
			}
		});
		// isChange wins over isPay. Each flag is cleared once it is used, so a later recreation
		// starts on home (CUR is still 0 here).
		if (Global.isChange) {
			CUR = 1;
			viewPager.setCurrentItem(CUR);
			Global.isChange = false;
			show(CUR);
		}else if (Global.isPay) {
			CUR = 2;
			viewPager.setCurrentItem(CUR);
			Global.isPay = false;
			show(CUR);
		}else {
			viewPager.setCurrentItem(CUR);
			show(CUR);
		}

		loginConfig();

		Log.e("+++++++++", "token set="+(Global.token != null));
	}

	/**
	 * Loads the saved login only if its file exists. If reading or parsing throws, the stack trace
	 * is printed and Global.member and Global.token keep their previous values.
	 */
	private void loginConfig() {
		boolean isLogin = FilesUtil.isFileExist(this,C.filet.file_app_login);
		if (isLogin) {
			try {
				String configureInfo = FilesUtil.readFiles(this, C.filet.file_app_login);
				loginInfo = JsonUtil.jsonToBean(configureInfo, LoginInfo.class);
				Global.member = loginInfo.result;
				Global.token = loginInfo.token;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each tab checks its own index, so exactly one tab is highlighted for 0 to 3, and any other
	 * value leaves all four in the default style.
	 */
	private void show(int position) {
		mHomeIv.setImageResource(position == 0 ? R.drawable.icon_home_press
				: R.drawable.icon_home);
		mHomeTv.setTextColor(getResources().getColor(
				position == 0 ? R.color.theme_color : R.color.text_default));

		mOrderIv.setImageResource(position == 1 ? R.drawable.icon_order_press
				: R.drawable.icon_order);
		mOrderTv.setTextColor(getResources().getColor(
				position == 1 ? R.color.theme_color : R.color.text_default));

		mAuntIv.setImageResource(position == 2 ? R.drawable.icon_auntpress
				: R.drawable.icon_aunt);
		mAuntTv.setTextColor(getResources().getColor(
				position == 2 ? R.color.theme_color : R.color.text_default));

		mMineIv.setImageResource(position == 3 ? R.drawable.icon_mine_press
				: R.drawable.icon_mine);
		mMineTv.setTextColor(getResources().getColor(
				position == 3 ? R.color.theme_color : R.color.text_default));
	}


	private void requestConfig() {
		String url = Api.domain + "get_app_config";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
			}
			@Override
			public int executeHttpResponse(String info) {
				configInfos = JsonUtil.jsonToBean(info, ConfigInfos.class);
				// On first run the fresh response is written and then read back, so config equals
				// the response and the cache_time comparison gives IS_CACHE false. Later runs read
				// the stored copy instead, and it is not overwritten in this branch.
				if (Global.IS_FIRST) {
					try {
						FilesUtil.writeFiles(getApplicationContext(), C.filet.file_app_config, info, Context.MODE_PRIVATE);
						config = FilesUtil.readFiles(getApplicationContext(), C.filet.file_app_config);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					try {
						config = FilesUtil.readFiles(getApplicationContext(), C.filet.file_app_config);
					}catch (Exception e) {
						e.printStackTrace();
					}

				}
				String state = configInfos.status;
				// Api.SUCCESS maps to 2000; any other status string is parsed as an integer code
				// and passed to afterTask, where it reaches showResultToast.
				return Api.SUCCESS.equals(state) ? 2000 : Integer.parseInt(state);
			}
			
			@Override
			public void afterTask(int status) {
				switch (status) {
				case 2000:
					try {
						cacheInfos = JsonUtil.jsonToBean(config, ConfigInfos.class);
						// Global.config comes from the stored copy, not from the fresh response.
						Global.config = cacheInfos.result;
						// Example: stored cache_time "100" and fresh "100" set IS_CACHE false;
						// stored "100" and fresh "200" set it true. An exception here, such as a
						// missing result, is printed and IS_CACHE is left unchanged.
						if (cacheInfos.result.cache_time.equals(configInfos.result.cache_time)) {
							Global.IS_CACHE = false;
						}else {
							Global.IS_CACHE = true;
						}

					}catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					HouseKeepApplication.showResultToast(status, MainActivity.this);
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_page:
			// A page change calls onPageSelected, which restyles the tabs, so show() is not called
			// directly here.
			CUR = 0;
			viewPager.setCurrentItem(0);
			break;
		case R.id.order_page:
			CUR =1;
			System.out.println("Global.token set ="+(Global.token != null));
			// Without a token the pager stays where it was and LoginActivity opens, although CUR
			// has already been set to 1.
			if (Global.token==null) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, LoginActivity.class);
				startActivity(intent);

			}else {
				viewPager.setCurrentItem(1);
			}
			break;
		case R.id.aunt_page:
			CUR = 2;
			viewPager.setCurrentItem(2);
			break;
		case R.id.mine_page:
			CUR =3;
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}
}
