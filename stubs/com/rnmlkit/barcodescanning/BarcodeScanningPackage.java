// Stand-in for @react-native-ml-kit/barcode-scanning's BarcodeScanningPackage: registers nothing, as no JS runs.
package com.rnmlkit.barcodescanning;

import com.facebook.react.ReactPackage;

public class BarcodeScanningPackage implements ReactPackage {
}
