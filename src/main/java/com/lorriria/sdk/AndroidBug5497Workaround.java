/*
 * 全屏时软键盘弹出不会缩小内容区（Android bug 5497）：让 Activity 的内容视图随可见区域缩放。
 */
package com.lorriria.sdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorriria.util.Android5497ViewUtil;

public class AndroidBug5497Workaround {

    /**
     * setContentView must have run first; the first child of android.R.id.content is what gets
     * handed to Android5497ViewUtil.
     */
    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        Android5497ViewUtil.assistView(activity, content.getChildAt(0));
    }
}
