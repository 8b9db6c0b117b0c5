/*
 * Paid-order upload answer; ModoUtil.uploadGooglePayOrder only logs its HTTP code.
 */
package com.lorriria.sdk.bean;

public class UploadPayOrderModel extends ModoBaseJson<Object> {
}
