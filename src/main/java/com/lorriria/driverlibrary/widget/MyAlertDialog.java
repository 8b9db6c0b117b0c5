/*
 * A subclass that adds nothing, so it works exactly like MaterialDialog.
 */
package com.lorriria.driverlibrary.widget;

import android.app.Activity;

/**
 * 与 MaterialDialog 相同的提示框
 */
public class MyAlertDialog extends MaterialDialog {

    public MyAlertDialog(Activity activity) {
        super(activity);
    }
}
