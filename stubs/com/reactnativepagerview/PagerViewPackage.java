// Stand-in for react-native-pager-view's PagerViewPackage: registers nothing, as no JS runs.
package com.reactnativepagerview;

import com.facebook.react.ReactPackage;

public class PagerViewPackage implements ReactPackage {
}
