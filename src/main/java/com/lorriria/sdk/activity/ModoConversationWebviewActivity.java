/*
 * Shows the page passed in the url extra in a WebView that fills the activity.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customer service (conversation) page in a WebView.
 */
public class ModoConversationWebviewActivity extends Activity {
    public static final String URL = "url";

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, ModoConversationWebviewActivity.class);
        intent.putExtra(URL, url);
        // Goes through ModoReactBaseActivity.startActivity, which adds FLAG_ACTIVITY_NEW_TASK when
        // the context is not an Activity.
        ModoReactBaseActivity.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
