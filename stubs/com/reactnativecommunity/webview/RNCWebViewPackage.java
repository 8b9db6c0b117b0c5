// Stand-in for react-native-webview's RNCWebViewPackage: registers nothing, as no JS runs.
package com.reactnativecommunity.webview;

import com.facebook.react.ReactPackage;

public class RNCWebViewPackage implements ReactPackage {
}
