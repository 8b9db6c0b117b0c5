package com.lorriria.nt.ability.communication;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registered channels, one per name: a channel registered again under its name replaces
 * the old one, which is destroyed.
 */
public class ChannelMgr {
    private final Map<String, Channel> channels = new LinkedHashMap<>();

    public synchronized void register(Channel channel) {
        Channel old = channels.put(channel.name, channel);
        if (old != null && old != channel) {
            old.onDestroy();
        }
    }

    public synchronized Channel get(String name) {
        return channels.get(name);
    }
}
