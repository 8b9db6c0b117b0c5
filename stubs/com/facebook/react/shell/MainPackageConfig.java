// Stand-in for React Native's MainPackageConfig: the settings of MainReactPackage; none is used.
package com.facebook.react.shell;

public class MainPackageConfig {
}
