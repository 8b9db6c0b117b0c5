/*
 * Carries one role's login data, all as strings, fixed when the object is built.
 */
package com.lorriria.sdk.bean;

/**
 * Body of the role login report.
 */
public class AddRoleLoginBean {
    private String appId;
    private String rolelevel;
    private String serverId;
    private String roleName;
    private String roleid;
    private String vipLevel;
    private String rMB_VIP;
    private String rMB_Gold;
    private String adid;

    /**
     * Nine String parameters in field order; since all share one type, swapping two, say roleName
     * and roleid, still compiles and sends the wrong values.
     */
    public AddRoleLoginBean(String appId, String rolelevel, String serverId, String roleName, String roleid, String vipLevel,
                            String rMB_VIP, String rMB_Gold, String adid) {
        this.appId = appId;
        this.rolelevel = rolelevel;
        this.serverId = serverId;
        this.roleName = roleName;
        this.roleid = roleid;
        this.vipLevel = vipLevel;
        this.rMB_VIP = rMB_VIP;
        this.rMB_Gold = rMB_Gold;
        this.adid = adid;
    }
}
