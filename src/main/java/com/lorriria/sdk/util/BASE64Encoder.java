package com.lorriria.sdk.util;

import java.util.Base64;

/**
 * Base64 text of a byte array, as the account requests send passwords.
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
