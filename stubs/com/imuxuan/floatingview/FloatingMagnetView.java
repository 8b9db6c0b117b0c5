// Stand-in for FloatingView's floating button: a small round button at the screen's edge that
// shows the unread count.
package com.imuxuan.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike FloatingView's magnet view, this one cannot be dragged or snapped to an edge.
 */
public class FloatingMagnetView extends FrameLayout {
    private final TextView countView;

    public FloatingMagnetView(Context context) {
        super(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.rgb(0x2d, 0x6c, 0xdf));
        setBackground(circle);
        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void setCount(int count) {
        countView.setText(count > 0 ? String.valueOf(count) : "");
    }
}
