/*
 * Shows the console log in one text view. open passes the chosen level as an intent extra, and
 * onCreate reads it back and prints the lines ConsoleLogUtil returns for that level.
 */
package com.lorriria.driverlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * 调试控制台：显示 ConsoleLogUtil 记录的日志
 */
public class ConsoleActivity extends Activity {

    /**
     * This key is shared by open and onCreate. If it is renamed in only one place, every console
     * opened falls back to LEVEL_INFO.
     */
    private static final String EXTRA_LEVEL = "level";

    /**
     * @param level 显示的最低日志级别，见 ConsoleLogUtil.LEVEL_INFO / LEVEL_ERROR
     */
    public static void open(Activity activity, int level) {
        Intent intent = new Intent(activity, ConsoleActivity.class);
        intent.putExtra(EXTRA_LEVEL, level);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_console);
        // An intent without the extra, such as one not started through open, falls back to
        // LEVEL_INFO.
        int level = getIntent().getIntExtra(EXTRA_LEVEL, ConsoleLogUtil.LEVEL_INFO);
        TextView tvLog = findViewById(R.id.tv_console_log);
        // An empty log list joins to an empty string, so the view shows nothing.
        tvLog.setText(TextUtils.join("\n", ConsoleLogUtil.getLogs(level)));
    }
}
