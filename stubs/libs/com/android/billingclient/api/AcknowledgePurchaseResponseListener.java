package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's AcknowledgePurchaseResponseListener (3.x API; the store isn't rebuilt
 * here).
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
