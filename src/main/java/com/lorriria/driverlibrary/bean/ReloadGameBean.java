/*
 * The reload request of the game: the game id to load after the restart.
 */
package com.lorriria.driverlibrary.bean;

public class ReloadGameBean {
    private String gameId;

    public String getGameId() {
        return gameId;
    }
}
