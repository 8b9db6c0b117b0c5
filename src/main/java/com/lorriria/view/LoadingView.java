package com.lorriria.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The loading screen laid over the React root: a progress wheel, and the game title in the user's
 * language when it is switched on.
 */
public class LoadingView extends FrameLayout {
    private static String sGameTitle = "";
    private static boolean sShowGameTitle;

    /** The title is the app's name as the resources give it in that language. */
    public static void setupGameTitle(Context context, String language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        if (language != null && !language.isEmpty()) {
            configuration.setLocale(Locale.forLanguageTag(language));
        }
        Context localized = context.createConfigurationContext(configuration);
        sGameTitle = localized.getString(context.getApplicationInfo().labelRes);
    }

    public static void shouldShowGameTitle(boolean show) {
        sShowGameTitle = show;
    }

    public LoadingView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        if (sShowGameTitle) {
            TextView title = new TextView(context);
            title.setText(sGameTitle);
            title.setTextColor(Color.WHITE);
            title.setTextSize(24);
            column.addView(title);
        }
        column.addView(new ProgressBar(context));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
