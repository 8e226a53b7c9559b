/*
 * Shows the user's orders, one row each with the id, a status text, the product name, the
 * formatted time and the service address, plus a details link that opens the order-details screen
 * for that order. The order list and the service list are set separately. The service list is used
 * only to find each order's product name, so setmServiceList must be called before any row is
 * drawn.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.OrderDetailsActivity;
import com.obrovio.housekeeping.model.Order;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	Context context;

	List<Order> orderList;
	List<Service> mServiceList;

	public OrderAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

	public void setmServiceList(List<Service> mServiceList) {
		this.mServiceList = mServiceList;
	}

	@Override
    public int getCount() {
        // A null order list means no rows.
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates the row and caches its six text views; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.adapter_order, null);
            holder.mDetailsTv = (TextView) convertView
                    .findViewById(R.id.order_details);
            holder.mAddressTv = (TextView) convertView
                    .findViewById(R.id.order_address);
            holder.mTimeTv = (TextView) convertView.findViewById(R.id.order_time);
            holder.mProductTv = (TextView) convertView.findViewById(R.id.order_product);
            holder.mStatusTv = (TextView) convertView.findViewById(R.id.order_status);
            holder.mIdTv = (TextView) convertView.findViewById(R.id.order_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mIdTv.setText("订单ID:" + orderList.get(position).order_id);
        // order_status is parsed as an integer: 1 shows reviewed, 2 accepted, 3 paid and complete,
        // 8 cancelled, and any other number the failed-review text. A non-numeric status makes
        // parseInt throw.
        if(Integer.parseInt(orderList.get(position).order_status)==1){
			holder.mStatusTv.setText("已审核");
		}
		else if (Integer.parseInt(orderList.get(position).order_status)==2){
            holder.mStatusTv.setText("已接单");
        }
		else if(Integer.parseInt(orderList.get(position).order_status)==3){
			holder.mStatusTv.setText("已付款，交易完成");
		}
		else if(Integer.parseInt(orderList.get(position).order_status)==8){
			holder.mStatusTv.setText("已取消");
		}
		else{
			holder.mStatusTv.setText("审核未通过");
		}
		// The product name is looked up by product_id, and the last match wins. With no match, the
		// product text is left empty.
		holder.mProductTv.setText("");
		// mServiceList must be set here, and an empty list skips the lookup.
		if (mServiceList.size() != 0) {
			for (int i = 0; i < mServiceList.size(); i++) {
				if (mServiceList.get(i).product_id
						.equals(orderList.get(position).product_id)) {
					holder.mProductTv.setText(mServiceList.get(i).name);
				}
			}
		}
		// dateline is formatted as year-month-day hour:minute into a shared field, which holds
		// only the date of the row bound last.
		time = Utils.convertDate(orderList.get(position).dateline,
				"yyyy-MM-dd HH:mm");
		holder.mTimeTv.setText(time);
        holder.mAddressTv.setText(orderList.get(position).service_addr);
        // The listener is replaced on every bind, so a recycled row opens the order now at its
        // position.
        holder.mDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent();
				i.setClass(context, OrderDetailsActivity.class);
                i.putExtra("id", orderList.get(position).order_id);
                context.startActivity(i);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        private TextView mAddressTv;
        private TextView mTimeTv;
		private TextView mProductTv;
		private TextView mIdTv;
		private TextView mDetailsTv;
		private TextView mStatusTv;
    }

    /**
     * Holds the formatted date for getView; no other method reads it.
     */
    private String time;

}
