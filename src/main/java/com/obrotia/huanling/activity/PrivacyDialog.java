package com.obrotia.huanling.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.obrotia.huanling.R;

/**
 * First-launch consent dialog. SDKBaseActivity fills tv_sprint_content and wires tv_dialog_no /
 * tv_dialog_ok; it cannot be dismissed by tapping outside or by back.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
