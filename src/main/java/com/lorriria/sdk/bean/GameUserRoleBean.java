/*
 * The role part of ConversationBean.
 */
package com.lorriria.sdk.bean;

/**
 * Holds only the game id and name; this gameId is separate from GameUserBean's.
 */
public class GameUserRoleBean {
    private String gameId;
    private String gameName;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
