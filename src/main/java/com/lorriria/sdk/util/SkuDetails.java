/*
 * Holds a product's id, price text, currency code and title. They are read once from the store's
 * product JSON in the constructor and returned by the getters.
 */
package com.lorriria.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's details of one product, read from its JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceCurrencyCode;
    private final String mTitle;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        // Invalid JSON throws JSONException, and any missing key becomes "".
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }
}
