/*
 * Declares the login result callback and a static device id lookup that simply forwards to
 * DeviceUtil.
 */
package com.lorriria.sdk.activity;

import android.content.Context;

import com.lorriria.driverlibrary.util.DeviceUtil;
import com.lorriria.sdk.bean.ModoUserinfo;

public class ModoMainActivity {

    /**
     * 登录结果回调
     */
    public interface ModoLoginCallback {
        /**
         * Only success carries data, the user info; the other four report outcomes without detail.
         */
        void success(ModoUserinfo userinfo);

        void fail();

        void initFail();

        void loginInitFail();

        void showUmp();
    }

    /**
     * 设备 id（与 DeviceUtil 的同一个）
     */
    public static String getDeviceId(Context context) {
        return DeviceUtil.getDeviceId(context);
    }
}
