/*
 * The load-ad request of the game: the tags of the rewarded ads to load.
 */
package com.lorriria.driverlibrary.bean;

import java.util.ArrayList;

public class LoadVideoBean {
    private ArrayList<String> tag;

    public ArrayList<String> getTag() {
        return tag;
    }
}
