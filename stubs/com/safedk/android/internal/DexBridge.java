// Stand-in for SafeDK's DexBridge: there is no SafeDK monitoring to start.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {

    public static void appClassOnCreateBefore(Context context) {
    }
}
