/*
 * One request of the game, as JConnectN parsed it: which request it is, the id the game waits
 * for in the answer, and the request's own data. JConnectN answers the game with the same type
 * and callbackId.
 */
package com.lorriria.driverlibrary.bean;

public class ConnectionBean {
    public String type;
    public String callbackId;
    public Object data;
    public boolean isAgree;
}
