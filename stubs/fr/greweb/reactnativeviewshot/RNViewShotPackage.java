// Stand-in for react-native-view-shot's RNViewShotPackage: registers nothing, as no JS runs.
package fr.greweb.reactnativeviewshot;

import com.facebook.react.ReactPackage;

public class RNViewShotPackage implements ReactPackage {
}
