/*
 * Base class for plugin adapters. A subclass fills in name, version and apiList, declares public
 * API methods of the form api(Activity, Opt, Callback), and may add error codes to mDefaultMsg.
 * call checks the name against apiList, finds the method by reflection, parses the JSON option
 * into the method's second parameter type and invokes it. Failures pass through a wrapper that
 * fills in a default message for the code when none is given. getPluginName gives the key under
 * which PluginMgr registers the adapter.
 */
package com.lorriria.nt.ability;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件适配器。name/version 标识插件，apiList 是 JS 可调用的接口名，classPath2CheckEnabled 是插件依赖的
 * SDK 类，类存在时插件才可用。接口方法形如 api(Activity, Opt, Callback&lt;Result&gt;)，由 call 按名字分发。
 */
public abstract class PluginAdapter<T> {

    private static final String TAG = "PluginAdapter";
    /** 没有默认消息的原始错误码都归为此码 */
    public static final int CODE_UNKNOWN = -1;
    /**
     * Used when the API is not in apiList or has no method of the right shape; PluginMgr also uses
     * it for an unknown plugin.
     */
    public static final int CODE_API_NOT_FOUND = -2;

    /** 插件的接口定义（Plugin_xxx），由创建适配器的一方设置 */
    public T plugin;
    /**
     * Null or empty means the plugin is always enabled; otherwise isEnabled loads this class by
     * name.
     */
    public String classPath2CheckEnabled;
    public String name;
    public String version;
    /**
     * Only names listed here can be called, even when a matching public method exists.
     */
    public final List<String> apiList = new ArrayList<>();
    /** 错误码对应的默认消息，fail 没带内容时使用 */
    protected final Map<Integer, String> mDefaultMsg = new HashMap<>();

    /**
     * 插件名取自类型参数 Plugin_xxx 的 xxx
     */
    public String getPluginName() {
        // Needs the concrete class to extend PluginAdapter directly with a class as its type
        // argument: PluginAdapter_pay extends PluginAdapter<Plugin_pay> gives "pay"; a deeper
        // subclass fails the ParameterizedType cast.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return ((Class<?>) type).getSimpleName().replace("Plugin_", "");
    }

    public boolean isEnabled() {
        if (TextUtils.isEmpty(classPath2CheckEnabled)) {
            return true;
        }
        try {
            // Class.forName also initializes the class, running its static initializers.
            Class.forName(classPath2CheckEnabled);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Subclasses that override this must call super, or the two default messages are never set.
     */
    protected void onInit(Context context) {
        setDefaultMsg(context);
    }

    protected void setDefaultMsg(Context context) {
        mDefaultMsg.put(CODE_UNKNOWN, "unknown_err");
        mDefaultMsg.put(CODE_API_NOT_FOUND, "api_not_found");
    }

    public int getSubMsgCodeByOriginCode(int originCode) {
        // With only the two built-in keys, 7 maps to -1 and -2 stays -2; codes that a subclass
        // adds to mDefaultMsg pass through unchanged.
        return mDefaultMsg.containsKey(originCode) ? originCode : CODE_UNKNOWN;
    }

    /**
     * 调用 apiList 里的接口，opt 是 JS 传来的 JSON，按接口的 Opt 类型解析。
     */
    public void call(Activity activity, String api, String opt, final Callback<Object> callback) {
        // Wraps the caller's callback so every failure, whether raised here or by the API method,
        // gets a default message when it has none.
        Callback<Object> cb = new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                if (msg == null) {
                    callback.success(result);
                    return;
                }
                if (msg.data == null) {
                    // Changes the Msg passed in; a code with no entry leaves data null.
                    msg.data = mDefaultMsg.get(msg.code);
                }
                callback.fail(msg);
            }
        };
        // The apiList check comes first, so reflection only runs for declared names.
        Method method = apiList.contains(api) ? findApi(api) : null;
        if (method == null) {
            // Sent through cb rather than callback so the failure picks up the "api_not_found"
            // default message.
            cb.fail(new Msg(CODE_API_NOT_FOUND, null));
            return;
        }
        try {
            // A null or empty opt becomes "{}"; the target type is the API method's second
            // parameter.
            Object option = new Gson().fromJson(TextUtils.isEmpty(opt) ? "{}" : opt, method.getParameterTypes()[1]);
            method.invoke(this, activity, option, cb);
        } catch (Exception e) {
            Log.i(TAG, name + "." + api + " fail: " + e);
            // invoke wraps an exception thrown by the API method in InvocationTargetException, so
            // its cause is reported: an IllegalArgumentException("bad") arrives as
            // "java.lang.IllegalArgumentException: bad".
            cb.fail(new Msg(CODE_UNKNOWN, String.valueOf(e.getCause() != null ? e.getCause() : e)));
        }
    }

    private Method findApi(String api) {
        for (Method method : getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // getMethods returns public methods, inherited ones included, in no fixed order, and
            // the first two parameter types are not checked; a first parameter that is not an
            // Activity makes invoke throw, which is reported as CODE_UNKNOWN.
            if (method.getName().equals(api) && types.length == 3 && types[2] == Callback.class) {
                return method;
            }
        }
        return null;
    }
}
