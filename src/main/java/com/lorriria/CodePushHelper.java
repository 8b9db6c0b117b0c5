/*
 * Holds shared string constants for a code-push readiness event and two code-push keys, plus one
 * mutable static Emitter.
 */
package com.lorriria;

import com.lorriria.core.Emitter;

public class CodePushHelper {
    public static final String READY_FOR_RN_CODE_PUSH = "READY_FOR_RN_CODE_PUSH";
    public static Emitter emitter = new Emitter();

    public static final String KEY_CODE_PUSH_KEY = "CodePushKey";
    public static final String KEY_CODE_PUSH_URL = "CodePushUrl";
}
