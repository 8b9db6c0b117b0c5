// Stand-in for WeChat OpenSDK's PayReq: a payment of an order prepaid on the merchant's server.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public static final int TYPE = 5;

    public String appId;
    public String partnerId;
    public String prepayId;

    @Override
    public int getType() {
        return TYPE;
    }
}
