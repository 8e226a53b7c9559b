/*
 * Lists recharge offers as single-choice rows, one per amount in money, each with the reward
 * string at the same index from setReward. Selection state lives in the states map, keyed by the
 * position as a string. Clicking a row's radio sets every stored entry to false, records the
 * clicked row, stores its index in Global.position for use outside the adapter, and refreshes the
 * list so every row repaints from the map. Rows start unchecked until one is clicked.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.util.Global;

import java.util.HashMap;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    List<Integer> money;
    List<String> reward;
    /**
     * Keys are positions as decimal strings, for example "2". After a click only the clicked key
     * can hold true; its value is the radio's checked state at the moment of the click.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public RechargeAdapter(Context context, List<Integer> money) {
        super();
        this.context = context;
        this.money = money;
        mInflater = LayoutInflater.from(context);
    }

    public void setReward(List<String> reward) {
        this.reward = reward;
    }

    @Override
    public int getCount() {
        return money == null ? 0 : money.size();
    }

    @Override
    public Object getItem(int position) {
        return money.get(position);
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
            convertView = mInflater.inflate(R.layout.adapter_recharge, null);
            holder.mInfo = (TextView) convertView.findViewById(R.id.recharge_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The radio is looked up on every bind instead of at inflation, and the holder field is
        // overwritten with it each time.
        final RadioButton radio = (RadioButton) convertView.findViewById(R.id.recharge_radio_btn);
        holder.mRadioBtn = radio;
        // Builds the row text from the amount and the reward, so money 100 with reward "20" shows
        // "充100元 送20".
        holder.mInfo.setText("充" + String.valueOf(money.get(position)) + "元 "
                + "送" + reward.get(position));
        // The tag carries the position so the click listener knows which row was tapped, even
        // after the view has been recycled.
        holder.mRadioBtn.setTag(position);
        holder.mRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer i = (Integer) v.getTag();  //通过button来关联tag，将这个用key-value的形式记录下来
                for (String key : states.keySet()) {  //遍历hashmap，并更新所有键值对的value为false。
                    states.put(key, false);
                }
                states.put(String.valueOf(i), radio.isChecked()); //将当前项的状态记录下来
                Global.position = i;
                // Marks the tapped radio right away; notifyDataSetChanged then repaints every
                // visible row from states.
                radio.setBackgroundResource(R.drawable.icon_radio_checked);
                notifyDataSetChanged();
            }
        });
        // Every row is painted from its state, so a recycled view bound to the chosen row shows
        // the checked icon again.
        if (states.get(String.valueOf(position)) == null //判断是否为初始化状态。
                || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false); //初始化所有的空间为未选中状态
            radio.setBackgroundResource(R.drawable.icon_radio_unchecked);
        } else {
            radio.setBackgroundResource(R.drawable.icon_radio_checked);
        }

        return convertView;
    }

    private final class ViewHolder {
        private RadioButton mRadioBtn;
        private TextView mInfo;
    }
}
