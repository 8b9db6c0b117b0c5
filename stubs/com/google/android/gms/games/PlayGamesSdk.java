// Stand-in for Google Play Games Services' PlayGamesSdk: there is no Play Games service, so initialising does nothing.
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
    }
}
