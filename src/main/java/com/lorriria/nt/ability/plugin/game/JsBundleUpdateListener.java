/*
 * Told on the main thread how one JS bundle update ended.
 */
package com.lorriria.nt.ability.plugin.game;

public interface JsBundleUpdateListener {
    void onUpdate(boolean success, UpdateStatistics statistics);
}
