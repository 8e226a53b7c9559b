package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.obrovio.housekeeping.model.products;

import java.util.List;

// SKELETON: to be written
public class PopupWindowDetailsAdapter extends ArrayAdapter<products> {
    public PopupWindowDetailsAdapter(Context context) {
        super(context, 0);
    }
    public void setmDetailsList(List<products> list) {
    }
}
