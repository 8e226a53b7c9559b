/*
 * The laundry order screen loads its goods from the "wash_goods" endpoint or from a private cache
 * file, lets the user raise or lower each item's count, and posts the order to "add_order". After
 * every count change, count() rebuilds the shared Global.number and Global.totalprice from the
 * list and redraws the total and the rows. The time and address rows are driven by the infos
 * array, which onResume updates from Global.selectedAddress when Global.isChange is set.
 * Submitting needs a nonzero count and both rows moved off their placeholder texts. A successful
 * order opens OrderDetailsActivity and closes this screen.
 */
package com.obrovio.housekeeping.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.BaseActivity;
import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.WashAdapter;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.ServiceDetailInfos;
import com.obrovio.housekeeping.model.VerifyInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.C;
import com.obrovio.housekeeping.util.FilesUtil;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;
import com.obrovio.housekeeping.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗衣服务: the laundry items of "wash_goods", each with a count; Global.number and
 * Global.totalprice follow the counts. The order goes out with the items as goods.
 */
public class WashActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackIv;
	private TextView mTitleTv, mTotalTv;
	private ListViewForScrollView mGoodsLv, mListView;
	private EditText mWriteEt;
	private Button mCommitBtn;
	/**
	 * This holds the parsed goods reply from cache or network; requestCommit reads its product_id,
	 * so it must be loaded before an order is sent.
	 */
	ServiceDetailInfos washInfos;
	VerifyInfo commitInfos;
	/**
	 * This is the backing list of GoodsAdapter; its Service objects carry the counts that the -/+
	 * buttons change in place.
	 */
	List<Service> mGoodsList = new ArrayList<Service>();
	GoodsAdapter goodsAdapter;
	WashAdapter washAdapter;
	ProgressDialog progressDialog;
	/**
	 * Index 0 is the service time row and index 1 the address row. The initial texts double as
	 * placeholders that onClick compares against, so changing them here means changing the checks
	 * there too.
	 */
	int[] imaginfos = new int[] { R.drawable.icon_infotime, R.drawable.icon_infomap };
	String[] infos = new String[] {"选择服务时间", "选择服务地址和电话"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash);
		initView();
		// 首次或缓存过期时从网络请求, 否则读缓存
		if (Global.IS_FIRST || Global.IS_CACHE) {
			requestGoods();
		} else {
			getConfig();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isChange is cleared after use, so a later resume with no new choice keeps the current
		// address text and adapter state.
		if (Global.isChange) {// 如果改变地址
			if (Global.selectedAddress != null) {
				infos[1] = Global.selectedAddress;
				washAdapter.color = 1;
				washAdapter.notifyDataSetChanged();
			}
			Global.isChange = false;
		}
	}

	private void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mGoodsLv = (ListViewForScrollView) findViewById(R.id.wash_goods_listview);
		mListView = (ListViewForScrollView) findViewById(R.id.wash_listview);
		mWriteEt = (EditText) findViewById(R.id.wash_write_edit);
		mTotalTv = (TextView) findViewById(R.id.wash_total);
		mCommitBtn = (Button) findViewById(R.id.wash_commitbtn);
		mTitleTv.setText("洗衣服务");
		goodsAdapter = new GoodsAdapter();
		mGoodsLv.setAdapter(goodsAdapter);
		washAdapter = new WashAdapter(this, 0);
		washAdapter.setInfos(infos);
		washAdapter.setImags(imaginfos);
		mListView.setAdapter(washAdapter);
		mBackIv.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
	}

	/**
	 * 读取缓存的洗衣物品, 没有缓存时从网络请求
	 */
	private void getConfig() {
		// A missing file, or one that fails to parse, leaves washInfos null, which sends control
		// to requestGoods below.
		if (FilesUtil.isFileExist(this, C.filet.file_wash_goods)) {
			try {
				washInfos = JsonUtil.jsonToBean(
						FilesUtil.readFiles(this, C.filet.file_wash_goods), ServiceDetailInfos.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (washInfos == null) {
			requestGoods();
		} else {
			showGoods();
		}
	}

	/**
	 * 从网络请求洗衣物品并写入缓存
	 */
	private void requestGoods() {
		String url = Api.domain + "wash_goods";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(WashActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String response) {
				// The reply maps to a code for afterTask: 2000 on success, after caching; 3000
				// when the status equals Api.Failure; otherwise the status string parsed as an
				// int.
				washInfos = JsonUtil.jsonToBean(response, ServiceDetailInfos.class);
				String retcode = washInfos.status;
				if (Api.SUCCESS.equals(retcode)) {
					try {
						// The raw text is cached, not the bean, so getConfig parses it the same
						// way later. A failed write is only logged, and the goods still show.
						FilesUtil.writeFiles(WashActivity.this, C.filet.file_wash_goods, response, Context.MODE_PRIVATE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 2000;
				}
				return Api.Failure.equals(retcode) ? 3000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				// beforeTask either creates a dialog or keeps one that is showing, so
				// progressDialog is non-null by the time this runs.
				progressDialog.dismiss();
				switch (code) {
				case 2000:
					showGoods();
					break;
				// On the Api.Failure status nothing is shown and the goods list stays as it was.
				case 3000:
					break;
				default:
					HouseKeepApplication.showResultToast(code, WashActivity.this);
					break;
				}
			}
		});
	}

	private void showGoods() {
		// Clearing first makes a second load replace the items rather than append duplicates.
		mGoodsList.clear();
		mGoodsList.addAll(washInfos.result.goods);
		count();
	}

	/** Global.number and Global.totalprice follow the counts of the items. */
	private void count() {
		// Both totals restart from zero on every call, so they always equal the sum over the
		// current list. For example, 2 of an item priced "15" and 1 priced "20" give number 3 and
		// totalprice 2*15+1*20 = 50, shown as ¥50.
		Global.number = 0;
		Global.totalprice = 0;
		for (Service s : mGoodsList) {
			Global.number += s.number;
			Global.totalprice += s.number * Integer.parseInt(s.price);
		}
		mTotalTv.setText("¥" + Global.totalprice);
		goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.wash_commitbtn:
			// The checks run in order (goods, then time, then address), so only the first missing
			// choice is toasted.
			if (Global.number == 0) {
				Toast.makeText(getApplicationContext(), "请选择洗衣物品", Toast.LENGTH_SHORT).show();
			} else if (infos[0].equals("选择服务时间")) {
				Toast.makeText(getApplicationContext(), "请选择服务时间", Toast.LENGTH_SHORT).show();
			} else if (infos[1].equals("选择服务地址和电话")) {
				Toast.makeText(getApplicationContext(), "请选择服务地址和电话", Toast.LENGTH_SHORT).show();
			} else {
				requestCommit();
			}
			break;
		}
	}

	/**
	 * 提交订单: the items with a count go as goods, "goods_id:count,goods_id:count".
	 */
	private void requestCommit() {
		// For goods_id 7 with count 2, goods_id 9 with count 1 and others at 0, this builds
		// "7:2,9:1"; a comma goes before every entry but the first.
		StringBuilder goods = new StringBuilder();
		for (Service s : mGoodsList) {
			if (s.number > 0) {
				goods.append(goods.length() == 0 ? "" : ",").append(s.goods_id).append(":").append(s.number);
			}
		}
		String url = Api.domain + "add_order";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("product_id", washInfos.result.product_id);
		// HttpDatas.putParam drops null values, so a null Global.timeStamp or Global.token leaves
		// that field out of the request entirely.
		httpDatas.putParam("service_time", Global.timeStamp);
		httpDatas.putParam("service_addr", infos[1]);
		httpDatas.putParam("service_demand", mWriteEt.getText().toString());
		httpDatas.putParam("num", "" + Global.number);
		httpDatas.putParam("goods", goods.toString());
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, this, new HttpAsyncTask.TaskCallBack() {
			@Override
			public void beforeTask() {
				if (progressDialog == null || !progressDialog.isShowing()) {
					progressDialog = new ProgressDialog(WashActivity.this);
					progressDialog.setMessage("请稍后...");
					progressDialog.show();
				}
			}

			@Override
			public int executeHttpResponse(String result) {
				commitInfos = JsonUtil.jsonToBean(result, VerifyInfo.class);
				String retcode = commitInfos.status;
				// Unlike requestGoods, this has no 3000 case: every non-success status is parsed
				// and goes to showResultToast.
				return Api.SUCCESS.equals(retcode) ? 2000 : Integer.parseInt(retcode);
			}

			@Override
			public void afterTask(int result) {
				progressDialog.dismiss();
				switch (result) {
				case 2000:
					Toast.makeText(getApplicationContext(), "提交订单成功！", Toast.LENGTH_SHORT).show();
					// As ServiceActivity: MainActivity opens the order tab once the order details close.
					Global.isChange = true;
					Intent i = new Intent(getApplicationContext(), OrderDetailsActivity.class);
					// The new order's id from the reply is what OrderDetailsActivity receives
					// under "id".
					i.putExtra("id", commitInfos.order_id);
					startActivity(i);
					finish();
					break;
				default:
					HouseKeepApplication.showResultToast(result, WashActivity.this);
					break;
				}
			}
		});
	}

	/** The laundry items, each with -/+ on its count. */
	class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(WashActivity.this).inflate(R.layout.adapter_wash_goods, null);
			}
			// The row view may be recycled, so both button listeners are set again on every call;
			// each captures the Service at this position, not the row's earlier one.
			final Service s = mGoodsList.get(position);
			((TextView) convertView.findViewById(R.id.wash_goods_name)).setText(s.name);
			((TextView) convertView.findViewById(R.id.wash_goods_price)).setText(s.price + "元/" + s.unit);
			((TextView) convertView.findViewById(R.id.wash_goods_number)).setText(s.number + "");
			convertView.findViewById(R.id.wash_goods_sub).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The count never drops below zero; a tap at zero changes nothing and skips
					// the recount.
					if (s.number > 0) {
						s.number--;
						count();
					}
				}
			});
			convertView.findViewById(R.id.wash_goods_add).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					s.number++;
					// count() also calls notifyDataSetChanged, which redraws every row with its
					// new number.
					count();
				}
			});
			return convertView;
		}
	}
}
