/*
 * The package config that the pack API returns for this app (parsed with Gson): status and code
 * of the query, the game address, and the data blocks the launcher applies (app, init, RN,
 * agreement, customer service, SDK, zip, game, report switches, native engine and bundle).
 */
package com.lorriria.driverlibrary.bean;

import java.util.List;

/**
 * There are no setters or constructors, so Gson fills the private fields by reflection. Any block
 * or key absent from the JSON leaves its getter returning null, so callers check each level before
 * reading further.
 */
public class QueryPackageBean {
    /**
     * status and code are strings, so checks on them compare text. A numeric value in the JSON is
     * turned into text by Gson.
     */
    private String status;
    private String code;
    private String url;
    /**
     * This is null when the answer has no data key, and every DataDTO getter can likewise be null.
     */
    private DataDTO data;

    public String getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private AppConfigBean appConfig;
        private InitConfigBean initConfig;
        private RnConfigBean rnConfig;
        private AgreementConfigBean agreementConfig;
        private CustomerConfigBean customerConfig;
        private GfsdkConfigBean gfsdkConfig;
        private ZipConfigBean zipConfig;
        private GameConfigBean gameConfig;
        private ReportSwitchesConfigBean reportSwitchesConfig;
        private NativeConfigBean nativeConfig;
        private BundleConfigBean bundleConfig;

        public AppConfigBean getAppConfig() {
            return appConfig;
        }

        public InitConfigBean getInitConfig() {
            return initConfig;
        }

        public RnConfigBean getRnConfig() {
            return rnConfig;
        }

        public AgreementConfigBean getAgreementConfig() {
            return agreementConfig;
        }

        public CustomerConfigBean getCustomerConfig() {
            return customerConfig;
        }

        public GfsdkConfigBean getGfsdkConfig() {
            return gfsdkConfig;
        }

        public ZipConfigBean getZipConfig() {
            return zipConfig;
        }

        public GameConfigBean getGameConfig() {
            return gameConfig;
        }

        public ReportSwitchesConfigBean getReportSwitchesConfig() {
            return reportSwitchesConfig;
        }

        public NativeConfigBean getNativeConfig() {
            return nativeConfig;
        }

        public BundleConfigBean getBundleConfig() {
            return bundleConfig;
        }
    }

    public static class AppConfigBean {
        private MaintainConfigBean maintainConfig;
        private NtDebugConfigBean ntDebugConfig;
        private String appLoadPageUrl;
        private String loadModeIs;

        public MaintainConfigBean getMaintainConfig() {
            return maintainConfig;
        }

        public NtDebugConfigBean getNtDebugConfig() {
            return ntDebugConfig;
        }

        public String getAppLoadPageUrl() {
            return appLoadPageUrl;
        }

        public String getLoadModeIs() {
            return loadModeIs;
        }

        public static class MaintainConfigBean {
            private String textUrl;

            public String getTextUrl() {
                return textUrl;
            }
        }

        public static class NtDebugConfigBean {
            /**
             * These are primitive fields, so a missing openNtDebug reads false and a missing
             * debugExpireTime reads 0, the same as values sent explicitly.
             */
            private boolean openNtDebug;
            private long debugExpireTime;
            private String logDomain;
            private String debugKey;

            public boolean isOpenNtDebug() {
                return openNtDebug;
            }

            public long getDebugExpireTime() {
                return debugExpireTime;
            }

            public String getLogDomain() {
                return logDomain;
            }

            public String getDebugKey() {
                return debugKey;
            }
        }
    }

    public static class InitConfigBean {
        private long expireTime;
        /**
         * A missing list is null, not empty, so loops over getCdnList need a null check. The same
         * holds for the zip and bundle lists.
         */
        private List<String> cdnList;

        public long getExpireTime() {
            return expireTime;
        }

        public List<String> getCdnList() {
            return cdnList;
        }
    }

    public static class RnConfigBean {
        private String rnLang;

        public String getRnLang() {
            return rnLang;
        }
    }

    public static class AgreementConfigBean {
        private JsonConfigBean jsonConfig;

        public JsonConfigBean getJsonConfig() {
            return jsonConfig;
        }

        /**
         * The agreement URL sits two levels deep, so getAgreementConfig and getJsonConfig can each
         * be null before getAgreementUrl is reached.
         */
        public static class JsonConfigBean {
            private String agreementUrl;

            public String getAgreementUrl() {
                return agreementUrl;
            }
        }
    }

    public static class CustomerConfigBean {
        private String customerLang;
        /**
         * Here the CDN list is an array, unlike the List used by the other blocks; a JSON array
         * fills either.
         */
        private String[] cdnList;

        public String getCustomerLang() {
            return customerLang;
        }

        public String[] getCdnList() {
            return cdnList;
        }
    }

    public static class GfsdkConfigBean {
        /**
         * Declared as Object, so Gson fills it with whatever JSON sits there: a JSON object
         * arrives as a map, an array as a list, a number as a Double.
         */
        private Object officialConfig;
        private String appId;

        public Object getOfficialConfig() {
            return officialConfig;
        }

        public String getAppId() {
            return appId;
        }
    }

    public static class ZipConfigBean {
        private List<String> cdnList;

        public List<String> getCdnList() {
            return cdnList;
        }
    }

    public static class GameConfigBean {
        /**
         * These are boxed Integers, so an absent clid or gameId is null, and unboxing it into an
         * int throws NullPointerException. A fractional JSON number here makes the whole parse
         * fail.
         */
        private Integer clid;
        private Integer gameId;
        private String gameVersion;

        public Integer getClid() {
            return clid;
        }

        public Integer getGameId() {
            return gameId;
        }

        public String getGameVersion() {
            return gameVersion;
        }
    }

    public static class ReportSwitchesConfigBean {
        /**
         * Primitive int, so an absent key reads 0, the same as an explicit 0.
         */
        private int nativeReportForbidden;

        public int getNativeReportForbidden() {
            return nativeReportForbidden;
        }
    }

    public static class BundleConfigBean {
        private List<String> cdnList;
        /**
         * path is plain text taken from the JSON without any checks.
         */
        private String path;
        /**
         * tryCount and updateMode read 0 when absent, and nothing here limits their range.
         */
        private int tryCount;
        private int updateMode;

        public List<String> getCdnList() {
            return cdnList;
        }

        public String getPath() {
            return path;
        }

        public int getTryCount() {
            return tryCount;
        }

        public int getUpdateMode() {
            return updateMode;
        }
    }
}
