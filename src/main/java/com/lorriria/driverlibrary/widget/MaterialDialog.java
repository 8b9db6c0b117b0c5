/*
 * Builds a dialog in chained steps: builder() inflates the layout and creates the Dialog, the
 * setters fill it in, and show displays it. builder() must come first, since every other method
 * uses the views and dialog it creates and would hit null fields otherwise. Each setter makes its
 * own view visible, and each button runs the caller's listener and then dismisses the dialog.
 */
package com.lorriria.driverlibrary.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * 提示框：标题、内容和左右两个按钮，点击按钮后先回调再关闭
 */
public class MaterialDialog {

    private final Activity activity;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public MaterialDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Calling builder again creates a new view and dialog and replaces the fields, dropping
     * anything set before.
     */
    public MaterialDialog builder() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_material, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtMsg = view.findViewById(R.id.txt_msg);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(activity, R.style.CustomDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public MaterialDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public MaterialDialog setCancelable(boolean cancel) {
        // Controls whether the back key and touches outside the dialog can close it.
        dialog.setCancelable(cancel);
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btnNeg, text, listener);
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btnPos, text, listener);
    }

    /**
     * A null listener is allowed and the button then just closes the dialog; setting the same
     * button again replaces its click handler.
     */
    private MaterialDialog setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // Dismissal comes after the listener, so the listener runs while the dialog is still
            // showing.
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
