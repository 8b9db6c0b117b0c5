/*
 * One CDN the game tried while loading: its address, how long the probe took and whether it
 * answered.
 */
package com.lorriria.driverlibrary.bean;

public class CdnBean {
    public String url;
    public long time;
    public boolean success;
}
