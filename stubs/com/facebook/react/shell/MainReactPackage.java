// Stand-in for React Native's MainReactPackage: the core modules' package; registers nothing, as no JS runs.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;

public class MainReactPackage implements ReactPackage {

    public MainReactPackage(MainPackageConfig config) {
    }
}
