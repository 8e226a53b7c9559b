/*
 * Presents time-of-day strings from infos as selectable slots. time picks the day: 0 is today, and
 * 1 to 3 are that many days ahead. On day 0, pos marks how many leading slots are unavailable.
 * Clicking a slot resets the states map so only that slot is true. getTime then builds a
 * "yyyy-MM-dd HH:mm" string from today's date and the slot text, converts it to a timestamp,
 * shifts it by whole days for time 1 to 3, and writes the result to Global.selectedTime and
 * Global.timeStamp. setInfos, setTime and setPos should be called before display, since getView
 * reads them while binding.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.Utils;

import java.util.HashMap;

public class TimeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    String[] infos;
    int time;
    String selectTime;
    String timestamp;
    long chooseTime;
    String dayStr;
    String monthStr;
    String year;
    /**
     * On day 0, slots 0 through pos inclusive get a suffix and are disabled. For example, pos 2
     * disables the first three slots; the default 0 disables only the first.
     */
    int pos;
    boolean isClick = false;

    /**
     * Keys are slot indexes as strings, and after a click only the clicked slot is true.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    public TimeAdapter(Context context) {
        super();
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setInfos(String[] infos) {
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.length;
    }

    @Override
    public Object getItem(int position) {
        return infos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_time, null);
            holder.mDataTv = (TextView) convertView.findViewById(R.id.selete_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (time == 0) {
            if (position <= pos) {
                holder.mDataTv.setText(infos[position] + "(满)");
                // Each branch stores the index in the tag, so the click listener reads the row
                // from the view rather than from the captured position.
                holder.mDataTv.setTag(position);
                holder.mDataTv.setEnabled(false);
            } else {
                holder.mDataTv.setText(infos[position]);
                holder.mDataTv.setTag(position);
                holder.mDataTv.setEnabled(true);
            }
        } else {
            holder.mDataTv.setText(infos[position]);
            holder.mDataTv.setTag(position);
            holder.mDataTv.setEnabled(true);
        }

        // The listener is attached again on every bind, so a recycled view always reports its
        // current slot through the tag.
        holder.mDataTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer i = (Integer) v.getTag();  //通过TextView来关联tag，将这个用key-value的形式记录下来
                for (String key : states.keySet()) {  //遍历hashmap，并更新所有键值对的value为false。
                    states.put(key, false);
                }
                states.put(String.valueOf(i), true); //将当前项的状态记录下来

                System.out.println("time===" + time);
                System.out.println("i===" + i);


                // Every branch hands the current day to getTime, which applies the day offset. It
                // then paints the tapped view green and refreshes, so every other slot repaints
                // gray from states.
                if (time == 0) {
                    getTime(time, i);
                    holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
                    holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
                    notifyDataSetChanged();
                } else if (time == 1) {
                    getTime(time, i);
                    holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
                    holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
                    notifyDataSetChanged();
                } else if (time == 2) {
                    getTime(time, i);
                    holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
                    holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
                    notifyDataSetChanged();
                } else {
                    getTime(time, i);
                    holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
                    holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
                    notifyDataSetChanged();
                }
            }

        });

        // Unselected rows are painted gray here and the selected one green, so a recycled view
        // bound to the selected slot shows it again.
        if (states.get(String.valueOf(position)) == null //判断是否为初始化状态。
                || states.get(String.valueOf(position)) == false) {
            states.put(String.valueOf(position), false); //初始化所有的空间为未选中状态
            holder.mDataTv.setTextColor(context.getResources().getColor(R.color.text_gray));
            holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_gray);
        } else {
            holder.mDataTv.setTextColor(context.getResources().getColor(R.color.white));
            holder.mDataTv.setBackgroundResource(R.drawable.bg_commom_green);
        }


        return convertView;
    }

    private void getTime(int time, int i) {
        selectTime = getTimeStr(i);
        // The result is later parsed as a long and shifted in units of 86400 per day, so getTime
        // treats it as a count of seconds.
        timestamp = Utils.convertTime(selectTime, "yyyy-MM-dd HH:mm");


        // A time outside 0 to 3 updates selectTime and timestamp but leaves the Global values
        // unchanged.
        switch (time) {
            case 0:
                Global.selectedTime = selectTime;
                Global.timeStamp = timestamp;
                break;
            case 1:
                // Example: timestamp "1000" with time 1 becomes 1000 + 86400 = 87400. It is
                // formatted back to text, and both forms are stored in Global.
                chooseTime = Long.parseLong(timestamp);
                chooseTime += 24 * 60 * 60;
                selectTime = Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
                Global.selectedTime = selectTime;
                Global.timeStamp = "" + chooseTime;
                break;
            case 2:
                chooseTime = Long.parseLong(timestamp);
                // Two days ahead adds 172800, so timestamp 1000 becomes 173800.
                chooseTime += 2 * 24 * 60 * 60;
                selectTime = Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
                Global.selectedTime = selectTime;
                Global.timeStamp = "" + chooseTime;
                break;
            case 3:
                chooseTime = Long.parseLong(timestamp);
                // Three days ahead adds 259200.
                chooseTime += 3 * 24 * 60 * 60;
                selectTime = Utils.convertDate(chooseTime, "yyyy-MM-dd HH:mm");
                Global.selectedTime = selectTime;
                Global.timeStamp = "" + chooseTime;
                break;
        }
    }

    /**
     * Joins today's year, month and "day2" parts from Utils.currentDate with the slot text, so a
     * slot "09:00" gives today's date followed by 09:00. The date is always today; getTime adds
     * any day offset afterwards.
     */
    private String getTimeStr(int i) {
        String myTime;
        year = Utils.currentDate("year");
        monthStr = Utils.currentDate("month");
        dayStr = Utils.currentDate("day2");
        myTime = year + "-" + monthStr + "-" + dayStr + " " + infos[i];
        System.out.println("选择的时间为" + myTime);
        return myTime;
    }

    private final class ViewHolder {
        private TextView mDataTv;
    }
}
