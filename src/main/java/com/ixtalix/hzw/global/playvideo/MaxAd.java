/*
 * 一个激励视频广告位（AppLovin MAX）。loadRewardedAd 加载并回调结果；playRewardedAd 播放已加载的
 * 广告（未加载时先加载再播放），关闭后回调是否获得奖励。
 */
package com.ixtalix.hzw.global.playvideo;

import android.app.Activity;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

/**
 * One instance per ad unit. It is the SDK listener itself and routes each callback to whichever
 * listener is pending. Each listener fires at most once and is then cleared.
 */
public class MaxAd implements MaxRewardedAdListener {
    private final MaxRewardedAd rewardedAd;
    private LoadRewardAdListener loadListener;
    private PlayRewardAdListener playListener;
    /**
     * Reset at every play and set by onUserRewarded, so the value reported at hide counts only the
     * current play.
     */
    private boolean rewarded;

    public interface LoadRewardAdListener {
        void onSuccess(com.applovin.mediation.MaxAd ad);

        void onFail(MaxError maxError);
    }

    public interface PlayRewardAdListener {
        void onSuccess(boolean isRewarded, com.applovin.mediation.MaxAd ad);

        void onFail(MaxError maxError);
    }

    public MaxAd(Activity activity, String adUnitId) {
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardedAd.setListener(this);
    }

    public void loadRewardedAd(LoadRewardAdListener listener) {
        loadListener = listener;
        rewardedAd.loadAd();
    }

    public void playRewardedAd(PlayRewardAdListener listener) {
        playListener = listener;
        rewarded = false;
        // If the ad is not ready, it is loaded first. Because playListener is set, onAdLoaded then
        // shows it.
        if (rewardedAd.isReady()) {
            rewardedAd.showAd();
        } else {
            rewardedAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded(com.applovin.mediation.MaxAd ad) {
        if (loadListener != null) {
            loadListener.onSuccess(ad);
            loadListener = null;
        }
        // A pending play shows the ad once it loads; a call made only through loadRewardedAd does
        // not.
        if (playListener != null) {
            rewardedAd.showAd();
        }
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (loadListener != null) {
            loadListener.onFail(error);
            loadListener = null;
        }
        // A load failure also fails a pending play, so the play caller still gets exactly one
        // answer.
        if (playListener != null) {
            playListener.onFail(error);
            playListener = null;
        }
    }

    @Override
    public void onAdDisplayed(com.applovin.mediation.MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(com.applovin.mediation.MaxAd ad, MaxError error) {
        if (playListener != null) {
            playListener.onFail(error);
            playListener = null;
        }
    }

    @Override
    public void onAdHidden(com.applovin.mediation.MaxAd ad) {
        // Closing the ad is reported as success even without a reward. For example, closing early
        // gives onSuccess(false, ad).
        if (playListener != null) {
            playListener.onSuccess(rewarded, ad);
            playListener = null;
        }
    }

    @Override
    public void onAdClicked(com.applovin.mediation.MaxAd ad) {
    }

    @Override
    public void onUserRewarded(com.applovin.mediation.MaxAd ad, MaxReward reward) {
        rewarded = true;
    }
}
