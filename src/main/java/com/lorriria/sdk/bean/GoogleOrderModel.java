/*
 * Binds ModoBaseJson to Object, so status and msg are typed but data is not.
 */
package com.lorriria.sdk.bean;

public class GoogleOrderModel extends ModoBaseJson<Object> {
}
