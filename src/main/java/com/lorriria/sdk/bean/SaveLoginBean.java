package com.lorriria.sdk.bean;

/**
 * One saved login: user name, password and access token.
 */
public class SaveLoginBean {
    public String userName;
    public String password;
    public String token;

    public SaveLoginBean(String userName, String password, String token) {
        this.userName = userName;
        this.password = password;
        this.token = token;
    }
}
