package com.obrovio.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written
public class SelectTimeDialog extends Dialog {
    public interface OnSelectTimeDialogListener {
        void selectTime(String time);
    }
    public SelectTimeDialog(Context context, OnSelectTimeDialogListener listener) {
        super(context);
    }
}
