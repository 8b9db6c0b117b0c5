// Stand-in for react-native-i18n's RNI18nPackage: registers nothing, as no JS runs.
package com.AlexanderZaytsev.RNI18n;

import com.facebook.react.ReactPackage;

public class RNI18nPackage implements ReactPackage {
}
