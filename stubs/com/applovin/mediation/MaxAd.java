// Stand-in for AppLovin MAX's loaded ad: what the app reads of it.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();

    String getCreativeId();

    String getNetworkName();

    double getRevenue();
}
