package com.lorriria.driverlibrary.bean;

/**
 * An event for TikTok: its name and, as a JSON object, its properties.
 */
public class TiktokBean {
    public String event;
    public Object data;
}
