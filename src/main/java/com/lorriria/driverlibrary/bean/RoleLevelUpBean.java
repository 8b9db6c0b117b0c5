/*
 * Carries a role's account, game, server and level data as public fields; the Long fields are
 * boxed and stay null until set.
 */
package com.lorriria.driverlibrary.bean;

public class RoleLevelUpBean {
    public String sdkOpenId; // SDK 用户ID
    public String vipLevel; // VIP 等级（可选）
    public String gameId; // 游戏 ID
    public String channelId; // 渠道 ID（可选）
    public String roleName; // 角色名称
    public Long roleId; // 角色 ID
    public String roleServer; // 角色所属的服务器大类ID
    public Long serverId; // 角色所属的服务器小类ID
    public Long roleLevel; // 玩家当前等级
    public String roleDid; // 设备 ID
    public String createTime;
    public String serverIndex;
}
