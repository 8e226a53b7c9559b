/*
 * Renders menu rows from infos, with optional images from imags, in one of three styles chosen by
 * type. Type 0 shows image, arrow and text colored by the public color field. In type 0, row 0
 * opens a time picker whose chosen time replaces infos[0] and the row text. Row 1 opens the
 * location screen, first offering a login prompt when Global.token is null. Type 1 hides the
 * image, and type 2 shows it as image content instead of as a background.
 */
package com.obrovio.housekeeping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovio.housekeeping.R;
import com.obrovio.housekeeping.activity.LocationActivity;
import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.dialog.SelectTimeDialog;
import com.obrovio.housekeeping.util.Global;

public class WashAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    String[] infos;
    int[] imags;
    /**
     * When color is 0, type 0 rows are painted gray; any other value paints them green. Callers
     * change it and then refresh the list to apply it.
     */
    public int color = 0;
    int type;
    private String product_id;
    private String title;

    /**
     * type picks the row style used in getView, from 0 to 2; any other value binds nothing onto
     * the row.
     */
    public WashAdapter(Context context, int type) {
        super();
        this.context = context;
        this.type = type;
        mInflater = LayoutInflater.from(context);
    }

    public void setImags(int[] imags) {
        this.imags = imags;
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
            convertView = mInflater
                    .inflate(R.layout.adapter_common, null);
            holder.mInfo = (TextView) convertView.findViewById(R.id.common_txt);
            holder.mPic = (ImageView) convertView.findViewById(R.id.common_pic);
            holder.mArrow = (ImageView) convertView.findViewById(R.id.common_arrow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 0) {

            holder.mInfo.setText(infos[position]);
            // For types 0 and 2, imags must be parallel to infos and at least as long, since both
            // are read at the same position.
            holder.mPic.setBackgroundResource(imags[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
            holder.mPic.setVisibility(View.VISIBLE);
            if (color == 0) {
                holder.mInfo.setTextColor(context.getResources().getColor(
                        R.color.text_gray));
            } else {
                holder.mInfo.setTextColor(context.getResources().getColor(
                        R.color.green));
            }


            // Row 0 opens the time picker. Row 1 opens the address screen. Other rows drop the
            // listener a recycled view brought from row 0 or 1.
            if (position == 0) {
                holder.mInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog reports the chosen time back through a callback, which runs
                        // after the row has been bound.
                        SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context, new SelectTimeDialog.OnSelectTimeDialogListener() {
                            @Override
                            public void selectTime(String time) {
                                // Writing infos[0] keeps the chosen time when the row is bound
                                // again, since binding rereads infos. setText updates the visible
                                // row without a refresh.
                                infos[0] = time;
                                holder.mInfo.setText(time);
                                holder.mInfo.setTextColor(context.getResources().getColor(R.color.green));

                            }
                        });
                        selectTimeDialog.show();
                    }
                });
            } else if (position == 1) {
                holder.mInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null token means no login yet, so the user is asked to log in instead
                        // of being sent to the location screen.
                        if (Global.token == null) {
                            isLogin();
                        } else {
                            Intent i = new Intent();
                            Global.isChange = true;
                            i.setClass(context, LocationActivity.class);
                            context.startActivity(i);
                        }

                    }
                });
            } else {
                // Clearing the listener is needed because a recycled view may arrive from row 0 or
                // 1 with a click handler still attached.
                holder.mInfo.setOnClickListener(null);
            }
        } else if (type == 1) {
            holder.mPic.setVisibility(View.GONE);
            holder.mInfo.setText(infos[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.mPic.setVisibility(View.VISIBLE);
            // Type 2 sets the drawable as the ImageView's content, so it follows the view's
            // scaling rather than stretching as a background.
            holder.mPic.setImageDrawable(context.getResources().getDrawable(imags[position]));
            holder.mInfo.setText(infos[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Shows a confirmation dialog: the negative button has no action, and the positive button
     * calls getLogin to start LoginActivity.
     */
    private void isLogin() {
        new ConfirmDialog(context)
                .setCaption("提   醒")
                .setMessage("您要进行登录操作吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLogin();
                    }
                })
                .show();
    }

    private void getLogin() {
        // Uses the adapter's context to start the activity, so the login screen opens from
        // whichever screen created this adapter.
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    private final class ViewHolder {
        private TextView mInfo;
        private ImageView mPic;
        private ImageView mArrow;
    }

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
