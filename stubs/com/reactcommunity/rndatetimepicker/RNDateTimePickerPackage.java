// Stand-in for @react-native-community/datetimepicker's RNDateTimePickerPackage: registers nothing, as no JS runs.
package com.reactcommunity.rndatetimepicker;

import com.facebook.react.ReactPackage;

public class RNDateTimePickerPackage implements ReactPackage {
}
