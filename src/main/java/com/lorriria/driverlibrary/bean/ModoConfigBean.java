package com.lorriria.driverlibrary.bean;

import com.lorriria.sdk.bean.ModoBaseJson;

/**
 * Answer of the app config query.
 */
public class ModoConfigBean extends ModoBaseJson<Object> {
}
