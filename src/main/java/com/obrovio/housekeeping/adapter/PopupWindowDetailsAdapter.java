package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.products;

import java.util.List;

/**
 * Right list of AuntFragment's category popup: the product names of the chosen category.
 */
public class PopupWindowDetailsAdapter extends ArrayAdapter<products> {
    public PopupWindowDetailsAdapter(Context context) {
        super(context, R.layout.popupwindow_item);
    }

    /**
     * Replaces the rows with the given products.
     */
    public void setmDetailsList(List<products> list) {
        clear();
        addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
