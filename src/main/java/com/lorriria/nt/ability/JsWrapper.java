/*
 * Receives calls from the channels, parses each one, hands it to PluginMgr together with the
 * activity given to init, and sends the answer back on the channel it came from. One shared
 * instance holds the activity and the channel registry, so init must run before calls arrive, or a
 * null activity is passed on. Success and failure answers share the caller's callId, so the caller
 * can match each answer to its call.
 */
package com.lorriria.nt.ability;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.nt.ability.communication.Channel;
import com.lorriria.nt.ability.communication.ChannelMgr;
import com.lorriria.nt.ability.communication.ExtInfo;

/**
 * Joins the channels to the plugins. A call that a channel receives is
 * {"callId": ..., "plugin": ..., "api": ..., "param": {...}}; PluginMgr runs it on the activity of
 * the screen, and the answer, {"callId": ..., "code": 0, "data": ...} or
 * {"callId": ..., "code": ..., "msg": ...}, goes back on the same channel.
 */
public class JsWrapper {
    private static final String TAG = "JsWrapper";
    private static final JsWrapper instance = new JsWrapper();

    public final ChannelMgr channelMgr = new ChannelMgr();
    private final Gson gson = new Gson();
    private Activity activity;

    public static JsWrapper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        // Each init replaces the activity, so calls always run on the most recently given one.
        this.activity = activity;
    }

    public void onReceive(final Channel channel, String json, final ExtInfo extInfo) {
        JsonObject call;
        try {
            // Malformed text throws JsonSyntaxException and valid non-object JSON such as "[1]"
            // throws IllegalStateException; both are RuntimeExceptions, so the call is logged and
            // dropped without any answer.
            call = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            Log.e(TAG, "not a call: " + json);
            return;
        }
        // The callId is echoed back with whatever JSON type it had; when it is missing, Gson's add
        // stores JsonNull, so the answer carries "callId":null.
        final JsonElement callId = call.get("callId");
        JsonElement param = call.get("param");
        PluginMgr.getInstance().call(activity, getString(call, "plugin"), getString(call, "api"),
                param == null ? "{}" : param.toString(), new Callback<Object>() {
                    @Override
                    protected void onHandler(Msg msg, Object result) {
                        JsonObject answer = new JsonObject();
                        answer.add("callId", callId);
                        // A null msg means success; any Msg means failure.
                        if (msg == null) {
                            answer.addProperty("code", 0);
                            // The result is serialized by Gson, so a null result becomes JSON
                            // null.
                            answer.add("data", gson.toJsonTree(result));
                        } else {
                            answer.addProperty("code", msg.code);
                            answer.add("msg", gson.toJsonTree(msg.data));
                        }
                        channel.send(answer.toString(), extInfo);
                    }
                });
    }

    private static String getString(JsonObject call, String key) {
        JsonElement value = call.get(key);
        // A missing or null key gives "", which matches no registered plugin and comes back as a
        // "plugin not found" failure; a number such as 5 is read as "5".
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
