/*
 * Holds one purchase as a mutable bean whose fields are each read and written only through their
 * own getter and setter. Nothing is validated, copied or derived, so a field that was never set
 * reads as null, or as 0 for the purchase time.
 */
package com.lorriria.sdk.googlePay;

import com.android.billingclient.api.AccountIdentifiers;

/**
 * 一笔 Google Play 订单，附带商品详情里的价格，用于服务端校验、消耗和上报。
 */
public class PurchaseBean {

    private String orderId;
    private String sku;
    private String purchaseToken;
    /**
     * Kept as a raw long; it stays 0 until setPurchaseTime is called, and a reader cannot tell
     * that apart from a real zero.
     */
    private long purchaseTime;
    /**
     * Held verbatim beside signature; nothing in this class parses the JSON or checks the
     * signature against it.
     */
    private String originalJson;
    private String signature;
    /**
     * A billing-library object held by reference rather than as text; nothing here requires it to
     * be non-null.
     */
    private AccountIdentifiers accountIdentifiers;
    private String title;
    /**
     * The price is a string, not a number, so it only means something together with
     * priceCurrencyCode and is never used for arithmetic here.
     */
    private String price;
    private String priceCurrencyCode;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public void setAccountIdentifiers(AccountIdentifiers accountIdentifiers) {
        this.accountIdentifiers = accountIdentifiers;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
