package com.lorriria.nt.ability.communication;

import com.lorriria.nt.ability.JsWrapper;
import com.lorriria.nt.module.base.BridgeModule;

/**
 * One way between the plugins and a side that calls them (the JS of React Native, a native game).
 * A call that the side posts is handed to {@link #receive}; what goes back passes {@link #send},
 * which leaves out a message that carries this channel's exclude flag.
 */
public abstract class Channel {
    public String name;
    public String keyOfReceive = BridgeModule.KEY_J2C;

    public void receive(String json, ExtInfo extInfo) {
        JsWrapper.getInstance().onReceive(this, json, extInfo);
    }

    public void send(String json, ExtInfo extInfo) {
        String excludeFlag = getExcludeFlag();
        if (excludeFlag != null && json.contains(excludeFlag)) {
            return;
        }
        onSend(json, extInfo);
    }

    protected abstract void onSend(String json, ExtInfo extInfo);

    /** The JSON fragment that marks a message as not for this channel. */
    protected abstract String getExcludeFlag();

    protected abstract void onDestroy();
}
