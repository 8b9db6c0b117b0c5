/*
 * 房间事件的数据：哪个用户，以及音量（只有 onUserVoiceVolume 带音量）。
 */
package com.lorriria.nt.ability.plugin.trtc;

public class trtc_bean {
    public String userId;
    /**
     * Zero for join and leave events, which carry no volume.
     */
    public int volume;
}
