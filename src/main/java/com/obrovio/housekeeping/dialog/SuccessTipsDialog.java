/*
 * A ConfirmDialog preset with a reminder caption and a send-by-SMS question. 取消 reports false and
 * 确定 reports true to successTips. The dialog has already dismissed itself when either answer is
 * reported.
 */
package com.obrovio.housekeeping.dialog;

import android.content.Context;
import android.view.View;

/**
 * Asks before a verification code is sent by SMS; the answer goes to successTips.
 */
public class SuccessTipsDialog extends ConfirmDialog {

    public interface OnSuccessDialogListener {
        void successTips(boolean isSuccess);
    }

    public SuccessTipsDialog(Context context, int theme, final OnSuccessDialogListener listener) {
        super(context, theme);
        setCaption("提   醒");
        setMessage("验证码将以短信发送到您的手机，确定发送吗?");
        setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.successTips(false);
            }
        });
        setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.successTips(true);
            }
        });
    }
}
