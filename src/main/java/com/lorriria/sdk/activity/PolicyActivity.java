package com.lorriria.sdk.activity;

/**
 * Holds the callback of the user agreement screen (ModoReactPolicyActivity).
 */
public class PolicyActivity {

    public interface PolicyCallBack {
        /** The agreement was closed after reading. */
        void look(boolean isSelect);

        void comfirm(boolean checked);

        void cancel(boolean isSelect);
    }
}
