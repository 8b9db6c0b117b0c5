// Stand-in for @react-native-clipboard/clipboard's ClipboardPackage: registers nothing, as no JS runs.
package com.reactnativecommunity.clipboard;

import com.facebook.react.ReactPackage;

public class ClipboardPackage implements ReactPackage {
}
