package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's PurchasesUpdatedListener (3.x API; the store isn't rebuilt here).
 */
public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
