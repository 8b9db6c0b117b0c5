/*
 * Payment failure message; passes its code and data unchanged to Msg.
 */
package com.lorriria.nt.ability.plugin.pay;

import com.lorriria.core.Msg;

/**
 * 支付插件的失败消息：错误码和文字说明或附带数据。
 */
public class Msg_pay extends Msg {

    public Msg_pay(int code, Object data) {
        super(code, data);
    }
}
