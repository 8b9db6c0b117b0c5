// Stand-in for React Native's ReactNativeVersion: the version of React Native that the app is built with.
package com.facebook.react.modules.systeminfo;

import java.util.HashMap;
import java.util.Map;

public class ReactNativeVersion {
    public static final Map<String, Object> VERSION = new HashMap<>();

    static {
        VERSION.put("major", 0);
        VERSION.put("minor", 72);
        VERSION.put("patch", 6);
        VERSION.put("prerelease", null);
    }
}
