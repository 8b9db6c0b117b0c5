/*
 * Collects shared string constants: cache key names, two event name strings, fixed error messages
 * with their codes, and a settings key; nothing here computes anything.
 */
package com.lorriria.driverlibrary.content;

public class CommentContents {
    //保存游戏地区缓存键
    public static final String AREA_CACHE = "AREA_CACHE";
    //保存游戏语言缓存键
    public static final String LANGUAGE_CACHE = "LANGUAGE_CACHE";
    //保存游戏类型缓存键
    public static final String TYPE_CACHE = "TYPE_CACHE";
    //保存游戏id缓存键
    public static final String GAMEID_CACHE = "GAMEID_CACHE";
    //自定义游戏id缓存键
    public static final String CUS_GAME_ID = "CUS_GAME_ID";

    /**
     * The values differ from the constant names in case and wording, so code comparing against the
     * raw string must use gameDownloadSuc and gameDownloadStart exactly.
     */
    public static final String GAME_DOWNLOAD_SUC = "gameDownloadSuc";

    public static final String GAME_DOWNLOAD_START = "gameDownloadStart";


    // sdk初始化失败
    public static final String INIT_FAILED = "SDK initialization failed, please restart or contact customer service! Error code 101 Error";
    //游戏引擎初始化失败
    public static final String ON_ERROR = "Game engine initialization failed, please restart or contact customer service! Error code 102 Error";
    //账号登录失败
    public static final String GOOGLE_LOGIN_FAILED = "Account login failed, please restart or contact customer service! Error code 104 Error";

    //网络错误
    public static final String INIERNET_FAILED = "网络错误，请检查网络";

    /**
     * A plain key string whose value only repeats the constant name in lower case.
     */
    public static final String CLEAR_CACHE_PATH_TARGET_VERSION_CODE_37 = "clear_cache_path_target_version_code_37";


    //是否使用codepush
    public static final String IS_CODEPUSH_KEY = "IS_CODEPUSH";
}
