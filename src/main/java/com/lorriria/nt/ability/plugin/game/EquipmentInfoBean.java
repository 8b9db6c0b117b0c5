/*
 * Collects the brand, model, OS version and current display metrics into one object and returns it
 * as JSON, whose keys are the field names.
 */
package com.lorriria.nt.ability.plugin.game;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

/**
 * The device description handed to the game as JSON.
 */
public class EquipmentInfoBean {
    public String brand;
    public String manufacturer;
    public String model;
    public String osVersion;
    public int sdkInt;
    public int screenWidth;
    public int screenHeight;
    public float density;

    /**
     * Builds a new snapshot on each call, so the screen size reflects the configuration at the
     * time of the call.
     */
    public static String getEuipmentInfo(Context context) {
        EquipmentInfoBean bean = new EquipmentInfoBean();
        bean.brand = Build.BRAND;
        bean.manufacturer = Build.MANUFACTURER;
        bean.model = Build.MODEL;
        bean.osVersion = Build.VERSION.RELEASE;
        bean.sdkInt = Build.VERSION.SDK_INT;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        bean.screenWidth = metrics.widthPixels;
        bean.screenHeight = metrics.heightPixels;
        // Scale factor relative to 160 dpi: a 320 dpi screen gives 2.0.
        bean.density = metrics.density;
        return new Gson().toJson(bean);
    }
}
