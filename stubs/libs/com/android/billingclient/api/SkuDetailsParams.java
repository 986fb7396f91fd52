package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsParams (3.x API; the store isn't rebuilt here): the SKUs
 * to look up and their type. The store of this stand-in lists no products, so it keeps neither.
 */
public class SkuDetailsParams {

    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
