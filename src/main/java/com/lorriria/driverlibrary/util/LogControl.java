/*
 * Sends info and error messages to android.util.Log under one fixed tag, with the caller's tag put
 * in 【】 brackets at the front of the text. A static flag, on by default, turns both methods off
 * when set false through isShowLog.
 */
package com.lorriria.driverlibrary.util;

import android.util.Log;

/**
 * 功能/用途: 日志打印
 */

public class LogControl  {

    private static final String C_TAG = "HzwLogControl";

    private static boolean isShowLog = true;

    public static void i(String tag,String message){
        if(isShowLog) {
            Log.i(C_TAG,"【" + tag + "】 " + message);
        }
    }

    public static void e(String tag,String message){
        if(isShowLog) {
            Log.e(C_TAG,"【" + tag + "】 " + message);
        }
    }

    /**
     * 日志是否显示
     * @param isShow
     */
    public static void isShowLog(boolean isShow){
        isShowLog = isShow;
    }
}
