package com.ralsania.diarylite.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.ralsania.diarylite.R;

/**
 * 隐私政策对话框: the tips text (tv_privacy_tips) with an exit and an enter button. The content
 * is set here, so the caller can find its views before show(). It closes only through its buttons.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
    }
}
