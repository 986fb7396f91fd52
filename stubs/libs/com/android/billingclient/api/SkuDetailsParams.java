/*
 * Carries the ids and type that this stub's BillingClient.querySkuDetailsAsync matches against its
 * product table.
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SkuDetailsParams (3.x API; the store isn't rebuilt here): the SKUs
 * to look up and their type.
 */
public class SkuDetailsParams {

    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<String> skusList;
        private String skuType;

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(skusList, skuType);
        }
    }
}
