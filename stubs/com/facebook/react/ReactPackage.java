// Stand-in for React Native's ReactPackage: a package of native modules; no JS runs, so it declares none.
package com.facebook.react;

public interface ReactPackage {
}
