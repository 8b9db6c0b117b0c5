/*
 * The authorised-login event sent to the React side: the event name and the user and URL
 * of the app that asked for the login.
 */
package com.lorriria.sdk.bean;

public class AuthorizedLoginBean {
    private String event;
    private DataBean data;

    public void setEvent(String event) {
        this.event = event;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String event;
        private AppAuthorizedInfo appAuthorizedInfo;

        public void setEvent(String event) {
            this.event = event;
        }

        public void setAppAuthorizedInfo(AppAuthorizedInfo appAuthorizedInfo) {
            this.appAuthorizedInfo = appAuthorizedInfo;
        }

        public static class AppAuthorizedInfo {
            private ModoUserinfo userinfo;
            private String url;

            public void setUserinfo(ModoUserinfo userinfo) {
                this.userinfo = userinfo;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
