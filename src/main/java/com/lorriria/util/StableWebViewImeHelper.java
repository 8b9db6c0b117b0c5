package com.lorriria.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * Keeps the focused field of a WebView page above the soft keyboard: the page reports the bottom
 * of its focused field through a script bridge, the window insets give the keyboard's height, and
 * the translation target is moved up by what the keyboard would cover (plus a safe margin).
 */
public class StableWebViewImeHelper {

    private static final String TAG = "StableWebViewImeHelper";
    /** Name of the page's script bridge. */
    public static final String BRIDGE = "StableImeBridge";

    private static final String BRIDGE_SCRIPT = "(function(){if(window.__stableImeBridge)return;window.__stableImeBridge=1;"
            + "function r(){var e=document.activeElement;if(!e||!/^(INPUT|TEXTAREA|SELECT)$/.test(e.tagName)&&!e.isContentEditable){"
            + BRIDGE + ".onFocusBottom(-1);return;}" + BRIDGE + ".onFocusBottom(e.getBoundingClientRect().bottom*window.devicePixelRatio);}"
            + "document.addEventListener('focusin',r,true);document.addEventListener('focusout',function(){setTimeout(r,0);},true);r();})();";

    private final Activity activity;
    private final View rootContent;
    private final WebView webView;
    private final View target;
    private final int safeMarginPx;
    private final boolean enableImeFallback;
    private final boolean debug;

    private boolean started;
    private int imeHeight;
    /** Bottom of the focused field in the WebView, in pixels from its top; -1 when none has focus. */
    private float focusBottom = -1;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private StableWebViewImeHelper(Builder builder) {
        activity = builder.activity;
        rootContent = builder.rootContent;
        webView = builder.webView;
        target = builder.target != null ? builder.target : builder.webView;
        safeMarginPx = Math.round(builder.safeMarginDp * activity.getResources().getDisplayMetrics().density);
        enableImeFallback = builder.enableImeFallback;
        debug = builder.debug;
    }

    public static class Builder {
        private final Activity activity;
        private final View rootContent;
        private WebView webView;
        private View target;
        private int safeMarginDp;
        private boolean enableImeFallback;
        private boolean debug;

        public Builder(Activity activity, View rootContent) {
            this.activity = activity;
            this.rootContent = rootContent;
        }

        public Builder setWebView(WebView webView) {
            this.webView = webView;
            return this;
        }

        public Builder setTranslationTarget(View target) {
            this.target = target;
            return this;
        }

        public Builder setSafeMarginDp(int safeMarginDp) {
            this.safeMarginDp = safeMarginDp;
            return this;
        }

        /** Also measure the keyboard from the window's visible frame when the insets report none. */
        public Builder setEnableImeFallback(boolean enableImeFallback) {
            this.enableImeFallback = enableImeFallback;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public StableWebViewImeHelper build() {
            return new StableWebViewImeHelper(this);
        }
    }

    /** Listens to the keyboard and to the page's focus. A second call does nothing. */
    public void start() {
        if (started || rootContent == null || webView == null) {
            return;
        }
        started = true;
        webView.addJavascriptInterface(new Bridge(), BRIDGE);
        rootContent.setOnApplyWindowInsetsListener((v, insets) -> {
            int height = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                height = insets.getInsets(WindowInsets.Type.ime()).bottom;
            }
            if (height > 0 || !enableImeFallback) {
                onImeHeight(height);
            }
            return v.onApplyWindowInsets(insets);
        });
        if (enableImeFallback) {
            layoutListener = () -> {
                Rect visible = new Rect();
                rootContent.getWindowVisibleDisplayFrame(visible);
                int hidden = rootContent.getRootView().getHeight() - visible.bottom;
                // Less than a sixth of the screen is a navigation bar, not a keyboard.
                onImeHeight(hidden > rootContent.getRootView().getHeight() / 6 ? hidden : 0);
            };
            rootContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
        rootContent.requestApplyInsets();
    }

    /** Back from the background the keyboard is gone: drop the shift until the insets say otherwise. */
    public void ensureResetOnResume() {
        if (!started) {
            return;
        }
        imeHeight = 0;
        target.setTranslationY(0);
        rootContent.requestApplyInsets();
    }

    /** Installs the page side of the bridge; call it once a page has loaded. */
    public void injectBridgeScript() {
        if (started) {
            webView.evaluateJavascript(BRIDGE_SCRIPT, null);
        }
    }

    public void destroy() {
        if (!started) {
            return;
        }
        started = false;
        rootContent.setOnApplyWindowInsetsListener(null);
        if (layoutListener != null) {
            rootContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        webView.removeJavascriptInterface(BRIDGE);
        imeHeight = 0;
        focusBottom = -1;
        target.setTranslationY(0);
    }

    private void onImeHeight(int height) {
        if (height != imeHeight) {
            imeHeight = height;
            update();
        }
    }

    private void update() {
        if (!started) {
            return;
        }
        float shift = 0;
        if (imeHeight > 0 && focusBottom >= 0) {
            int[] root = new int[2];
            rootContent.getLocationInWindow(root);
            int[] web = new int[2];
            webView.getLocationInWindow(web);
            float webTop = web[1] - target.getTranslationY();
            float imeTop = root[1] + rootContent.getHeight() - imeHeight;
            shift = Math.max(0, webTop + focusBottom + safeMarginPx - imeTop);
        }
        if (debug) {
            Log.d(TAG, "ime=" + imeHeight + " focusBottom=" + focusBottom + " shift=" + shift);
        }
        target.setTranslationY(-shift);
    }

    /** Page script calls this on a background thread. */
    class Bridge {
        @JavascriptInterface
        public void onFocusBottom(float bottom) {
            activity.runOnUiThread(() -> {
                focusBottom = bottom;
                update();
            });
        }
    }
}
