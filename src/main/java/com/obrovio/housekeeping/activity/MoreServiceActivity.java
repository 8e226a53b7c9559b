/*
 * Shows service categories from "cate_product" in a ListView, each row built by MoreServiceAdapter
 * from the category list and the services cached on the device. onCreate reads that cache into
 * mServiceList before sending the request, so the list is already in place when the adapter is
 * built on a successful answer. A Failure answer leaves the ListView without an adapter, and other
 * statuses go to showResultToast.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.MoreServiceAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.MoreServiceInfo;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.ServiceInfos;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多服务: the "cate_product" categories, each with the cached services of its cate_id.
 */
public class MoreServiceActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackIv;
	private TextView mTitleTv;
	private ListView mListView;
	MoreServiceInfo moreServiceInfo;
	private ServiceInfos serviceInfos;
	/**
	 * Empty by default; replaced by the cached list when getConfig gets that far without an
	 * exception.
	 */
	List<Service> mServiceList = new ArrayList<Service>();
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_service);
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mListView = (ListView) findViewById(R.id.more_listview);
		mTitleTv.setText("更多服务");
		mBackIv.setOnClickListener(this);
		// 从服务缓存中得到mServiceList
		getConfig();
		requestCate();
	}

	private void requestCate() {
		String url = Api.domain + "cate_product";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(MoreServiceActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String response) {
				moreServiceInfo = JsonUtil.jsonToBean(response, MoreServiceInfo.class);
				String retcode = moreServiceInfo.status;
				// SUCCESS maps to 2000 and Failure maps to 3000; other statuses are parsed as
				// numbers.
				return Api.SUCCESS.equals(retcode) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer
						.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					// A new adapter is built on each success, from this answer's categories and
					// the cache read at create time.
					mListView.setAdapter(new MoreServiceAdapter(MoreServiceActivity.this,
							moreServiceInfo.result, mServiceList));
					break;
				// Failure shows nothing, not even a toast.
				case 3000:
					break;
				default:
					HouseKeepApplication.showResultToast(code, MoreServiceActivity.this);
					break;
				}
			}
		});
	}

	/**
	 * 获取缓存的服务数据
	 */
	private void getConfig() {
		// Any exception while reading or parsing is only printed, and mServiceList keeps its
		// earlier value, so categories still load.
		try {
			String configInfos = FilesUtil.readFiles(this, C.filet.file_service_content);
			serviceInfos = JsonUtil.jsonToBean(configInfos, ServiceInfos.class);
			mServiceList = serviceInfos.result;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image has this listener, so any click that reaches here closes the screen.
		finish();
	}
}
