/*
 * A dialog built from core_dialog. The title line is hidden while empty. The two button slots
 * appear only once set, and each one runs the optional listener and then closes the dialog.
 */
package com.android.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bm.zhuangxiubao.R;

/** Dialog with an optional title, a message and up to two buttons that close it. */
public class CustomDialog extends Dialog {
    private final TextView title;
    private final TextView message;

    public CustomDialog(Context context) {
        // Uses the same dialog_base style as the loading dialog.
        super(context, R.style.dialog_base);
        setContentView(R.layout.core_dialog);
        title = (TextView) findViewById(R.id.core_dialog_title);
        message = (TextView) findViewById(R.id.core_dialog_message);
    }

    // An empty title hides the title line.
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    /**
     * Gives callers the message view so they can style it beyond plain text.
     */
    public TextView getMessageView() {
        return message;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(R.id.core_dialog_negative, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(R.id.core_dialog_positive, text, listener);
    }

    // The button runs its listener, if any, and then closes the dialog.
    void setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        // Setting a button makes it visible; a button never set keeps whatever visibility the
        // layout gives it.
        button.setVisibility(View.VISIBLE);
        // This replaces any earlier listener, so calling a setter again rebinds the button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The listener runs while the dialog is still showing; the dialog closes
                // afterwards even if the listener throws nothing back.
                dismiss();
            }
        });
    }
}
