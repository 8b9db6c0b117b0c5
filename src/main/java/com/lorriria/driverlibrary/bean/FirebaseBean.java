/*
 * An analytics event of the game for Firebase: event name, the platform it is meant for and its
 * parameters (a JSON object, parsed by Gson into a map).
 */
package com.lorriria.driverlibrary.bean;

public class FirebaseBean {
    public String evenCode;
    public String platform;
    public Object param;
}
