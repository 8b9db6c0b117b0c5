/*
 * The red-dot request of the game: how many unread messages the support button shows.
 */
package com.lorriria.driverlibrary.bean;

public class PushRedDotBean {
    public int redPoint;
}
