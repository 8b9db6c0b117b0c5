package com.lorriria.sdk.bean;

/**
 * One reported event; event_key names it ("network_request" for a request event).
 */
public class ReportEventBean {
    private String event_key;

    public String getEvent_key() {
        return event_key;
    }
}
