package com.lorriria.sdk.bean;

import java.util.ArrayList;

/**
 * Body of the purchase upload: the receipt with the purchases it holds.
 */
public class GooglePayUploadOrderBean {
    private String receiptData;
    private String userId;
    private String appId;
    private String serial;
    private ArrayList<OrderBean> orderList;

    public GooglePayUploadOrderBean(String receiptData, String userId, String appId, String serial, ArrayList<OrderBean> orderList) {
        this.receiptData = receiptData;
        this.userId = userId;
        this.appId = appId;
        this.serial = serial;
        this.orderList = orderList;
    }
}
