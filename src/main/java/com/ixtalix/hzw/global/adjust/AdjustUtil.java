/*
 * 向 Adjust 上报的事件：启动激活、账号注册、角色创建、角色登录，以及游戏自定义的事件
 * （sdk2Adjust 的数据是事件名，customEvent 另带回调参数）。事件 token 即事件名。
 */
package com.ixtalix.hzw.global.adjust;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

/**
 * Holds no state, so any instance works. Every public method goes through track, and the string it
 * passes is used directly as the event token.
 */
public class AdjustUtil {
    private static final String EVENT_ACTIVATE = "activate";
    private static final String EVENT_REGISTER = "register";
    private static final String EVENT_CREATE_ROLE = "create_role";
    private static final String EVENT_ROLE_LOGIN = "role_login";

    public void activate() {
        track(EVENT_ACTIVATE, null);
    }

    public void register() {
        track(EVENT_REGISTER, null);
    }

    public void createRole() {
        track(EVENT_CREATE_ROLE, null);
    }

    public void roleLogin() {
        track(EVENT_ROLE_LOGIN, null);
    }

    /**
     * The game supplies the token as-is; a null or empty token is ignored.
     */
    public void sdk2Adjust(String eventToken) {
        track(eventToken, null);
    }

    /**
     * Each map entry becomes one callback parameter. With null params the event is sent with none.
     */
    public void customEvent(String eventName, Map<String, String> params) {
        track(eventName, params);
    }

    private void track(String eventToken, Map<String, String> params) {
        // A null or empty token is dropped quietly and never reaches AdjustEvent.
        if (TextUtils.isEmpty(eventToken)) {
            return;
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                event.addCallbackParameter(entry.getKey(), entry.getValue());
            }
        }
        Adjust.trackEvent(event);
    }
}
