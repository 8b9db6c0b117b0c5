/*
 * The maintenance notice the maintenance text URL returns.
 */
package com.lorriria.sdk.bean;

public class MaintennaceBaan {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
