/*
 * Lists service products with a Picasso-loaded photo, name, price per square metre and service
 * area, and opens ServiceActivity for a product when its arrow image is tapped. At click time each
 * row looks the product up again by its displayed name and passes it in the Intent.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.model.products;
import com.obrovio.housekeeping.util.Api;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AuntServerAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<products> mList;
	private Service services;

	public AuntServerAdapter(Context context,List<products> list) {
		this.context = context;
		this.mList=list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list given to the constructor must be non-null, since its size is read directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the product, so callers get an Integer.
		return position;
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
			convertView = mInflater.inflate(R.layout.server_listview_item, null);
			holder.server_iv=(ImageView) convertView.findViewById(R.id.server_iv);
			holder.server_name=(TextView) convertView.findViewById(R.id.server_name);
			holder.server_price=(TextView) convertView.findViewById(R.id.server_price);
			holder.server_area=(TextView) convertView.findViewById(R.id.server_area);
			holder.go_on=(ImageView) convertView.findViewById(R.id.go_on);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image URL is Api.pic with the product's photo path appended.
		Picasso.with(context).load(Api.pic+mList.get(position).photo).into(holder.server_iv);
		holder.server_name.setText(mList.get(position).name);
		holder.server_price.setText("计价方式:"+mList.get(position).price+"元/平方");
		holder.server_area.setText("服务面积："+mList.get(position).start+"平方");

		// The anonymous listener needs a final reference; through it the listener reads the name
		// the row shows when tapped, not the name it had when bound.
		final ViewHolder holder1 = holder;
		holder.go_on.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ss=holder1.server_name.getText().toString();
				Intent i = new Intent(context,ServiceActivity.class);
				// Picks the first product whose name equals the shown text, so products sharing a
				// name all open the first one, and if none matches nothing starts. The product is
				// sent as "data" together with type "1".
				for (products t:mList) {
					if (t.name.equals(ss)) {
						i.putExtra("title", t.name);
						i.putExtra("product_id", t.product_id);
						i.putExtra("data", t);
						i.putExtra("type", "1");
						context.startActivity(i);
						break;
					}
				}
				
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView server_iv;
		private TextView server_name;
		private TextView server_price;
		private TextView server_area;
		private ImageView go_on;
	}
}
