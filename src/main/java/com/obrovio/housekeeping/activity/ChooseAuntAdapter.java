/*
 * Binds each Aunt in the given list to a row showing name, age, order count, rating and photo, and
 * makes the row's button a selection. Pressing the button writes the chosen aunt's name and id
 * into Global, sets isChooseAunt, then finishes the host activity, so the choice stays in Global
 * after the list closes. The list is held by reference, so changes the activity makes show up on
 * the next redraw.
 */
package com.obrovio.housekeeping.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Aunt;
import com.obrovio.housekeeping.util.Api;
import com.obrovio.housekeeping.util.Global;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChooseAuntAdapter extends BaseAdapter {

    private final Context context;

    /**
     * The same list object the activity fills; the constructor stores the reference without
     * copying it.
     */
    private final List<Aunt> mAunt;

    class ViewHolder {
        private TextView find_aunt_name;
        private TextView find_aunt_age;
        private TextView find_aunt_count;
        private ImageView find_aunt_iv;
        private RatingBar find_aunt_ratingbar;
        private Button find_button;
    }

    public ChooseAuntAdapter(Context context, List<Aunt> mAunt) {
        super();
        this.context = context;
        this.mAunt = mAunt;
    }

    @Override
    public int getCount() {
        return mAunt.size();
    }

    @Override
    public Object getItem(int position) {
        return mAunt.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are inflated only when no recycled view is given; the ViewHolder stored as the tag
        // saves the findViewById lookups when a row is reused.
        if ( convertView == null ) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chooseaunt, null);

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
        // praise_num is turned into a Float with Float.valueOf for the RatingBar.
        Float rating = Float.valueOf(mAunt.get(position).praise_num);
        holder.find_aunt_ratingbar.setRating(rating);
        // The photo URL is Api.pic followed by the aunt's face path.
        Picasso.with(context).load(Api.pic +mAunt.get(position).face).into(holder.find_aunt_iv);
        // The listener is set on every bind because a recycled row would otherwise keep the
        // listener for an older position.
        holder.find_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to ChooseAuntActivity below, so this adapter only works when
                // that activity creates it.
                Global.isChooseAunt = true;
                Global.selectAunt = mAunt.get(position).name;
                Global.selectAuntId = mAunt.get(position).id;
                ((ChooseAuntActivity)context).finish();
            }
        });

        return convertView;
    }
}
