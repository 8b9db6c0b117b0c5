package com.lorriria.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.lorriria.nt.ability.PluginMgr;

public class TUtil {

    /**
     * Shows a short toast in the middle of the screen; call it on the main thread.
     */
    public static void showCenterToast(String text) {
        Context context = PluginMgr.getInstance().getContext();
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
