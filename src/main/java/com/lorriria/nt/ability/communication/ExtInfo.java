package com.lorriria.nt.ability.communication;

/**
 * What a channel hands on beside a message's JSON; the answer to a call goes back with it.
 */
public class ExtInfo {
}
