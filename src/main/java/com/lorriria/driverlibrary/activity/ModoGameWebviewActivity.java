/*
 * Shows a single web page in a WebView and routes the links the page follows: http and https load
 * in place, intent: links go to a browsable app or a fallback address, and other schemes go to the
 * system. The page can close the screen through the customerJs bridge. Static helpers open this
 * screen with a url extra, start a view intent, check whether a given package can handle an
 * intent, and open an app-market link, all launching through safedk_Context_startActivity.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.pyy.mododriverlibrary.R;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.List;

public class ModoGameWebviewActivity extends Activity {

    private static final String TAG = "ModoGameWebviewActivity";
    private Context mContext;
    private WebView my_webview;
    private String mUrl;
    /**
     * Schemes left to the WebView itself; any other scheme is sent out of the app.
     */
    private List<String> HTTP_SCHEMES = Arrays.asList("http", "https");
    public static final String URL = "url";

    public static void open(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, ModoGameWebviewActivity.class);
        intent.putExtra(URL, url);
        safedk_Context_startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modogame_webview);
        init();
    }

    private void init() {
        mContext = this;
        mUrl = getIntent().getStringExtra(URL);
        my_webview = findViewById(R.id.my_webview);
        // Without a url, a toast is shown and the WebView gets no client, settings or bridge; the
        // WebView is still looked up first so that onDestroy can use it.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtil.showMsg(this, getResources().getString(R.string.address_null));
            return;
        }
        my_webview.setWebViewClient(new MyWebViewClient());
        my_webview.loadUrl(mUrl);

        WebSettings webSettings = my_webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // Exposes AndroidJs to page scripts as customerJs, so calling customerJs.close() from the
        // page finishes this activity.
        my_webview.addJavascriptInterface(new AndroidJs(), "customerJs");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells the page it is closing, so the page must define finishAndriodPage with exactly
        // this spelling; the WebView is destroyed once the call has run.
        my_webview.evaluateJavascript("finishAndriodPage()", value -> my_webview.destroy());
    }

    public static void startUrl(Context context, String intentUrl, boolean isNewTask) {
        // Returns quietly on a null context or an empty url; any launch failure, such as no app
        // for the url, is swallowed.
        if (context == null || TextUtils.isEmpty(intentUrl)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
            if (isNewTask) {
                // Needed when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safedk_Context_startActivity(context, intent);
        } catch (Exception e) {

        }
    }

    /**
     * True when any activity resolved for the intent with MATCH_DEFAULT_ONLY belongs to the named
     * package.
     */
    public static boolean hasActivity(Context context, Intent intent, String packageName) {
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            if (info.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void startAppMarketWithUrl(Context context,
                                             String intentUrl, boolean forceGooglePlay) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
            // Pins the intent to com.android.vending when forced or when that package can handle
            // it; otherwise any handler may take it.
            if (forceGooglePlay || hasActivity(context, intent, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity(context, intent);
        } catch (Exception e) {
            // If the market launch throws, the same url is retried as a plain view intent in a new
            // task.
            try {
                startUrl(context, intentUrl, true);
            } catch (Exception ee) {
            }
        }
    }

    /**
     * Logs a fixed message through Logger, ignores a null intent, and otherwise starts the
     * activity with the given context.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Bridge object for page scripts: only methods marked JavascriptInterface are visible to them,
     * and they are called on a WebView background thread, not the UI thread.
     */
    class AndroidJs {
        @JavascriptInterface
        public void close() {
            finish();
        }
    }

    class MyWebViewClient extends WebViewClient {

        /**
         * Older String-based callback. Both overloads share shouldOverrideUrlLoadingInner, and
         * returning true stops the WebView from loading the url itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading url1=" + url);
            if (shouldOverrideUrlLoadingInner(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Stays empty for a null request or url, which the inner check treats as not handled.
            String url = "";
            if (request != null && request.getUrl() != null) {
                url = request.getUrl().toString();
            }
            Log.d(TAG, "shouldOverrideUrlLoading url=" + (request != null ? request.getUrl().toString() : ""));
            if (shouldOverrideUrlLoadingInner(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        private boolean shouldOverrideUrlLoadingInner(final WebView view, String url) {
            if (!TextUtils.isEmpty(url)) {
                final Uri uri = Uri.parse(url);
                if (uri != null) {
                    // intent: links are parsed into an Intent, limited to BROWSABLE and stripped
                    // of component and selector, so only an app that accepts browser launches can
                    // receive them; a parse failure is ignored and falls through to the scheme
                    // check.
                    if ("intent".equals(uri.getScheme())) {
                        try {
                            final Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                // resolveActivity returns null when nothing matches, which leads
                                // to the fallback below.
                                final ResolveInfo resolveInfo = mContext.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if (resolveInfo != null) {
                                    safedk_Context_startActivity(mContext, intent);
                                    return true;
                                }
                                // 无可处理的应用时，改用页面提供的备用地址
                                final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    if (fallbackUrl.startsWith("market://")) {
                                        startAppMarketWithUrl(mContext, fallbackUrl, false);
                                    } else {
                                        view.loadUrl(fallbackUrl);
                                    }
                                    return true;
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                    // This check is reached by non-intent urls and by intent: urls that failed to
                    // parse, resolved nothing or had no fallback. For example, tel: or mailto:
                    // goes to startUrl, while http and https return false so the WebView loads
                    // them.
                    if (!HTTP_SCHEMES.contains(uri.getScheme())) {
                        startUrl(mContext, url, true);
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
