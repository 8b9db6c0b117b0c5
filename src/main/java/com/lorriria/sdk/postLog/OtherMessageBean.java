/*
 * 错误日志附带的加载诊断：存储权限、预加载目录、配置与实际的加载方式、游戏包下载与解压结果、
 * 关闭 loading 的结果，以及预加载目录和游戏包里的文件。用 Gson 序列化。
 */
package com.lorriria.sdk.postLog;

import java.util.List;

/**
 * Gson takes each public field name as its JSON key, so loadModeIs goes out as loadModeIs, and
 * renaming a field changes the key.
 */
public class OtherMessageBean {
    public boolean haveWriteExtPermission;
    public String preloadPath;
    public String loadModeIs;
    public String loadZip;
    public String unzip;
    public String runModels;
    public String closeLoading;
    public List<String> preloadFiles;
    public List<String> zipFiles;

    public OtherMessageBean(boolean haveWriteExtPermission, String preloadPath, String loadModeIs, String loadZip, String unzip,
                            String runModels, String closeLoading, List<String> preloadFiles, List<String> zipFiles) {
        this.haveWriteExtPermission = haveWriteExtPermission;
        this.preloadPath = preloadPath;
        this.loadModeIs = loadModeIs;
        this.loadZip = loadZip;
        this.unzip = unzip;
        this.runModels = runModels;
        this.closeLoading = closeLoading;
        // Both lists are stored by reference, not copied, so later changes made by the caller show
        // up when the bean is serialised.
        this.preloadFiles = preloadFiles;
        this.zipFiles = zipFiles;
    }
}
