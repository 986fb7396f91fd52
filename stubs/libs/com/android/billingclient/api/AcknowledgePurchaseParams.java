package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseParams (3.x API; the store isn't rebuilt here).
 */
public class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
