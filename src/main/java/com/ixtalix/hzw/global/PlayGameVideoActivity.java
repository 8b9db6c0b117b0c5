/*
 * 播放游戏的过场视频：优先游戏包自带的（assets/game/ 下），其次已下载到本地的文件。播完返回
 * RESULT_OK，点跳过或返回键返回 RESULT_CANCELED，没有可播的视频时直接以 RESULT_CANCELED 结束。
 * 启动页以请求码 0x4101 打开它。
 */
package com.ixtalix.hzw.global;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.io.File;

/**
 * The layout is built in code: a black frame, a full-size VideoView and a skip button in a top
 * corner. The result code is set only through end.
 */
public class PlayGameVideoActivity extends Activity {
    public static final int REQUEST_CODE = 0x4101;
    private static final String EXTRA_RES = "isResExists";
    private static final String EXTRA_SD = "isSdExists";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_FILE = "file";
    private static final String EXTRA_RTL = "isRTL";
    private MediaPlayer assetPlayer;

    /**
     * The file extra is saveDir joined directly to videoName, so saveDir needs a trailing
     * separator. For example, "/x/v/" + "op.mp4" gives "/x/v/op.mp4". A null saveDir leaves the
     * extra null, which turns off the downloaded-file branch.
     */
    public static void open(Activity activity, boolean isResExists, boolean isNetworkExists, boolean isSdExists, String path,
                            String saveDir, String videoName, boolean isRTL) {
        Intent intent = new Intent(activity, PlayGameVideoActivity.class);
        intent.putExtra(EXTRA_RES, isResExists);
        intent.putExtra(EXTRA_SD, isSdExists);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_FILE, saveDir == null ? null : saveDir + videoName);
        intent.putExtra(EXTRA_RTL, isRTL);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button skip = new Button(this);
        skip.setText(R.string.skip);
        skip.setOnClickListener(v -> end(RESULT_CANCELED));
        root.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | (intent.getBooleanExtra(EXTRA_RTL, false) ? Gravity.START : Gravity.END)));
        setContentView(root);

        String file = intent.getStringExtra(EXTRA_FILE);
        // Both listeners are attached before playback. Returning true from the error listener
        // stops VideoView from showing its own error dialog and from calling the completion
        // listener.
        videoView.setOnCompletionListener(mp -> end(RESULT_OK));
        videoView.setOnErrorListener((mp, what, extra) -> {
            end(RESULT_CANCELED);
            return true;
        });
        // The bundled asset takes priority even when the downloaded flag is also set. It plays
        // through its own MediaPlayer, which reads the asset's offset and length inside the
        // package and draws on the VideoView's surface holder.
        if (intent.getBooleanExtra(EXTRA_RES, false)) {
            // The path is relative to assets/game/, so path "intro.mp4" opens "game/intro.mp4".
            // openFd throws for an asset that is stored compressed, and that case ends in the
            // catch block.
            try (AssetFileDescriptor fd = getAssets().openFd("game/" + intent.getStringExtra(EXTRA_PATH))) {
                assetPlayer = new MediaPlayer();
                assetPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                assetPlayer.setDisplay(videoView.getHolder());
                assetPlayer.setOnCompletionListener(mp -> end(RESULT_OK));
                // prepare runs synchronously here, on the main thread inside onCreate.
                assetPlayer.prepare();
                assetPlayer.start();
            } catch (Exception e) {
                // Any failure while opening, preparing or starting the asset ends the activity
                // with RESULT_CANCELED.
                end(RESULT_CANCELED);
            }
        } else if (intent.getBooleanExtra(EXTRA_SD, false) && file != null && new File(file).exists()) {
            videoView.setVideoURI(Uri.fromFile(new File(file)));
            videoView.start();
        } else {
            end(RESULT_CANCELED);
        }
    }

    /**
     * The isFinishing guard makes only the first call count. For example, if completion sets
     * RESULT_OK and back is pressed afterwards, the result stays RESULT_OK.
     */
    private void end(int resultCode) {
        if (!isFinishing()) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        end(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // Only the asset player is created here; the VideoView handles its own player.
        if (assetPlayer != null) {
            assetPlayer.release();
        }
        super.onDestroy();
    }
}
