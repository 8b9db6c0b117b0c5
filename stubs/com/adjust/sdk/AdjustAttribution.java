// Stand-in for the Adjust SDK's attribution record: the app only hands it on.
package com.adjust.sdk;

public class AdjustAttribution {
}
