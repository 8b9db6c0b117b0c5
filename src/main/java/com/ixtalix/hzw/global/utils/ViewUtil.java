/*
 * 把提示卡片加到界面最上层（DecorView 的内容区），或移除。
 */
package com.ixtalix.hzw.global.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * android.R.id.content is the container that holds the activity's layout. Children added to it
     * later draw above that layout.
     */
    private static ViewGroup root(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Searches the whole content tree, so a view with this id anywhere in the layout counts as
     * attached.
     */
    public static boolean isHasAttach(Activity activity, int viewId) {
        return root(activity).findViewById(viewId) != null;
    }

    public static void attach(Activity activity, View view) {
        // addView throws if the view already has a parent, so a view that is already attached
        // anywhere is left where it is.
        if (view.getParent() == null) {
            root(activity).addView(view);
        }
    }

    public static void detach(Activity activity, View view) {
        // Removes the view from whatever ViewGroup holds it, not only from the content container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
