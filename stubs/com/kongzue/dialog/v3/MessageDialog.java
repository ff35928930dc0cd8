/*
 * Stand-in for the kongzue dialog library's MessageDialog: a system AlertDialog with a title, a
 * message, an OK button and an optional cancel button. Each button calls its listener; a listener
 * that returns true keeps the dialog open, otherwise (or with no listener) it closes.
 * DialogSettings.style and contentTextInfo apply when it is shown.
 */
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;

public class MessageDialog extends BaseDialog {

    private OnDialogButtonClickListener onOkButtonClickListener;
    private OnDialogButtonClickListener onCancelButtonClickListener;

    public static MessageDialog show(Activity activity, String title, String message, String okText) {
        return show(activity, title, message, okText, null);
    }

    // A null cancelText shows the OK button only.
    public static MessageDialog show(Activity activity, String title, String message, String okText, String cancelText) {
        final MessageDialog messageDialog = new MessageDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, null);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        AlertDialog alertDialog = builder.create();
        messageDialog.dialog = alertDialog;
        if (DialogSettings.style == DialogSettings.STYLE.STYLE_MIUI && alertDialog.getWindow() != null) {
            alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        alertDialog.show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextInfo textInfo = DialogSettings.contentTextInfo;
        if (messageView != null && textInfo != null) {
            if (textInfo.getFontSize() > 0) {
                messageView.setTextSize(textInfo.getFontSize());
            }
            messageView.setTypeface(null, textInfo.isBold() ? Typeface.BOLD : Typeface.NORMAL);
        }
        // The buttons' own handlers replace the builder's, which would always close the dialog.
        // The listeners are read at click time, so they may be set after show.
        messageDialog.bindButton(alertDialog.getButton(DialogInterface.BUTTON_POSITIVE), true);
        messageDialog.bindButton(alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE), false);
        return messageDialog;
    }

    private void bindButton(Button button, final boolean isOk) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnDialogButtonClickListener listener = isOk ? onOkButtonClickListener : onCancelButtonClickListener;
                if (listener == null || !listener.onClick(MessageDialog.this, v)) {
                    doDismiss();
                }
            }
        });
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        this.onOkButtonClickListener = listener;
        return this;
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.onCancelButtonClickListener = listener;
        return this;
    }
}
