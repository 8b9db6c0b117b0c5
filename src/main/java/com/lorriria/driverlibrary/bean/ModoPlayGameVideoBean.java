/*
 * The game-video requests of the game: the video's path (a file of the game package or a URL).
 */
package com.lorriria.driverlibrary.bean;

public class ModoPlayGameVideoBean {
    public String path;
}
