package com.lorriria.sdk.bean;

/**
 * The logged-in user, as the SDK backend returns it.
 */
public class ModoUserinfo {
    public String token;

    public String getToken() {
        return token;
    }
}
