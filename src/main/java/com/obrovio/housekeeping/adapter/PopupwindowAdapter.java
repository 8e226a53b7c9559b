/*
 * This is an ArrayAdapter over ProductCate that uses the stock popupwindow_item row but replaces
 * its text with each category's name field.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.ProductCate;

import java.util.List;

/**
 * Left list of AuntFragment's category popup: one row per category name.
 */
public class PopupwindowAdapter extends ArrayAdapter<ProductCate> {
    public PopupwindowAdapter(Context context, List<ProductCate> list) {
        super(context, R.layout.popupwindow_item, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills it from toString; the cast needs the
        // layout's root to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
