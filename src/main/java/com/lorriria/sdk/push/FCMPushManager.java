/*
 * 推送注册：取得推送 token 后以 EventBus what=35（obj 为 token）通知启动页，启动页把它写进
 * 设备信息（extraData 的 equipmentInfo）再发给游戏。
 */
package com.lorriria.sdk.push;

import android.content.Context;
import android.os.Message;

import com.google.firebase.messaging.FirebaseMessaging;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

public class FCMPushManager {
    private static FCMPushManager instance;
    /**
     * A map shared through the accessors below; init never reads or writes it.
     */
    private Map<String, Object> extraData;

    /**
     * Synchronized so that two threads calling at once on first use still get a single instance.
     */
    public static synchronized FCMPushManager getIntance() {
        if (instance == null) {
            instance = new FCMPushManager();
        }
        return instance;
    }

    public void init(Context context, String topic) {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // The topic subscription and the token request run independently; the token does not wait
        // for the subscription to finish.
        messaging.subscribeToTopic(topic);
        messaging.getToken().addOnCompleteListener(task -> {
            // A failed task or a null token posts nothing, so listeners get no what=35 message at
            // all.
            if (task.isSuccessful() && task.getResult() != null) {
                // The Message only serves as an EventBus event object here; it is never sent to a
                // Handler.
                Message message = Message.obtain();
                message.what = 35;
                message.obj = task.getResult();
                EventBus.getDefault().post(message);
            }
        });
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }

    public void setExtraData(Map<String, Object> extraData) {
        this.extraData = extraData;
    }
}
