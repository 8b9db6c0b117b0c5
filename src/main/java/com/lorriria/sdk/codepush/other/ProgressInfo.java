/*
 * 热更新下载进度。
 */
package com.lorriria.sdk.codepush.other;

/**
 * One hot-update progress report: a byte count and whether downloading has completed.
 */
public class ProgressInfo {
    public long bytes;
    public boolean complete;

    public ProgressInfo(long bytes, boolean complete) {
        this.bytes = bytes;
        this.complete = complete;
    }
}
