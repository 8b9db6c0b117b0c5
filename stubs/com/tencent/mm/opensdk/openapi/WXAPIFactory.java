// Stand-in for WeChat OpenSDK's WXAPIFactory: makes the stand-in WeChat handle (see StandInWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI();
    }
}
