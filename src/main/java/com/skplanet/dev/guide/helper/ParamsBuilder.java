package com.skplanet.dev.guide.helper;

import android.net.Uri;

/**
 * Builds the parameters of a payment request as an encoded query string.
 */
public class ParamsBuilder {
    private final Uri.Builder mParams = new Uri.Builder();

    public ParamsBuilder put(String key, String value) {
        mParams.appendQueryParameter(key, value);
        return this;
    }

    public String build() {
        return mParams.build().getEncodedQuery();
    }
}
