/*
 * This dialog fills a fixed layout with a caption, a message and two buttons through chainable
 * setters that return the dialog. The message and each button are made visible only by their
 * setter, so unset parts keep the visibility from the layout. A button click first dismisses the
 * dialog and then calls the given listener, skipping it when null.
 */
package com.obrovio.housekeeping.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrovio.housekeeping.R;

/**
 * A caption, an optional message and up to two buttons; a button dismisses the dialog, then calls
 * its listener.
 */
public class ConfirmDialog extends Dialog {
    private final TextView mCaptionTv, mMessageTv;
    private final Button mNegativeBtn, mPositiveBtn;

    public ConfirmDialog(Context context) {
        this(context, R.style.CommonDialog);
    }

    /**
     * The theme constructor is package-private so subclasses can choose a theme; public callers
     * get R.style.CommonDialog.
     */
    ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        mCaptionTv = (TextView) findViewById(R.id.dialog_caption);
        mMessageTv = (TextView) findViewById(R.id.dialog_message);
        mNegativeBtn = (Button) findViewById(R.id.dialog_negative);
        mPositiveBtn = (Button) findViewById(R.id.dialog_positive);
    }

    public ConfirmDialog setCaption(String caption) {
        mCaptionTv.setText(caption);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        mMessageTv.setText(message);
        mMessageTv.setVisibility(View.VISIBLE);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegativeBtn, text, listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositiveBtn, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // Calling a button setter again replaces the earlier click handler and text.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback means a listener that shows another dialog does
                // so after this one is already gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
