/*
 * Same shape as GoogleOrderModel: status and msg are typed, and data is left as Object.
 */
package com.lorriria.sdk.bean;

public class GooglePayModel extends ModoBaseJson<Object> {
}
