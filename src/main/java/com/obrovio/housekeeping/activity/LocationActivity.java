/*
 * Lists the member's service addresses from the "addr_list" endpoint in a ListView backed by one
 * shared list. It loads on create and again on any resume that finds Global.ADDRESS_REFRESH
 * raised. The add button opens AddAddressActivity, whose changes come back through that flag. A
 * tapped row is acted on only while Global.isChange is set, and then its addr is handed back
 * through Global.selectedAddress.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.AddressAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Location;
import com.obrovio.housekeeping.model.LocationInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务地址: the member's saved addresses. Opened from a booking (Global.isChange), a tapped
 * address becomes Global.selectedAddress and the screen closes.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ImageView mBackIv;
	private TextView mTitleTv;
	private ListView mListView;
	private Button mAddBtn;
	AddressAdapter addressAdapter;
	LocationInfo locationInfo;
	/**
	 * The adapter holds this same list object, so updates go through clear and addAll on it;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List<Location> mList = new ArrayList<Location>();
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initView();
		requestAddress();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// AddAddressActivity and AddressAdapter raise the flag after a change.
		if (Global.ADDRESS_REFRESH) {
			requestAddress();
			// Cleared only after the request has started, so later resumes do not reload unless
			// something raises the flag again.
			Global.ADDRESS_REFRESH = false;
		}
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mListView = (ListView) findViewById(R.id.location_listview);
		mAddBtn = (Button) findViewById(R.id.location_addbtn);
		mTitleTv.setText("服务地址");
		addressAdapter = new AddressAdapter(this, mList);
		mListView.setAdapter(addressAdapter);
		mBackIv.setOnClickListener(this);
		mAddBtn.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	private void requestAddress() {
		String url = Api.domain + "addr_list";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				// A new dialog is made only when none is showing, so overlapping loads share one.
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(LocationActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String response) {
				locationInfo = JsonUtil.jsonToBean(response, LocationInfo.class);
				String retcode = locationInfo.status;
				// SUCCESS maps to 2000 and Failure maps to 3000. Any other status is parsed as a
				// number, so "401" arrives in afterTask as 401.
				return Api.SUCCESS.equals(retcode) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer
						.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					// Replaced in place; notifyDataSetChanged then redraws from the same list
					// object.
					mList.clear();
					mList.addAll(locationInfo.result);
					addressAdapter.notifyDataSetChanged();
					break;
				case 3000:
					// No address saved (any more).
					mList.clear();
					addressAdapter.notifyDataSetChanged();
					break;
				default:
					// Any numeric status other than 2000 and 3000 is shown through the shared
					// result toast.
					HouseKeepApplication.showResultToast(code, LocationActivity.this);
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
		case R.id.location_addbtn:
			Intent i = new Intent();
			i.setClass(LocationActivity.this, AddAddressActivity.class);
			// On return, onResume reloads only if the flag was raised while the other screen was
			// open.
			startActivity(i);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Outside a booking, a tap does nothing. The position indexes mList directly, which is the
		// adapter's own list.
		if (Global.isChange) {
			Global.selectedAddress = mList.get(position).addr;
			finish();
		}
	}
}
