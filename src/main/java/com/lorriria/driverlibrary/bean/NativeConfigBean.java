/*
 * Holds native configuration flags and values as public fields with no logic of its own; only
 * three fields have explicit defaults.
 */
package com.lorriria.driverlibrary.bean;

public class NativeConfigBean {

    public int loadingTimeout;
    public boolean clearCache;
    public int fpsLogTime;
    public boolean showFPS;
    public boolean useCutout;
    /**
     * The boxed Boolean fields start as null, so a reader can tell an unset value from an explicit
     * false; unboxing one while null throws.
     */
    public Boolean checkEgretCacheValidEnabled;

    public Boolean resLogEnabled;
    public Boolean toHandleHttpErrStatus;
    public Boolean egretCacheDisabled;
    public boolean immersiveMode;
    public boolean androidBtnBack;
    public boolean disableNativeRender;
    public String storageHost;
    public boolean webRechargeReportMobGame = false;

    public boolean useOldWebSocketMode = false;
    public int delayMs4WebSocketOnClose = 20;

    public boolean isShowGameLog;
    public boolean isShowLoginLog;
}
