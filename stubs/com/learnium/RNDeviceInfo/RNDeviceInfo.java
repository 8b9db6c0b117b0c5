// Stand-in for react-native-device-info's RNDeviceInfo: registers nothing, as no JS runs.
package com.learnium.RNDeviceInfo;

import com.facebook.react.ReactPackage;

public class RNDeviceInfo implements ReactPackage {
}
