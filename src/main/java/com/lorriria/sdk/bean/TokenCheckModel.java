package com.lorriria.sdk.bean;

/**
 * Answer of the token checks and of loginByAppId: data is the user the token belongs to.
 */
public class TokenCheckModel extends ModoBaseJson<ModoUserinfo> {
}
