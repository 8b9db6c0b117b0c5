package com.lorriria.core;

/**
 * Message of a failed plugin call: a code and what goes with it (a text or a map).
 */
public class Msg {
    public int code;
    public Object data;

    public Msg(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Msg{code=" + code + ", data=" + data + "}";
    }
}
