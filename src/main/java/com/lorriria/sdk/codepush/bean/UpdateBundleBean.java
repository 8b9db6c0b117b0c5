/*
 * 热更新的参数：bundle 包在每个 CDN 上的路径、每个 CDN 的尝试次数、连接超时和更新方式。
 */
package com.lorriria.sdk.codepush.bean;

import java.util.List;

public class UpdateBundleBean {
    public List<String> cdnList;
    public String path;
    public int tryCount;
    public int connectTimeout;
    public int updateMode;

    public static class Result_updateBundle {
        /** 下载并换上了新的 bundle */
        public boolean updated;
        public String url;
    }
}
