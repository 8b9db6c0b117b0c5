/*
 * Carries the nineteen values of an order creation request. The constructor takes them in field
 * order and stores each one unchanged. The class has no getters or setters, so the values stay as
 * they were built.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the order creation request.
 */
public class OrderInitBean {
    private String amount;
    private String currency;
    private String serial;
    private String uid;
    private String product_desc;
    private String clid;
    private String game_id;
    private String out_order_no;
    private String notify_url;
    private String sign_type;
    /**
     * A primitive int, so payType always holds the value passed in and can never be null, unlike
     * the other fields.
     */
    private int payType;
    private String sign;
    /**
     * A boxed Long, so productId may be null when the caller has no product id.
     */
    private Long productId;
    private String product_name;
    private String submit_time;
    private String product_period;
    private String appId;
    private String roleId;
    private String extra;

    public OrderInitBean(String amount, String currency, String serial, String uid, String product_desc, String clid, String game_id,
                         String out_order_no, String notify_url, String sign_type, int payType, String sign, Long productId,
                         String product_name, String submit_time, String product_period, String appId, String roleId, String extra) {
        this.amount = amount;
        this.currency = currency;
        this.serial = serial;
        this.uid = uid;
        this.product_desc = product_desc;
        this.clid = clid;
        this.game_id = game_id;
        this.out_order_no = out_order_no;
        this.notify_url = notify_url;
        this.sign_type = sign_type;
        this.payType = payType;
        this.sign = sign;
        this.productId = productId;
        this.product_name = product_name;
        this.submit_time = submit_time;
        this.product_period = product_period;
        this.appId = appId;
        this.roleId = roleId;
        this.extra = extra;
    }
}
