package com.obrovio.housekeeping.adapter;

import android.content.Context;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Service;

import java.util.List;

/**
 * The home grid: a cell a service (icon, R.id.home_title), then one more cell for "more
 * services", which HomeFragment opens on its position.
 */
public class HomeAdapter extends ServiceAdapter {

    public HomeAdapter(Context context, List<Service> list) {
        super(context, list, R.layout.adapter_home, R.id.home_icon, R.id.home_title);
    }

    @Override
    public int getCount() {
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }
}
