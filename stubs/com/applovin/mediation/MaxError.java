// Stand-in for AppLovin MAX's error: code, message and the load failure details.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();

    String getAdLoadFailureInfo();
}
