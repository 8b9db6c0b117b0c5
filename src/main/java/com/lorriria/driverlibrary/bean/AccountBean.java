package com.lorriria.driverlibrary.bean;

/**
 * Body of the account query: the account is found by the session token sent beside it.
 */
public class AccountBean {
}
