package com.lorriria.nt.ability.plugin.game;

/**
 * What one JS bundle update did: where it came from, how many bytes it fetched, how long it took
 * and why it failed.
 */
public class UpdateStatistics {
    public String url;
    public long bytes;
    public long costMs;
    public String error;

    @Override
    public String toString() {
        return "UpdateStatistics{url=" + url + ", bytes=" + bytes + ", costMs=" + costMs + ", error=" + error + "}";
    }
}
