/*
 * This BaseAdapter draws services as grid cells, showing each name and an icon loaded from Api.pic
 * plus the service's ico path. The layout and the icon and title view ids are fields, so
 * HomeAdapter passes its own through the package-private constructor. Positions past the end of
 * the list draw a fixed "更多服务" cell with a local icon. Here getCount equals the list size, so that
 * branch is reached only through a subclass that reports extra cells, as HomeAdapter does.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Service;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

/**
 * Grid cells of services, each with its icon and its name in R.id.service_title.
 */
public class ServiceAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * The list is held by reference, so changes made by the caller appear after
     * notifyDataSetChanged.
     */
    protected final List<Service> list;
    private final int layout, iconId, titleId;

    public ServiceAdapter(Context context, List<Service> list) {
        this(context, list, R.layout.adapter_service, R.id.service_icon, R.id.service_title);
    }

    ServiceAdapter(Context context, List<Service> list, int layout, int iconId, int titleId) {
        this.context = context;
        this.list = list;
        this.layout = layout;
        this.iconId = iconId;
        this.titleId = titleId;
    }

    @Override
    public int getCount() {
        return list.size();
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
        // A recycled cell keeps its old content until both views are set below, so every branch
        // must set the title and the icon.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(iconId);
        TextView title = (TextView) convertView.findViewById(titleId);
        if (position < list.size()) {
            title.setText(list.get(position).name);
            Utils.displayImage(Api.pic + list.get(position).ico, icon);
        } else {
            title.setText("更多服务");
            icon.setImageResource(R.drawable.icon_more);
        }
        return convertView;
    }
}
