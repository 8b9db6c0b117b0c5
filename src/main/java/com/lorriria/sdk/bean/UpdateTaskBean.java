/*
 * The unread count of the task centre that the support button shows.
 */
package com.lorriria.sdk.bean;

public class UpdateTaskBean {
    public int redPoint;
}
