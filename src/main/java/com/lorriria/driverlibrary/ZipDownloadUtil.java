/*
 * Downloads a zip file to a given folder and file name with OkDownload, translating its listener
 * events into the simpler ZipDownloadListener calls. Before starting, it removes any task already
 * recorded under the same url, then saves and starts a new task tagged by the url.
 */
package com.lorriria.driverlibrary;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;

public class ZipDownloadUtil {
    private static final String TAG = ZipDownloadUtil.class.getSimpleName();


    public void download(String url, String zipFilePath, String zipFileName, final ZipDownloadListener zipDownloadListener) {
        // The url is the listener's tag, matching the task tag passed to OkDownload.request below.
        DownloadListener downloadListener = new DownloadListener(url) {
            @Override
            public void onStart(Progress progress) {
                if (zipDownloadListener != null) {
                    zipDownloadListener.onStart();
                }
            }

            @Override
            public void onProgress(Progress progress) {
                //当前已下载大小,progress.currentSize
                //总大小,progress.totalSize
                //当前下载速度,progress.speed,byte/s
                //下载状态,progress.status,见Progress.
                //百分比,小于1,使用这个.来获取
                float per = progress.fraction;
                // fraction runs from 0 to 1, so 0.437 becomes progress 43 after truncation.
                if (zipDownloadListener != null) {
                    zipDownloadListener.onProgress((int) (per * 100f));
                }
            }

            @Override
            public void onError(Progress progress) {
                //异常,progress.exception
                if (zipDownloadListener != null) {
                    // A null Progress still yields a failure, with a generic Throwable in place of
                    // the recorded exception.
                    if (progress != null) {
                        zipDownloadListener.onFailed(progress.exception);
                    } else {
                        zipDownloadListener.onFailed(new Throwable("dowload error"));
                    }
                }
            }

            @Override
            public void onFinish(File file, Progress progress) {
                //下载成功回调一个File
                Log.d(TAG, "onSuccess: 下载成功");
                if (zipDownloadListener != null) {
                    zipDownloadListener.onSuccess(file);
                }
            }

            @Override
            public void onRemove(Progress progress) {
                Log.d(TAG, "onRemove: ");
            }

        };

        // Looks up a saved download record for this url. If one exists it is removed, passing
        // true, so the new request does not reuse the earlier task under the same tag.
        Progress progress = DownloadManager.getInstance().get(url);
        if (progress != null) {
            DownloadTask task = new DownloadTask(progress);
            task.remove(true);
        }

        OkDownload.request(url, OkGo.<File>get(url))
                .folder(zipFilePath)
                .fileName(zipFileName)
                .register(downloadListener)
                .save()
                .start();
    }


    /**
     * Package-private, so only callers in this package can implement it; onProgress receives
     * values from 0 to 100.
     */
    interface ZipDownloadListener {
        void onFailed(Throwable e);

        void onSuccess(File file);

        void onStart();

        void onProgress(int progress);
    }
}
