package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obrovio.housekeeping.model.ProductCate;

import java.util.List;

// SKELETON: to be written
public class PopupwindowAdapter extends ArrayAdapter<ProductCate> {
    public PopupwindowAdapter(Context context, List<ProductCate> list) {
        super(context, 0, list);
    }
}
