package com.lorriria.rn;

import com.facebook.react.ReactPackage;

/**
 * The app's own React Native package.
 */
public class CorePackage implements ReactPackage {
}
