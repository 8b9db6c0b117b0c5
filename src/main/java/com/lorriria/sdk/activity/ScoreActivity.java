/*
 * Passes the rating settings from open() to onCreate() as a JSON string extra and rebuilds them
 * with Gson, so EvaluateBean needs no Parcelable support. onCreate() either goes straight to the
 * store and closes, or builds a white vertical screen in code with a message and two buttons.
 * rateNow() tries the market: link first and falls back to the Play Store web page when no app
 * handles it.
 */
package com.lorriria.sdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorriria.sdk.R;
import com.lorriria.sdk.bean.EvaluateBean;

/**
 * Rating prompt. Type 0 goes straight to the store page; types 1 and 2 first ask, type 2 with the
 * game's own text and button (text and colour). "Rate now" opens the app's store page, "Later"
 * closes the prompt.
 */
public class ScoreActivity extends Activity {
    private static final String EXTRA_BEAN = "evaluate";
    private static final String EXTRA_APP_NAME = "appName";

    public static void open(Context context, EvaluateBean bean, String appName) {
        Intent intent = new Intent(context, ScoreActivity.class);
        intent.putExtra(EXTRA_BEAN, new Gson().toJson(bean));
        intent.putExtra(EXTRA_APP_NAME, appName);
        ModoReactBaseActivity.startActivity(context, intent);
    }

    /**
     * Opens this app's page in the store (the market app, else its web page).
     */
    public static void rateNow(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EvaluateBean bean = new Gson().fromJson(getIntent().getStringExtra(EXTRA_BEAN), EvaluateBean.class);
        // A null bean (a missing extra, or open() called with a null bean, which Gson writes as
        // "null") or type 0 shows nothing: the store opens and the activity ends before any view
        // is set. Every other type, such as 1 or 3, gets the prompt.
        if (bean == null || bean.getEvaluateType() == 0) {
            rateNow(this);
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        text.setTextColor(Color.BLACK);
        text.setGravity(Gravity.CENTER);
        String appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        // Only type 2 with non-empty copywriting uses that text; type 2 with "" and type 1 both
        // fall back to score_text formatted with the app name.
        text.setText(bean.getEvaluateType() == 2 && !TextUtils.isEmpty(bean.getCopywriting()) ? bean.getCopywriting()
                : getString(R.string.score_text, appName));
        layout.addView(text);
        Button rate = new Button(this);
        rate.setText(R.string.score_rate);
        // Each custom part is applied on its own, so a type 2 config with only btnText keeps the
        // default background. btnColor must be a string Color.parseColor accepts, such as
        // "#FF8800", or onCreate throws.
        if (bean.getEvaluateType() == 2 && bean.getBtnConfig() != null) {
            if (!TextUtils.isEmpty(bean.getBtnConfig().getBtnText())) {
                rate.setText(bean.getBtnConfig().getBtnText());
            }
            if (!TextUtils.isEmpty(bean.getBtnConfig().getBtnColor())) {
                rate.setBackgroundColor(Color.parseColor(bean.getBtnConfig().getBtnColor()));
            }
        }
        // Finishing right after rateNow() means that returning from the store does not land on the
        // prompt again.
        rate.setOnClickListener(v -> {
            rateNow(this);
            finish();
        });
        layout.addView(rate);
        Button later = new Button(this);
        later.setText(R.string.score_later);
        later.setOnClickListener(v -> finish());
        layout.addView(later);
        setContentView(layout);
    }
}
