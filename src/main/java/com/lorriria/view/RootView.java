/*
 * Builds the new-flow screen and posts the query parameters. doInit adds a React root view and a
 * loading view over it, starts the React application named by the bundle's "componentName", then
 * plays the opening video and reports its end or failure through the listener. The listener is
 * called without a null check, so set it before doInit. setQueryParamsPostAsync works apart from
 * this: it posts the game id and language as JSON and runs the callback on the UI thread after
 * success or failure.
 */
package com.lorriria.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.google.gson.JsonObject;
import com.lorriria.core.Emitter;
import com.lorriria.driverlibrary.util.BestCDNUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The root of the new-flow screen: the React root view (tagged "rn") started with the launch
 * bundle, under a loading view that stays until React shows something. The opening video
 * (raw resource "opening_video", when the app has one) plays first.
 */
public class RootView extends FrameLayout {
    private static final String TAG = "RootView";
    private static final String OPENING_VIDEO = "opening_video";

    /**
     * The field is static, so every RootView shares this one emitter.
     */
    public static final Emitter emitter = new Emitter();

    /**
     * onPlayError covers both a missing raw video and a playback error; onPlayComplete fires when
     * the video ends.
     */
    public interface OnOPVideoPlayListener {
        void onPlayComplete();

        void onPlayError();
    }

    /** Login data that the web authorisation hands back through a deep link. */
    public static class Data_AppAuthWeb {
        public static final String EVENT = "Data_AppAuthWeb";

        public final AutoUrlInfo autoUrlInfo;

        public Data_AppAuthWeb(AutoUrlInfo autoUrlInfo) {
            this.autoUrlInfo = autoUrlInfo;
        }

        public static class AutoUrlInfo {
        }
    }

    private OnOPVideoPlayListener onOPVideoPlayListener;

    public RootView(Context context) {
        super(context);
    }

    public void setOnOPVideoPlayListener(OnOPVideoPlayListener listener) {
        onOPVideoPlayListener = listener;
    }

    public void doInit(Activity activity, Bundle bundle) {
        ReactRootView reactRootView = new ReactRootView(activity);
        reactRootView.setTag("rn");
        // The React view is added first, so the loading view added next is drawn above it, because
        // a FrameLayout draws later children on top.
        addView(reactRootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        final LoadingView loadingView = new LoadingView(activity);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        reactRootView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The first child that React adds means content is rendered and the cover can go;
                // on later additions removeView finds no such child and does nothing.
                removeView(loadingView);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The activity's application must implement ReactApplication, or the cast throws; the
        // whole bundle is passed as the initial properties.
        reactRootView.startReactApplication(
                ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager(),
                bundle.getString("componentName"), bundle);
        // The video starts right after React is started, so React loads while the video plays.
        playOpeningVideo(activity);
    }

    private void playOpeningVideo(Activity activity) {
        // getIdentifier returns 0 when the app has no raw resource of that name.
        int video = getResources().getIdentifier(OPENING_VIDEO, "raw", activity.getPackageName());
        if (video == 0) {
            onOPVideoPlayListener.onPlayError();
            return;
        }
        VideoView videoView = new VideoView(activity);
        videoView.setOnCompletionListener(mp -> onOPVideoPlayListener.onPlayComplete());
        videoView.setOnErrorListener((mp, what, extra) -> {
            onOPVideoPlayListener.onPlayError();
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and the completion listener is not called.
            return true;
        });
        // The video replaces the activity's whole content view while it plays.
        activity.setContentView(videoView);
        videoView.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/" + video));
        videoView.start();
    }

    /**
     * Posts {"gameId", "language"} to the URL, or, unless the URL overrides it, to the fastest SDK
     * domain found earlier; the callback runs on the UI thread once the post has ended either way.
     */
    public void setQueryParamsPostAsync(final Activity activity, String url, Boolean overrideSdkUrl,
                                        String gameId, String language, final Runnable callback) {
        String target = url;
        // Only an explicit TRUE keeps the given URL; null or false switch to the best CDN domain,
        // unless that lookup returns empty.
        if (!Boolean.TRUE.equals(overrideSdkUrl)) {
            String best = BestCDNUtil.getBestCDNByFullDomain(activity);
            if (!TextUtils.isEmpty(best)) {
                target = best;
            }
        }
        JsonObject params = new JsonObject();
        params.addProperty("gameId", gameId);
        params.addProperty("language", language);
        // The body is JSON such as {"gameId":"1001","language":"en"}.
        Request request = new Request.Builder().url(target)
                .post(RequestBody.create(params.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        // enqueue runs the callbacks on an OkHttp thread, so each callback hops back to the UI
        // thread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "query params post failed: " + e);
                // The callback still runs on failure, so the caller goes on whether or not the
                // post arrived.
                activity.runOnUiThread(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.i(TAG, "query params posted: " + response.code());
                // The body is not read, and any HTTP status, an error code included, counts as
                // ended; closing releases the connection.
                response.close();
                activity.runOnUiThread(callback);
            }
        });
    }
}
