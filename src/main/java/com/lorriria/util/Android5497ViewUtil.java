package com.lorriria.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * In full screen the window does not resize for the soft keyboard (Android issue 5497), so the
 * view is shrunk to the visible part of the window while the keyboard is up, and given back its
 * full height when it goes.
 */
public class Android5497ViewUtil {
    private final Activity activity;
    private final View view;
    private int usableHeightPrevious;

    public static void assistView(Activity activity, View view) {
        if (view != null) {
            new Android5497ViewUtil(activity, view);
        }
    }

    private Android5497ViewUtil(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeView);
    }

    private void resizeView() {
        Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom;
        if (usableHeight == usableHeightPrevious || view.getLayoutParams() == null) {
            return;
        }
        usableHeightPrevious = usableHeight;
        int fullHeight = view.getRootView().getHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A keyboard takes more than a quarter of the screen; anything less is a bar.
        if (fullHeight - usableHeight > fullHeight / 4) {
            params.height = usableHeight;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.requestLayout();
    }
}
