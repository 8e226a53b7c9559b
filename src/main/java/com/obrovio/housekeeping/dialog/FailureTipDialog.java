package com.obrovio.housekeeping.dialog;

import android.content.Context;
import android.view.View;

/**
 * Tells that a verification code could not be sent and offers to send it again; the answer goes
 * to failureTips.
 */
public class FailureTipDialog extends ConfirmDialog {

    public interface OnFailureDialogListener {
        void failureTips(boolean isFailure);
    }

    public FailureTipDialog(Context context, int theme, final OnFailureDialogListener listener) {
        super(context, theme);
        setCaption("验证码发送失败");
        setMessage("是否重新发送验证码?");
        setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.failureTips(false);
            }
        });
        setPositiveButton("重新发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.failureTips(true);
            }
        });
    }
}
