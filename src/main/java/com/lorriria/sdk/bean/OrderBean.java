/*
 * Filled through setters with no getters; each String stays null and purchaseTime stays 0 until
 * set.
 */
package com.lorriria.sdk.bean;

/**
 * One Google Play purchase as it is uploaded to the backend.
 */
public class OrderBean {
    private String purchaseToken;
    private String productId;
    private String orderId;
    /**
     * ucOrderId is a separate field from orderId; setting one leaves the other as it was.
     */
    private String ucOrderId;
    private long purchaseTime;
    /**
     * originalJson is stored as a string, not parsed here.
     */
    private String originalJson;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setUcOrderId(String ucOrderId) {
        this.ucOrderId = ucOrderId;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
