/*
 * Lists balance records, each row showing its intro text, a signed money amount and its date
 * formatted by Utils.convertDate as yyyy-MM-dd. The rows come from a list set after construction.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Balance;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

public class BalanceAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<Balance> list;
	
	public BalanceAdapter(Context context) {
		this.context=context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller refreshes
	 * the view. Until a list is set, getCount returns 0.
	 */
	public void setList(List<Balance> list){
		this.list=list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_balance, null);
			holder.mPlatform = (TextView) convertView.findViewById(R.id.balance_platform);
			holder.mRecord = (TextView) convertView.findViewById(R.id.balance_record);
			holder.mTime = (TextView) convertView.findViewById(R.id.balance_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mPlatform.setText(list.get(position).intro);
		
		// money must be whole-number text or parseInt throws. Positive amounts get a plus sign:
		// "50" shows "+50", "-20" shows "-20" and "0" shows "0".
		int i = Integer.parseInt(list.get(position).money);
		if(i>0){
			holder.mRecord.setText("+"+i);
		}else{
			holder.mRecord.setText(""+i);
		}
		
		String time=Utils.convertDate(list.get(position).dateline, "yyyy-MM-dd");
		holder.mTime.setText(time);
		
		return convertView;
	}

	private final class ViewHolder {
		private TextView mPlatform,mRecord,mTime;
	}
}
