package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's BillingClientStateListener (3.x API; the store isn't rebuilt here).
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
