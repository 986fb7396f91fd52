package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingFlowParams (3.x API; the store isn't rebuilt here).
 */
public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
