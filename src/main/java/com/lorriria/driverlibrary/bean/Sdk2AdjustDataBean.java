/*
 * The Adjust event of the game with the ids the event carries as callback parameters.
 */
package com.lorriria.driverlibrary.bean;

/**
 * There are no setters, so Gson fills these snake_case fields by reflection. The getters keep the
 * same names, so each one matches its JSON key.
 */
public class Sdk2AdjustDataBean {
    private String game_id;
    private String channel_id;
    private String openid;
    private String token;
    /**
     * The long fields read 0 when their key is absent, which cannot be told apart from a 0 that
     * was sent.
     */
    private long account_id;
    private String role_id;
    private long server_id;
    private String server_index;
    private long role_lvl;

    public String getGame_id() {
        return game_id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getOpenid() {
        return openid;
    }

    public String getToken() {
        return token;
    }

    public long getAccount_id() {
        return account_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public long getServer_id() {
        return server_id;
    }

    public String getServer_index() {
        return server_index;
    }

    public long getRole_lvl() {
        return role_lvl;
    }
}
