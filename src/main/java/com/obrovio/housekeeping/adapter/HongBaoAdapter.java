/*
 * Lists the user's red-packet coupons from the list given to setHongbaoList. Each row shows the
 * title, the minimum spend, the phone-number tail the coupon is bound to, the expiry date and a
 * status badge. The list stays empty until setHongbaoList is called, and Global.member must be
 * filled in before any row is drawn.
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
import com.obrovio.housekeeping.model.HongBao;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater mInflater;

    List<HongBao> hongbaoList;

    public HongBaoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setHongbaoList(List<HongBao> hongbaoList) {
        this.hongbaoList = hongbaoList;
    }

    @Override
    public int getCount() {
        // A null list means no rows, so the adapter can be attached before the data arrives.
        return hongbaoList == null ? 0 : hongbaoList.size();
    }

    @Override
    public Object getItem(int position) {
        return hongbaoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater
                    .inflate(R.layout.adapter_hongbao, null);
            holder.mHongBao = (TextView) convertView.findViewById(R.id.hongbao_hongbao);
            holder.mUse = (TextView) convertView.findViewById(R.id.hongbao_user);
            holder.mLimitNumber = (TextView) convertView.findViewById(R.id.hongbao_limit_number);
            holder.mValidityPeriod = (TextView) convertView.findViewById(R.id.hongbao_validity_period);
            holder.mTipPic = (ImageView) convertView.findViewById(R.id.hongbao_pic_tips);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mHongBao.setText(hongbaoList.get(position).title);
        // need_amount is wrapped in fixed wording, so a need_amount of 50 shows as 满50元可用.
        holder.mUse.setText("满" + hongbaoList.get(position).need_amount + "元可用");
        // Takes characters 7 to 10 of the member's mobile; for an 11-digit number these are its
        // last four digits. The mobile string must be at least 11 characters long, or substring
        // throws.
        holder.mLimitNumber.setText("限尾号" + Global.member.mobile.substring(7, 11) + "的手机使用");
        // The expiry comes from endline, passed through Utils.convertDate with a year.month.day
        // pattern.
        String time = Utils.convertDate(hongbaoList.get(position).endline, "yyyy.MM.dd");
        holder.mValidityPeriod.setText("有效期至" + time);
        // is_used picks the badge: "0" is unused, "1" is used, and any other value is expired.
        // is_used must not be null, because equals is called on it.
        if (hongbaoList.get(position).is_used.equals("0")) {
            holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_nouser);
        } else if (hongbaoList.get(position).is_used.equals("1")) {
            holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_used);
        } else {
            holder.mTipPic.setBackgroundResource(R.drawable.icon_redbag_overdue);
        }
        return convertView;
    }

    private final class ViewHolder {
        private TextView mHongBao;
        private TextView mUse;
        private TextView mLimitNumber;
        private TextView mValidityPeriod;
        private ImageView mTipPic;
    }
}
