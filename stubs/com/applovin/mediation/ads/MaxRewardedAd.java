// Stand-in for AppLovin MAX's rewarded ad: there is no ad network here. Loading gives an empty ad
// at once; showing it displays nothing and closes it again, with no reward (no ad was watched).
// Showing before a load fails with code -24 ("not ready").
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loaded;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded != null;
    }

    /**
     * Unlike AppLovin, which loads over the network and calls back later, onAdLoaded runs at once
     * on the calling thread.
     */
    public void loadAd() {
        loaded = new MaxAd() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }

            @Override
            public String getCreativeId() {
                return "";
            }

            @Override
            public String getNetworkName() {
                return "none";
            }

            @Override
            public double getRevenue() {
                return 0;
            }
        };
        if (listener != null) {
            listener.onAdLoaded(loaded);
        }
    }

    public void showAd() {
        MaxAd ad = loaded;
        // The ad is used up even when no listener is set, so a later show without a new load
        // fails.
        loaded = null;
        if (listener == null) {
            return;
        }
        if (ad == null) {
            listener.onAdDisplayFailed(null, new MaxError() {
                @Override
                public int getCode() {
                    return -24;
                }

                @Override
                public String getMessage() {
                    return "ad not ready";
                }

                @Override
                public String getAdLoadFailureInfo() {
                    return "";
                }
            });
            return;
        }
        listener.onAdDisplayed(ad);
        listener.onAdHidden(ad);
    }
}
