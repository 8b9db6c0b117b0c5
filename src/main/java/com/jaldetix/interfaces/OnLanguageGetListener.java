package com.jaldetix.interfaces;

/**
 * Receives the user's language and the game id once they have been looked up.
 */
public interface OnLanguageGetListener {
    void onLanguageGet(String language, String gameId);
}
