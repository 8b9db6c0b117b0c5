// Stand-in for react-native-safe-area-context's SafeAreaContextPackage: registers nothing, as no JS runs.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;

public class SafeAreaContextPackage implements ReactPackage {
}
