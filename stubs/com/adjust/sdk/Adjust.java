// Stand-in for the Adjust SDK's Adjust entry point: no attribution is ever received.
package com.adjust.sdk;

public class Adjust {

    /**
     * The attribution comes from Adjust's servers, which are not reached here, so there is none.
     */
    public static AdjustAttribution getAttribution() {
        return null;
    }
}
