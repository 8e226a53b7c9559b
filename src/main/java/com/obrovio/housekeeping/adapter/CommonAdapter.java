/*
 * Backs a list whose rows show a text, an optional picture and an arrow, laid out in one of three
 * ways picked by the type given at construction. The caller fills the rows through setInfos and
 * setImags, and for type 0 also through setProductId and setTitle, before the list draws. In type
 * 0 the first three rows open, in order, the aunt chooser, a time dialog and the location screen.
 * The chooser and location rows first check Global.token; when it is null they show a confirm
 * dialog that can lead to login instead.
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
import com.obrovio.housekeeping.activity.ChooseAuntActivity;
import com.obrovio.housekeeping.activity.LocationActivity;
import com.obrovio.housekeeping.activity.LoginActivity;
import com.obrovio.housekeeping.dialog.ConfirmDialog;
import com.obrovio.housekeeping.dialog.SelectTimeDialog;
import com.obrovio.housekeeping.util.Global;

public class CommonAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Row texts, whose length sets the row count; entry 1 is overwritten with the time picked in
     * the dialog.
     */
    String[] infos;
    /**
     * Drawable resource ids matched to infos by index; types 0 and 2 read imags[position], so it
     * must be set and be at least as long as infos.
     */
    int[] imags;
    int type;

    /**
     * For type 0 rows, 0 draws the text gray and any other value draws it green.
     */
    public int color = 0;

    public CommonAdapter(Context context, int type) {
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
        // Zero until setInfos is given a non-null array, so the adapter can be attached before its
        // data arrives.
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
        ViewHolder holder;
        // View-holder reuse: a row is inflated and its three views looked up once, and recycled
        // rows read the holder back from the tag.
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
            holder.mPic.setBackgroundResource(imags[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
            holder.mPic.setVisibility(View.VISIBLE);
            if (color == 0) {
                holder.mInfo.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.mInfo.setTextColor(context.getResources().getColor(R.color.green));
            }
            if (position == 0) {// 预约内容
                // product_id and title are read when the click happens, so values set through the
                // setters after the list draws are still sent.
                holder.mInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.token == null) {
                            isLogin();
                        } else {
                            Intent i = new Intent();
                            i.putExtra("product_id", product_id);
                            i.putExtra("title", title);
                            i.setClass(context, ChooseAuntActivity.class);
                            context.startActivity(i);
                        }
                    }
                });
            } else if (position == 1) {// 预约时间
                // The holder is copied into a final local so the anonymous dialog listener can
                // reach it.
                final ViewHolder holder1 = holder;
                holder.mInfo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SelectTimeDialog selectTimeDialog = new SelectTimeDialog(context,
                                new SelectTimeDialog.OnSelectTimeDialogListener() {

                                    @Override
                                    public void selectTime(String selectTime) {
                                        // Storing the choice in infos keeps it on screen when the
                                        // row is redrawn, while the text is updated and turned
                                        // green at once.
                                        infos[1] = selectTime;
                                        holder1.mInfo.setText(selectTime);
                                        holder1.mInfo.setTextColor(context.getResources()
                                                .getColor(R.color.green));
                                    }
                                });
                        selectTimeDialog.show();
                    }
                });
            } else if (position == 2) {// 服务地点
                holder.mInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            }
        } else if (type == 1) {
            // Type 1 hides the picture and shows only text and arrow, so imags is never read and
            // may stay unset.
            holder.mPic.setVisibility(View.GONE);
            holder.mInfo.setText(infos[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            holder.mPic.setVisibility(View.VISIBLE);
            // Type 2 sets the picture as the image content, while type 0 sets it as the view
            // background.
            holder.mPic.setImageDrawable(context.getResources().getDrawable(imags[position]));
            holder.mInfo.setText(infos[position]);
            holder.mArrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private final class ViewHolder {
        private TextView mInfo;
        private ImageView mPic;
        private ImageView mArrow;
    }

    /**
     * Shows a confirm dialog; its positive button calls getLogin to open the login screen, and the
     * negative button has no listener of its own.
     */
    private void isLogin() {
        new ConfirmDialog(context).setCaption("提   醒")
                .setMessage("您要进行登录操作吗?").setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getLogin();
                    }
                }).show();
    }

    private void getLogin() {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }


    /**
     * Sent to the aunt chooser as product_id when row 0 is clicked; null until setProductId is
     * called.
     */
    private String product_id;

    public void setProductId(String product_id) {
        this.product_id = product_id;
    }

    /**
     * Sent to the aunt chooser as title alongside product_id; null until setTitle is called.
     */
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
