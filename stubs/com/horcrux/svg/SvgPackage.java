// Stand-in for react-native-svg's SvgPackage: registers nothing, as no JS runs.
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
