/*
 * Stand-in for the kongzue dialog library's BaseDialog: the dialog handed to the button
 * listeners. It holds the shown system dialog.
 */
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {
    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
