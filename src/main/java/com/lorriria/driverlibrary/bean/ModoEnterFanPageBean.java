/*
 * The fan-page request of the game: the page's address.
 */
package com.lorriria.driverlibrary.bean;

public class ModoEnterFanPageBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
