/*
 * Lists saved addresses, marks the default one, and lets each row delete its address or make it
 * the default. A tap on a row's delete or default label opens a ConfirmDialog, and confirming
 * sends a request with the address id, the API key and the global token. Replies are mapped to
 * 2000 for success and 3000 for failure. On success the address refresh flag is set and
 * LocationActivity is started again while the current one finishes.
 */
package com.obrovio.housekeeping.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.LocationActivity;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.model.HttpDatas;
import com.obrovio.housekeeping.model.Location;
import com.obrovio.housekeeping.model.LocationInfo;
import com.obrovio.housekeeping.net.HttpAsyncTask.TaskCallBack;
import com.obrovio.housekeeping.net.NetUtils;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.HouseKeepApplication;
import com.obrovio.housekeeping.util.JsonUtil;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class AddressAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<Location> list;
	/** 删除地址需要调用的 **/
	LocationInfo delInfos;
	/** 设置默认地址需要调用的 **/
	LocationInfo defaultInfos;

	public AddressAdapter(Context context, List<Location> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_address, null);
			holder.mLocation = (TextView) convertView.findViewById(R.id.address_location);
			holder.mDel = (TextView) convertView.findViewById(R.id.address_del);
			holder.mDefault = (TextView) convertView.findViewById(R.id.address_defult);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mLocation.setText(list.get(position).addr);
		// An is_default of "1" gives the red "默认地址" label; any other value, including "0", gives
		// the black prompt to make this address the default.
		if (list.get(position).is_default.equals("1")) {
			holder.mDefault.setTextColor(context.getResources().getColor(R.color.text_red));
			holder.mDefault.setText("默认地址");
		} else {
			holder.mDefault.setTextColor(context.getResources().getColor(R.color.black));
			holder.mDefault.setText("设为默认");
		}

		// Listeners are replaced on every bind because rows are recycled, so each label stays tied
		// to the position this row currently shows.
		holder.mDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDelete(position);
			}
		});

		holder.mDefault.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isDefault(position);
			}
		});
		return convertView;
	}

	/**
	 * 提示用户是否把这条地址设置为默认地址
	 **/
	private void isDefault(final int position) {
		// The position is captured when the row is bound and is read again only on confirm, so the
		// list must still hold the same address at that index.
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setCaption("您确定要设置这条地址为默认地址吗？");
		dialog.setNegativeButton("取消", null).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDefaultAddress(position);
			}
		}).show();
	}

	/**
	 * 提示用户是否确认删除这条地址
	 **/
	private void isDelete(final int position) {
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setCaption("您确定要删除这条收货地址吗？");
		dialog.setNegativeButton("取消", null).setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestDelAddress(position);
			}
		}).show();
	}

	/** 用来请求删除地址的 **/
	private void requestDelAddress(final int position) {
		// Sends the chosen address's addr_id under the parameter name aid, where the default
		// request uses addr_id.
		String url = Api.domain + "del_addr";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		httpDatas.putParam("aid", list.get(position).addr_id);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, context, new TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String response) {
				// A status equal to Api.SUCCESS becomes 2000 and Api.Failure becomes 3000; any
				// other status is parsed as an integer, so it must be numeric text or parseInt
				// throws. The parsed bean is kept in delInfos.
				delInfos = JsonUtil.jsonToBean(response, LocationInfo.class);
				String retcode = delInfos.status;
				return Api.SUCCESS.equals(retcode) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer
						.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				// Codes 2000 and 3000 get fixed toasts here; every other code goes to
				// HouseKeepApplication.showResultToast.
				switch (code) {
				case 2000:
					Toast.makeText(context, "删除地址成功", Toast.LENGTH_SHORT).show();
					Global.ADDRESS_REFRESH = true;
					// The context is later cast to LocationActivity so it can be finished, so this
					// adapter must be built with a LocationActivity. Starting it again with the
					// refresh flag set shows the updated list.
					Intent intent = new Intent(context, LocationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((LocationActivity) context).finish();
					break;
				case 3000:
					Toast.makeText(context, "删除地址失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					HouseKeepApplication.showResultToast(code, context);
					break;
				}
			}
		});

	}
	
	/** 用来请求设置默认地址的**/
	private void requestDefaultAddress(final int position) {
		String url = Api.domain + "addr_defaults";
		HttpDatas httpDatas = new HttpDatas(url, true);
		httpDatas.putParam("key", Api.key);
		// Same flow as requestDelAddress apart from the endpoint and the parameter name: the same
		// 2000/3000 mapping, with LocationActivity restarted on success.
		httpDatas.putParam("addr_id", list.get(position).addr_id);
		httpDatas.putParam("token", Global.token);
		NetUtils.sendRequest(httpDatas, context, new TaskCallBack() {

			@Override
			public void beforeTask() {

			}

			@Override
			public int executeHttpResponse(String response) {
				defaultInfos = JsonUtil.jsonToBean(response, LocationInfo.class);
				String retcode = defaultInfos.status;
				return Api.SUCCESS.equals(retcode) ? 2000 : Api.Failure.equals(retcode) ? 3000 : Integer
						.parseInt(retcode);
			}

			@Override
			public void afterTask(int code) {
				switch (code) {
				case 2000:
					Toast.makeText(context, "默认地址设置成功", Toast.LENGTH_SHORT).show();
					Global.ADDRESS_REFRESH = true;
					Intent intent = new Intent(context, LocationActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					((LocationActivity) context).finish();
					break;
				case 3000:
					Toast.makeText(context, "默认地址设置失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					HouseKeepApplication.showResultToast(code, context);
					break;
				}
			}
		});
	}

	private final class ViewHolder {
		private TextView mLocation,mDel,mDefault;
	}
}
