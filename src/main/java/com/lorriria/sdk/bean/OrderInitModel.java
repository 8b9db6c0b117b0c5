/*
 * Order creation answer; ModoUtil.pay reads orderId from its untyped data.
 */
package com.lorriria.sdk.bean;

public class OrderInitModel extends ModoBaseJson<Object> {
}
