/*
 * Lists product categories, each row showing the category icon and name above a grid of that
 * category's services. Services are picked for a row by matching cate_id against the category, and
 * tapping a grid cell opens the service screen with that service. Both lists are passed in at
 * construction and kept as given.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.ServiceActivity;
import com.obrovio.housekeeping.model.ProductCate;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Utils;
import com.obrovio.housekeeping.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceAdapter extends BaseAdapter {

    private List<ProductCate> data = new ArrayList<>();
    private List<Service> gridData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;

    public MoreServiceAdapter(Context mContext, List<ProductCate> data, List<Service> gridData) {
        this.mContext = mContext;
        this.data = data;
        this.gridData = gridData;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row, holder and grid adapter are built on every call,
        // inside a block synchronized on the adapter.
        View view;
        synchronized (this) {
            ProductCate pc = (ProductCate) getItem(position);
            final List<Service> subGridData = new ArrayList<>();
            view = inflater.inflate(R.layout.more_service_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.gv = (GridViewForScrollView) view.findViewById(R.id.more_gridview);
            viewHolder.iv = (ImageView) view.findViewById(R.id.more_title_img);
            viewHolder.tv = (TextView) view.findViewById(R.id.more_title_text);

            // Filters the full service list for this category. For example, with services in
            // categories 1, 2 and 1 and a row for category 1, the grid gets the first and third.
            // Each service's cate_id must not be null.
            for (Service s : gridData) {
                if (s.cate_id.equals(pc.cate_id)) {
                    subGridData.add(s);
                }
            }
            // The field is overwritten for every row, so it holds only the grid adapter of the row
            // built last.
            adapter = new ServiceAdapter(mContext, subGridData);
            viewHolder.gv.setAdapter(adapter);
            viewHolder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent i = new Intent(mContext, ServiceActivity.class);
                    // The tapped service is found by matching its shown title against this row's
                    // services, not by position. With two services of the same name in one
                    // category, the first is opened; with no match, nothing starts.
                    TextView tv = (TextView) view.findViewById(R.id.service_title);
                    String ss = tv.getText().toString();
                    for (Service s : subGridData) {
                        if (s.name.equals(ss)) {
                            // The service is passed whole as the extra "data", with "type" set to
                            // the string "0"; putExtra accepts it only because Service is
                            // Serializable or Parcelable.
                            i.putExtra("title", s.name);
                            i.putExtra("product_id", s.product_id);
                            i.putExtra("data", s);
                            i.putExtra("type", "0");
                            mContext.startActivity(i);
                            break;
                        }
                    }
                }
            });

            // The icon URL is Api.pic joined with the category's ico path.
            Utils.displayImage(Api.pic + pc.ico, viewHolder.iv);
            viewHolder.tv.setText(pc.name);
        }

        return view;
    }

    private ServiceAdapter adapter;

    class ViewHolder {
        GridViewForScrollView gv;
        ImageView iv;
        TextView tv;
    }

}
