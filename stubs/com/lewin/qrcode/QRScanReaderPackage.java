// Stand-in for react-native-lewin-qrcode's QRScanReaderPackage: registers nothing, as no JS runs.
package com.lewin.qrcode;

import com.facebook.react.ReactPackage;

public class QRScanReaderPackage implements ReactPackage {
}
