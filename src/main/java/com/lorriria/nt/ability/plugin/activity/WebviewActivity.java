/*
 * Shows one URL from its intent in a WebView, with a progress bar while each page loads, and lets
 * page scripts close it through a JavaScript bridge. Web links stay in the same WebView; other
 * schemes go to an external app. An IME helper exists only between onResume and onPause, and
 * system bars are hidden each time the window gains focus. A file input starts a picker, and
 * onActivityResult routes the result by request code to whichever callback is pending.
 */
package com.lorriria.nt.ability.plugin.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorriria.modolibrary.R;
import com.lorriria.util.PhoneUtil;
import com.lorriria.util.StableWebViewImeHelper;
import com.safedk.android.utils.Logger;

public class WebviewActivity extends Activity {

    /**
     * Intent extra key written by open and read by init.
     */
    public static final String URL = "url";

    private ProgressBar progressBar;

    private StableWebViewImeHelper imeHelper;

    /***选择文件**/
    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Pending multi-URI callback from onShowFileChooser; it is answered and cleared in
     * onActivityResult under REQUEST_SELECT_FILE.
     */
    public ValueCallback<Uri[]> uploadMessage;

    public static void open(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, WebviewActivity.class);
        intent.putExtra(URL, url);
        safedk_Context_startActivity(context, intent);
    }

    private String mUrl;

    private WebView conversation_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        init();
    }

    private void init() {
        mUrl = getIntent().getStringExtra(URL);

        // A missing or empty URL finishes the activity with the views unset; onResume and
        // onDestroy check conversation_web for null because of this.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }
        conversation_web = findViewById(R.id.conversation_web);
        progressBar = findViewById(R.id.modo_loading_pb);
        progressBar.setVisibility(View.VISIBLE);

        // 开启硬件加速
        conversation_web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        conversation_web.loadUrl(mUrl);

        conversation_web.setWebViewClient(new MyWebviewClient());
        conversation_web.setWebChromeClient(new MyWebChromeClient());
        final WebSettings settings = conversation_web.getSettings();
        // 让WebView做适当的缩放以适应屏幕
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // 开启 JS
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);

        // 支持缩放
        settings.setSupportZoom(true);
        // 隐藏 WebView 自带的缩放按钮,放大缩小按钮
        settings.setBuiltInZoomControls(false);
        // 设置文字缩放百分比（100 为原始大小）
        settings.setTextZoom(100);


        optimizeWebViewPerformance(settings);

        // Page scripts reach AndroidJs as window.customerJs; only its @JavascriptInterface method
        // close is callable.
        conversation_web.addJavascriptInterface(new AndroidJs(), "customerJs");
    }

    private void optimizeWebViewPerformance(WebSettings settings) {
        // 缓存设置
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The low-memory branch below can replace this cache mode.
        settings.setDatabaseEnabled(true);
        // 根据设备内存调整
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // getMemoryClass is in MB. At 128 MB or less, cached content is preferred over the network
        // and network images wait until the page has finished; this overrides the LOAD_DEFAULT set above.
        if (memoryClass <= 128) {  // 低内存设备
            Log.d("WebviewActivity", "低内存设备优化: " + memoryClass + "MB");
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setBlockNetworkImage(true);  // 阻止图片自动加载
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (conversation_web != null) {
            conversation_web.resumeTimers();

            // 获取根内容视图
            View rootContent = ((FrameLayout)findViewById(android.R.id.content)).getChildAt(0);

            // 创建辅助工具
            if (imeHelper == null) {
                // Built again on each resume, because onPause destroys the helper and sets it to
                // null; rootContent is the root of the inflated activity_webview layout.
                imeHelper = new StableWebViewImeHelper.Builder(this, rootContent)
                    .setWebView(conversation_web)
                    .setTranslationTarget(conversation_web)
                    .setSafeMarginDp(16)
                    .setEnableImeFallback(false)
                    .setDebug(false)
                    .build();
            }

            // 开始监听
            imeHelper.start();
            imeHelper.ensureResetOnResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (hasFocus) {
                // Hidden again on every focus gain, not only the first.
                PhoneUtil.hideSystemBars(this.getWindow());
            }
            if (hasFocus && imeHelper != null) {
                imeHelper.ensureResetOnResume();
                View root = ((FrameLayout)findViewById(android.R.id.content)).getChildAt(0);
                if (root != null) {
                    // Insets are requested now and again after 120 ms; errors in either request,
                    // and any error in this method, are swallowed.
                    root.requestApplyInsets();
                    root.postDelayed(new Runnable() {
                        public void run() {
                            try {
                                root.requestApplyInsets();
                            } catch (Throwable ignore) {
                            }
                        }
                    }, 120);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 清理资源
        if (imeHelper != null) {
            // The helper listens only while the activity is in the foreground.
            imeHelper.destroy();
            imeHelper = null;
        }

    }

    @Override
    protected void onDestroy() {
        if (conversation_web != null) {
            try {
                // Lets the page run its finishAndriodPage function before teardown; the result is
                // not awaited and errors are ignored.
                conversation_web.evaluateJavascript("finishAndriodPage()",null);
            } catch (Throwable ignore) {
            }
            try {
                conversation_web.clearCache(true);
                conversation_web.clearHistory();
                conversation_web.destroy();
            } catch (Throwable ignore) {
            }
            // Nulling the field makes any later client callback skip its WebView work, as
            // onPageFinished checks.
            conversation_web = null;
        }
        super.onDestroy();
    }

    class AndroidJs {

        @JavascriptInterface
        public void close() {
            // Called on a WebView background thread, not the UI thread.
            finish();
        }
    }


    public class MyWebviewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web navigations load in this same WebView; other schemes (tel:, mailto:, app links)
            // go to the app that handles them. Returning true blocks the default handling.
            if (!URLUtil.isNetworkUrl(url)) {
                try {
                    safedk_Context_startActivity(WebviewActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException ignore) {
                }
                return true;
            }
            // Returning true after loadUrl keeps web navigation in this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After the page loads, the bridge script is injected if the helper is active, and the
            // image block set for low-memory devices is lifted.
            progressBar.setVisibility(View.GONE);


            // 注入JS
            if (imeHelper != null) {
                imeHelper.injectBridgeScript();
            }

            if (conversation_web != null) {
                conversation_web.getSettings().setBlockNetworkImage(false);
                // Focusable in touch mode, so page inputs can take focus and open the keyboard.
                conversation_web.setFocusable(true);
                conversation_web.setFocusableInTouchMode(true);
            }
        }
    }


    public class MyWebChromeClient extends WebChromeClient {

        /***选择文件**/
        protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            // The single-URI chooser paths store their callback in mUploadMessage and use
            // FILECHOOSER_RESULTCODE, with any MIME type allowed.
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            safedk_WebviewActivity_startActivityForResult(WebviewActivity.this,
                    Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {

            // An earlier pending request is answered with null first, so it is cancelled and not
            // left waiting.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            // The intent is built by the WebView from the input element's chooser parameters.
            Intent intent = fileChooserParams.createIntent();
            try {
                safedk_WebviewActivity_startActivityForResult(WebviewActivity.this, intent, REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // Returning false tells the WebView this callback will not be answered.
                uploadMessage = null;
                Toast.makeText(WebviewActivity.this.getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            safedk_WebviewActivity_startActivityForResult(WebviewActivity.this, Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
        }

        protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            safedk_WebviewActivity_startActivityForResult(WebviewActivity.this, Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
        }
    }


    /**
     * Pending single-URI callback for the openFileChooser paths.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code 2 marks the single-URI paths and 100 marks onShowFileChooser; onActivityResult
     * tells them apart by it.
     */
    private final static int FILECHOOSER_RESULTCODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            // A cancelled picker or missing data passes null, which still answers the callback.
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == REQUEST_SELECT_FILE){
            if (uploadMessage == null) {
                return;
            }
            // parseResult gives null for a cancelled result, or the URIs that were picked.
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            uploadMessage = null;
        }
    }

    /**
     * Logs the call, ignores a null intent and starts the activity; ActivityNotFoundException is
     * passed on to the caller.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        
        context.startActivity(intent);
    }

    /**
     * Same wrapper for startActivityForResult; requestCode comes back in onActivityResult.
     */
    public static void safedk_WebviewActivity_startActivityForResult(WebviewActivity webviewActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/lorriria/nt/ability/plugin/activity/WebviewActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        
        webviewActivity.startActivityForResult(intent, requestCode);
    }
}
