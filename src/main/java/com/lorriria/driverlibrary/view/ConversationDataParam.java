/*
 * Holds the parameters of the customer-service page in three groups, user, role and extra device
 * data, with no logic of its own. Almost all values are strings, even flags and numbers, so they
 * reach the JSON as quoted text.
 */
package com.lorriria.driverlibrary.view;

/**
 * 客服页面的参数，以 Gson 转成 JSON，字段名即键名
 */
public class ConversationDataParam {

    public GameUser gameUser;
    public GameUserRole gameUserRole;
    public Extra extra;
    /**
     * The only non-string value, so it is written as a JSON number; an unset value is written as
     * 0.
     */
    public int isH5;

    public static class GameUser {
        public String id;
        public String gameId;
        public String gameAppId;
        public String sdkUserId;
        public String sdkOpenId;
        public String userType;
        /**
         * Fields left null are left out of the JSON under Gson's default settings.
         */
        public String isVip;
        public String channelName;
        public String channelId;
        public String language;
        public String sysLanguage;
    }

    public static class GameUserRole {
        public String id;
        public String gameId;
        public String roleId;
        public String roleName;
        public String serverId;
        public String serverIndex;
        public String serverName;
        public String vipLevel;
        public String gameName;
    }

    public static class Extra {
        public String packageVersion;
        public String deviceId;
        public String deviceName;
        public String memoryState;
        public String networkType;
        public String phoneSystemLang;
        public String phoneSystemVersion;
    }
}
