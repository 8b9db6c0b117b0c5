package com.lorriria.sdk.bean;

/**
 * Body of the common report, sent as it is handed in.
 */
public class CommonBean {
}
