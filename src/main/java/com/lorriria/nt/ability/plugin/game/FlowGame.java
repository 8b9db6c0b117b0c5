package com.lorriria.nt.ability.plugin.game;

/**
 * Settings of the game run by the new flow.
 */
public class FlowGame {
    /**
     * An empty environment is the production one.
     */
    public static String gameEnv = "";

    public static void setGameEnv(String env) {
        gameEnv = env == null ? "" : env;
    }
}
