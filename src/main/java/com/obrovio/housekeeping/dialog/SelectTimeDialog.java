/*
 * A four-day time picker: four day labels sit across the top over one grid, and tapping a label
 * swaps in that day's adapter. Every day's TimeAdapter gets the same twelve hourly slots, its day
 * index, and the index of today's last past slot. Confirm stays blocked until a slot tap sets
 * Global.selectedTime, which the constructor clears.
 */
package com.obrovio.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.adapter.TimeAdapter;
import com.obrovio.housekeeping.util.Global;
import com.obrovio.housekeeping.util.Utils;

/**
 * Today and the next three days, each a TimeAdapter of "HH:mm" slots; today's slots already past
 * are shown full. It opens with no slot chosen; a tapped slot fills Global.selectedTime and
 * Global.timeStamp, and confirming hands Global.selectedTime to the listener.
 */
public class SelectTimeDialog extends Dialog implements View.OnClickListener {
    public interface OnSelectTimeDialogListener {
        void selectTime(String time);
    }

    private static final String[] TIMES = new String[] {"08:00", "09:00", "10:00", "11:00", "12:00",
            "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00"};
    private final OnSelectTimeDialogListener listener;
    private final GridView mGridView;
    private final TextView[] mDayTvs = new TextView[4];
    private final TimeAdapter[] adapters = new TimeAdapter[4];

    public SelectTimeDialog(Context context, OnSelectTimeDialogListener listener) {
        super(context, R.style.CommonDialog);
        this.listener = listener;
        // Clearing the selection here stops a time picked in an earlier dialog from passing the
        // confirm check.
        Global.selectedTime = null;
        setContentView(R.layout.dialog_select_time);
        mGridView = (GridView) findViewById(R.id.time_gridview);
        findViewById(R.id.time_confirm).setOnClickListener(this);
        int[] ids = new int[] {R.id.time_day0, R.id.time_day1, R.id.time_day2, R.id.time_day3};
        String[] names = new String[] {"今天", "明天", "后天", "大后天"};
        // Seconds, not milliseconds: the parsed convertTime values below are compared against this
        // number.
        long now = System.currentTimeMillis() / 1000;
        // The last of today's slots that is already past: it and all before it are full.
        int pos = -1;
        // Each slot is turned into today's full date-time and then back into seconds. At 10:30,
        // for example, 08:00, 09:00 and 10:00 are at or before now, so pos ends at 2. Before
        // 08:00, pos stays -1.
        for (int i = 0; i < TIMES.length; i++) {
            String slot = Utils.convertDate(now, "yyyy-MM-dd ") + TIMES[i];
            if (Long.parseLong(Utils.convertTime(slot, "yyyy-MM-dd HH:mm")) <= now) {
                pos = i;
            }
        }
        for (int day = 0; day < 4; day++) {
            mDayTvs[day] = (TextView) findViewById(ids[day]);
            // day * 24 * 60 * 60 adds whole days in seconds, so each label shows its name over its
            // own MM-dd.
            mDayTvs[day].setText(names[day] + "\n" + Utils.convertDate(now + day * 24 * 60 * 60, "MM-dd"));
            // The tag carries the day index that onClick reads back to choose the adapter.
            mDayTvs[day].setTag(day);
            mDayTvs[day].setOnClickListener(this);
            adapters[day] = new TimeAdapter(context);
            adapters[day].setTime(day);
            // Every day gets the same pos, and TimeAdapter receives the day index along with it.
            adapters[day].setPos(pos);
            adapters[day].setInfos(TIMES);
        }
        // Day 0 is shown and highlighted when the dialog opens.
        showDay(0);
    }

    private void showDay(int day) {
        for (int i = 0; i < 4; i++) {
            mDayTvs[i].setTextColor(getContext().getResources().getColor(
                    i == day ? R.color.green : R.color.text_gray));
        }
        mGridView.setAdapter(adapters[day]);
    }

    @Override
    public void onClick(View v) {
        // Apart from confirm, only the four day labels have this listener, so any other click
        // carries an Integer tag.
        if (v.getId() != R.id.time_confirm) {
            showDay((Integer) v.getTag());
        } else if (Global.selectedTime == null) {
            Toast.makeText(getContext(), "请选择服务时间", Toast.LENGTH_SHORT).show();
        } else {
            listener.selectTime(Global.selectedTime);
            dismiss();
        }
    }
}
