/*
 * Feeds a list view with order-detail rows, choosing both its data source and its row format by
 * the type given to the constructor. Types 0 and 3 read the goods list from setGoodsList, and
 * every other type reads the string list from setMessageList, so the matching setter must run
 * before display or getCount reports zero rows. All rows share one inflated layout whose child
 * views are cached in a ViewHolder on the row's tag. getView then hides, shows or fills those
 * views per type and position. js_price, when set, adds a price to the first row of type 1.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.model.Goods;
import com.obrovio.housekeeping.util.Utils;

import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    List<Goods> goodsList;
    List<String> messageList;
    /**
     * Selects both the backing list and the row format: 0 shows goods with quantity and price, 1
     * shows order info rows picked by position, 2 shows contact rows, and 3 shows goods as
     * timeline entries.
     */
    int type;
    /**
     * Stays null until setJs_price is called; only type 1 reads it, and only for row 0.
     */
    String js_price=null;

    public OrderDetailsAdapter(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    public void setGoodsList(List<Goods> goodsList) {
        this.goodsList = goodsList;
    }

    public void setMessageList(List<String> messageList) {
        this.messageList = messageList;
    }

    public void setJs_price(String js_price){
        this.js_price=js_price;
    }

    @Override
    public int getCount() {
        // Must pick the same list that getView reads. For example, type 3 with goods set and
        // messages null gives goods.size() rows.
        if (type == 0 || type == 3) {
            return goodsList == null ? 0 : goodsList.size();
        } else {
            return messageList == null ? 0 : messageList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (type == 0 || type == 3) {
            // Returns a Goods for types 0 and 3 and a String for other types, so callers cast
            // according to the adapter's type.
            return goodsList.get(position);
        } else {
            return messageList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row looks up its five child views once and stores them in the tag, and a recycled
        // row reuses them. Because a recycled view keeps whatever was set on it before, each
        // branch below sets the visibility it relies on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_order_details,
                    null);
            holder.mTitlesTv = (TextView) convertView.findViewById(R.id.titles);
            holder.mNumbersTv = (TextView) convertView
                    .findViewById(R.id.numbers);
            holder.mPricesTv = (TextView) convertView.findViewById(R.id.prices);
            holder.mJsTv=(TextView)convertView.findViewById(R.id.js_prices);
            holder.mDianhuaIv = (LinearLayout) convertView
                    .findViewById(R.id.dianhua);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // The extra price label is hidden on every bind, and only row 0 of type 1 with js_price
        // set turns it back on, so a recycled row does not carry it over.
        holder.mJsTv.setVisibility(View.GONE);
        if (type == 0) {
            System.out.println("name="+goodsList.get(position).name);
            System.out.println("num="+goodsList.get(position).num);
            System.out.println("total_price="+goodsList.get(position).total_price);
            holder.mTitlesTv.setText(goodsList.get(position).name);
            // The quantity is prefixed with "x", so num 2 shows as "x2".
            holder.mNumbersTv.setText("x" + goodsList.get(position).num);
            holder.mPricesTv.setText("¥ " + goodsList.get(position).total_price);
        } else if (type == 1) {
            holder.mNumbersTv.setVisibility(View.GONE);
            holder.mPricesTv.setVisibility(View.GONE);

            // Type 1 reads messageList by index: 0 is shown with a label prefix in black at size
            // 16, 1 is shown as plain text, 2 is a time reformatted to yyyy-MM-dd HH:mm, and 3
            // gets another label prefix. The caller must fill the list in that order.
            if (position == 0) {
                holder.mTitlesTv.setText("订单ID: " + messageList.get(position));
                holder.mTitlesTv.setTextColor(context.getResources().getColor(
                        R.color.black));
                holder.mTitlesTv.setTextSize(16);
                // The price is shown as "¥" followed by js_price in red, for example "¥58".
                if (js_price != null) {
                    holder.mPricesTv.setVisibility(View.VISIBLE);
                    holder.mJsTv.setVisibility(View.VISIBLE);
                    holder.mPricesTv.setText("¥" + js_price);
                    holder.mPricesTv.setTextColor(context.getResources().getColor(R.color.text_red));
                }

            } else if (position == 1) {
                holder.mTitlesTv.setText(messageList.get(position));
            } else if (position == 2) {
                System.out.println("messageList.get(position)==" + messageList.get(position));
                String time = Utils.convertDate(messageList.get(position), "yyyy-MM-dd HH:mm");
                holder.mTitlesTv.setText("服务时间: " + time);
                System.out.println("time====" + time);
            } else if (position == 3) {
                holder.mTitlesTv.setText("服务要求: " + messageList.get(position));
            }
        } else if (type == 2) {
            holder.mNumbersTv.setVisibility(View.GONE);
            holder.mPricesTv.setVisibility(View.GONE);

            // Type 2 shows row 0 as a contact name with the phone layout hidden, and every later
            // row as a phone number with that layout visible.
            if (position == 0) {
                holder.mDianhuaIv.setVisibility(View.GONE);
                holder.mTitlesTv.setText("联系人: " + messageList.get(position)
                );
            } else {
                holder.mDianhuaIv.setVisibility(View.VISIBLE);
                holder.mTitlesTv.setText("联系电话: " + messageList.get(position)
                );
            }

        } else {
            // Goods are shown as a timeline entry: dateline in "MM-dd HH:mm" (24-hour clock)
            // followed by tips.
            holder.mNumbersTv.setVisibility(View.GONE);
            holder.mPricesTv.setVisibility(View.GONE);
            String time = Utils.convertDate(goodsList.get(position).dateline, "MM-dd HH:mm");
            holder.mTitlesTv.setText(time + " - " + goodsList.get(position).tips);
        }
        return convertView;
    }

    /**
     * Caches the found views so that findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        private TextView mTitlesTv;
        private TextView mNumbersTv;
        private TextView mPricesTv;
        private TextView mJsTv;
        private LinearLayout mDianhuaIv;
    }
}
