/*
 * Carries the Adjust attribution parts with the app id, fixed at construction.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the Adjust attribution report.
 */
public class AdjustInfoBean {
    private String appId;
    private String network;
    private String campaign;
    private String adgroup;
    private String creative;
    private String adid;

    /**
     * All six parameters are Strings taken by position, so the order network, campaign, adgroup,
     * creative must be kept.
     */
    public AdjustInfoBean(String appId, String network, String campaign, String adgroup, String creative, String adid) {
        this.appId = appId;
        this.network = network;
        this.campaign = campaign;
        this.adgroup = adgroup;
        this.creative = creative;
        this.adid = adid;
    }
}
