/*
 * Shows a list of Aunt records, one row each with name, age, order count, a star rating and a
 * photo loaded from the server, plus a button that opens the details screen for that record. The
 * list given to the constructor is kept by reference, so changes the caller makes to it appear on
 * the next redraw.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.AuntDetailsActivity;
import com.obrovio.housekeeping.model.Aunt;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FindauntAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Row data; getCount reads its size, so it must not be null.
	 */
	private List<Aunt> mAunt;

	public FindauntAdapter(Context context, List<Aunt> mAunt) {
		this.context = context;
		this.mAunt = mAunt;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mAunt.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, not the Aunt at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView find_aunt_name;
		private TextView find_aunt_age;
		private TextView find_aunt_count;
		private ImageView find_aunt_iv;
		private RatingBar find_aunt_ratingbar;
		private Button find_button;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates a row and caches its six views in the holder; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.aunt_listviewitems, null);
            holder.find_aunt_name = (TextView) convertView.findViewById(R.id.find_aunt_name);
            holder.find_aunt_age = (TextView) convertView.findViewById(R.id.find_aunt_age);
            holder.find_aunt_count = (TextView) convertView.findViewById(R.id.find_aunt_count);
            holder.find_aunt_iv = (ImageView) convertView.findViewById(R.id.find_aunt_iv);
            holder.find_aunt_ratingbar = (RatingBar) convertView.findViewById(R.id.find_aunt_ratingbar);
            holder.find_button = (Button) convertView.findViewById(R.id.find_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.find_aunt_name.setText(mAunt.get(position).name);
        holder.find_aunt_age.setText(mAunt.get(position).age);
        holder.find_aunt_count.setText(mAunt.get(position).orders);
        // praise_num becomes a Float for the rating bar; for example, a praise_num of 4.5 sets a
        // rating of 4.5.
        Float fl=Float.valueOf(mAunt.get(position).praise_num);

        holder.find_aunt_ratingbar.setRating(fl);
        // The photo URL is Api.pic followed by the record's face path, and Picasso loads it off
        // the main thread into the image view.
        Picasso.with(context).load(Api.pic + mAunt.get(position).face).into(holder.find_aunt_iv);
        // A new listener is set on every bind, so the button refers to the current position even
        // on a recycled row.
        holder.find_button.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  Intent i = new Intent();
                  i.putExtra("id", mAunt.get(position).id);
                  // The aunt id is passed both as the intent extra "id" and in Global.Aunt_ID, so
                  // the details screen can read it from either place.
                  Global.Aunt_ID = mAunt.get(position).id;
                  i.setClass(context, AuntDetailsActivity.class);
                  context.startActivity(i);
              }
          });

        return convertView;
    }
}
