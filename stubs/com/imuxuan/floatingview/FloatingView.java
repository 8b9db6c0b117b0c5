// Stand-in for FloatingView: one floating button for the whole app, added once and attached to
// the activity that shows it, with its unread count.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();
    private FloatingMagnetView view;
    private MagnetViewListener listener;
    private boolean added;
    private int msgCount;

    public static FloatingView get() {
        return INSTANCE;
    }

    /**
     * Only marks the button as wanted; unlike FloatingView, no view is built until attach is
     * called.
     */
    public FloatingView add() {
        added = true;
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        this.listener = listener;
        return this;
    }

    public FloatingView attach(Activity activity) {
        if (!added) {
            return this;
        }
        detach(activity);
        view = new FloatingMagnetView(activity);
        view.setCount(msgCount);
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(view);
            }
        });
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            if (listener != null) {
                listener.onRemove(view);
            }
        }
        view = null;
        return this;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public int setMsgCount(int count) {
        msgCount = count;
        if (view != null) {
            view.setCount(count);
        }
        return count;
    }

    /** The button while it is attached, or null. */
    public FloatingMagnetView getView() {
        return view;
    }
}
