package com.lorriria.core;

/**
 * Data of a core event.
 */
public class CoreObject {
}
