package com.lorriria.sdk.bean;

/**
 * Data of the Google Play init answer: the order id the purchase is made under.
 */
public class GoogleInitModel {
    public String orderId;
}
