/*
 * The play-ad request of the game: the tag of the rewarded ad to show.
 */
package com.lorriria.driverlibrary.bean;

public class PlayVideoBean {
    private String tag;

    public String getTag() {
        return tag;
    }
}
