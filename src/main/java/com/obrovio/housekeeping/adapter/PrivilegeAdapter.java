/*
 * Shows one row per entry of the titles array, each with a title, a tip and a background image
 * taken from the parallel arrays at the same index. titles alone fixes the row count, so tips and
 * imags must be set before display and be at least as long as titles. Otherwise getView reads past
 * the end of one of them. Rows reuse a ViewHolder cached on the view tag.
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

public class PrivilegeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    String[] titles;
    String[] tips;
    /**
     * Holds drawable resource ids, one per title, that are applied as view backgrounds.
     */
    int[] imags;

    public PrivilegeAdapter(Context context, String[] titles) {
        super();
        this.context = context;
        this.titles = titles;
        mInflater = LayoutInflater.from(context);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
    }

    public void setImags(int[] imags) {
        this.imags = imags;
    }

    @Override
    public int getCount() {
        // A null titles array yields an empty list; tips and imags play no part in the count.
        return titles == null ? 0 : titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.adapter_privilege, null);
            holder.mTitles = (TextView) convertView.findViewById(R.id.privilege_titles);
            holder.mTips = (TextView) convertView.findViewById(R.id.privilege_tips);
            holder.mPic = (ImageView) convertView.findViewById(R.id.privilege_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTitles.setText(titles[position]);
        holder.mTips.setText(tips[position]);
        // The image is set as the view background rather than as its image content, so it is drawn
        // to the view's bounds.
        holder.mPic.setBackgroundResource(imags[position]);

        System.out.println("position===" + position);
        System.out.println("titles===" + titles[position]);

        return convertView;
    }

    private final class ViewHolder {
        private TextView mTitles;
        private TextView mTips;
        private ImageView mPic;
    }
}
