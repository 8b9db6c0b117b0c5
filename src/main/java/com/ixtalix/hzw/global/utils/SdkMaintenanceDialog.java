/*
 * Shows a blocking dialog with a title and a message, each falling back to a resource string when
 * the given text is empty.
 */
package com.ixtalix.hzw.global.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtalix.hzw.global.R;

public class SdkMaintenanceDialog extends Dialog {
    private String TAG = "SdkMaintenanceDialog";

    private TextView mTitle, mContent;

    public SdkMaintenanceDialog(Context context) {
        super(context, R.style.publicDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_sdk_maintenance);

        setCanceledOnTouchOutside(false);
        // With both flags off, neither the back key nor a touch outside closes the dialog; it only
        // goes away through dismiss().
        setCancelable(false);

        // 标题
        mTitle = findViewById(R.id.dialog_title);
        // 内容
        mContent = findViewById(R.id.dialog_content);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Must run after onCreate has bound mTitle and mContent, that is after the dialog was first
     * shown; a null title or content throws on isEmpty.
     */
    public void setConent(String title, String content) {

        if (title.isEmpty()){
            mTitle.setText(getContext().getResources().getString(R.string.modo_sdk_ban_title));
        } else {
            mTitle.setText(title);
        }

        if (content.isEmpty()){
            mContent.setText(getContext().getResources().getString(R.string.sdk_maintenance));
        } else {
            mContent.setText(content);
        }
    }
}
